/*
 * Checks RegionConvert's node with three ports and to set, with from, id_column and options empty
 * by default. It also checks that the Map factory matches apply, and that with no arguments at all
 * the node has no connection lines.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class RegionConvertTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    RegionConvert(input("file"), input("array"), input("folder"), to = "bed")
    assertEquals(
      """RegionConvert = galvino.sequencing.RegionConvert 0.1 [python convert_file.py]
        |  in file <- file.out
        |  in array <- array.out
        |  in folder <- folder.out
        |  param from = 
        |  param to = bed
        |  param method = GROK
        |  param id_column = 
        |  param threads = 1
        |  param options = """.stripMargin, node("RegionConvert"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val file = input("file")
    val array = input("array")
    val folder = input("folder")
    RegionConvert(file, array, folder, _name = "viaApply")
    RegionConvert(Map[String, Any]("file" -> file, "array" -> array, "folder" -> folder, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesInputsUnconnectedWhenNotGiven(): Unit = {
    // Every port parameter can be omitted. The node is still built with its parameters but no "in"
    // lines.
    RegionConvert()
    assertEquals(Seq(), node("RegionConvert").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
