/*
 * Checks RegionTransformer's node with four ports and an inline script, and that the Map factory,
 * keyed by the same names including region_set, matches apply. It also checks that with no
 * arguments the node has no connection lines.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class RegionTransformerTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    RegionTransformer(input("regions"), input("region_set"), input("folder"), input("scriptFile"), script = "r1")
    assertEquals(
      """RegionTransformer = galvino.sequencing.RegionTransformer 0.3 [python RegionTransformer.py]
        |  in regions <- regions.out
        |  in region_set <- region_set.out
        |  in folder <- folder.out
        |  in scriptFile <- scriptFile.out
        |  param script = r1""".stripMargin, node("RegionTransformer"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (regions, regionSet, folder, scriptFile) = (input("regions"), input("region_set"), input("folder"), input("scriptFile"))
    RegionTransformer(regions, regionSet, folder, scriptFile, _name = "viaApply")
    // The Map key must be region_set, the parameter name, even though the local val is named
    // regionSet.
    RegionTransformer(Map[String, Any]("regions" -> regions, "region_set" -> regionSet, "folder" -> folder,
      "scriptFile" -> scriptFile, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def connectsNoInputWhenNoneIsGiven(): Unit = {
    // All four ports are optional, so a bare call still yields a node.
    RegionTransformer()
    assertEquals(Seq(), node("RegionTransformer").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
