/*
 * Checks that DEan renders its expr and treatment ports and its three parameters, with pval
 * overridden to 0.01. It also checks that building DEan from a string-keyed map gives the same
 * definition as the apply call.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class DEanTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    DEan(input("expr"), input("treatment"), pval = 0.01)
    assertEquals(
      """DEan = galvino.sequencing.DEan 0.3 [r DE_options.r]
        |  in expr <- expr.out
        |  in treatment <- treatment.out
        |  param DE_pairwise = true
        |  param options = deseq
        |  param pval = 0.01""".stripMargin, node("DEan"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val expr = input("expr")
    val treatment = input("treatment")
    DEan(expr, treatment, _name = "viaApply")
    // Neither call passes pval, options or DE_pairwise, so this comparison covers only how both
    // forms fill in those defaults.
    DEan(Map[String, Any]("expr" -> expr, "treatment" -> treatment, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
