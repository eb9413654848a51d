/*
 * Checks that HTSeqExprNormalize wires one expr input and passes options through as a single
 * comma-separated string. It also checks that the map form matches the apply form.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class HTSeqExprNormalizeTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // The two method names go in one string, deseq,uqnorm, and are rendered unsplit.
    HTSeqExprNormalize(input("expr"), options = "deseq,uqnorm")
    assertEquals(
      """HTSeqExprNormalize = galvino.sequencing.HTSeqExprNormalize 0.1 [r normalised_exprMatrices.r]
        |  in expr <- expr.out
        |  param options = deseq,uqnorm""".stripMargin, node("HTSeqExprNormalize"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val expr = input("expr")
    HTSeqExprNormalize(expr, _name = "viaApply")
    HTSeqExprNormalize(Map[String, Any]("expr" -> expr, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
