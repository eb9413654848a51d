/*
 * Checks the CSVColRename node, an R script with csv and reference inputs whose oldNames is set
 * while newNames keeps an empty default. It also checks that both constructors agree.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CSVColRenameTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    CSVColRename(input("csv"), input("reference"), oldNames = "old")
    assertEquals(
      """CSVColRename = galvino.sequencing.CSVColRename 0.1 [r renameCols.r]
        |  in csv <- csv.out
        |  in reference <- reference.out
        |  param oldNames = old
        |  param newNames = """.stripMargin, node("CSVColRename"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (csv, reference) = (input("csv"), input("reference"))
    // Neither call sets oldNames, so both definitions carry the same defaults.
    CSVColRename(csv, reference, _name = "viaApply")
    CSVColRename(Map[String, Any]("csv" -> csv, "reference" -> reference, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
