/*
 * Checks that GenomeSlider wires matrix, regions and chrLengths. It renders func and the
 * column-selection parameters as empty strings, stepSize as 0, and windowSize overridden to 500.
 * The tests also check that the map form matches the apply call and that regions and chrLengths
 * can be left out.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class GenomeSliderTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    GenomeSlider(input("matrix"), input("regions"), input("chrLengths"), windowSize = 500)
    // stepSize renders as 0 even though windowSize is set. Whatever 0 means for the step is
    // decided by the R script, not by this node.
    assertEquals(
      """GenomeSlider = galvino.sequencing.GenomeSlider 1.0 [r GenomeSlider.R]
        |  in matrix <- matrix.out
        |  in regions <- regions.out
        |  in chrLengths <- chrLengths.out
        |  param func = 
        |  param windowSize = 500
        |  param stepSize = 0
        |  param matrixDataColumns = 
        |  param matrixRegionColumns = 
        |  param regionColumns = 
        |  param echoRegionColumns = 
        |  param matrixCategoryColumn = 
        |  param matrixCollapseColumn = """.stripMargin, node("GenomeSlider"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (matrix, regions, chrLengths) = (input("matrix"), input("regions"), input("chrLengths"))
    GenomeSlider(matrix, regions, chrLengths, _name = "viaApply")
    GenomeSlider(Map[String, Any]("matrix" -> matrix, "regions" -> regions, "chrLengths" -> chrLengths, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnected(): Unit = {
    // Only matrix is passed, so both other ports are left unconnected.
    GenomeSlider(input("matrix"))
    assertEquals(Seq("  in matrix <- matrix.out"), node("GenomeSlider").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
