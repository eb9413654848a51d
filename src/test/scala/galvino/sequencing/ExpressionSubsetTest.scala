/*
 * Checks that ExpressionSubset wires exprMatrix and reference and renders subsetColumn, which is
 * set to GeneID here. It also checks that building from a map with the same port names gives the
 * same definition as the apply call.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class ExpressionSubsetTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    ExpressionSubset(input("exprMatrix"), input("reference"), subsetColumn = "GeneID")
    assertEquals(
      """ExpressionSubset = galvino.sequencing.ExpressionSubset 0.1 [r ExpressionSubset.r]
        |  in exprMatrix <- exprMatrix.out
        |  in reference <- reference.out
        |  param subsetColumn = GeneID""".stripMargin, node("ExpressionSubset"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (exprMatrix, reference) = (input("exprMatrix"), input("reference"))
    // subsetColumn is left out of both forms, so whatever default it has must match in both.
    ExpressionSubset(exprMatrix, reference, _name = "viaApply")
    ExpressionSubset(Map[String, Any]("exprMatrix" -> exprMatrix, "reference" -> reference, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
