/*
 * Checks that SPP renders treatment, control, the overridden bin and default ranges and fdr. It
 * also checks that the Map factory matches the apply call's defaults.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SPPTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    SPP(input("treatment"), input("control"), bin = 10)
    assertEquals(
      """SPP = galvino.sequencing.SPP 1.0 [r SPP.r]
        |  in treatment <- treatment.out
        |  in control <- control.out
        |  param srange_max = 500
        |  param srange_min = 50
        |  param bin = 10
        |  param fdr = 0.01""".stripMargin, node("SPP"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (treatment, control) = (input("treatment"), input("control"))
    SPP(treatment, control, _name = "viaApply")
    SPP(Map[String, Any]("treatment" -> treatment, "control" -> control, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
