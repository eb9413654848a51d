/*
 * Checks the r node that iSeq adds with treatment and control wired and method set to iSeq2, every
 * other param at its default, and that its Map constructor matches apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class iSeqTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    iSeq(input("treatment"), input("control"), method = "iSeq2")
    // The expected text also fixes how each default prints, for example a0 as 1.0 rather than 1
    // and verbose as false.
    assertEquals(
      """iSeq = galvino.sequencing.iSeq 1.0 [r iSeq.r]
        |  in treatment <- treatment.out
        |  in control <- control.out
        |  param method = iSeq2
        |  param maxlen = 80
        |  param minlen = 10
        |  param ntagcut = 10
        |  param gap = 300
        |  param burnin = 500
        |  param sampling = 2000
        |  param ctcut = 0.95
        |  param a0 = 1.0
        |  param b0 = 1.0
        |  param a1 = 0.5
        |  param b1 = 1.0
        |  param k0 = 3.0
        |  param mink = 0.0
        |  param maxk = 10.0
        |  param normsd = 0.1
        |  param verbose = false
        |  param cutoff = 0.5
        |  param peakreg_method = ppcut
        |  param maxgap = 300""".stripMargin, node("iSeq"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val treatment = input("treatment")
    val control = input("control")
    iSeq(treatment, control, _name = "viaApply")
    iSeq(Map[String, Any]("treatment" -> treatment, "control" -> control, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
