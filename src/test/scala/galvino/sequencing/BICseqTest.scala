/*
 * Checks the BICseq node's two links and its twelve params, of which the test sets only threshold,
 * and that the map form matches the apply form.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BICseqTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // A Double threshold of 0.5 is expected to render as 0.5, and insertSD keeps its comma-joined
    // default as one string.
    BICseq(input("test"), input("control"), threshold = 0.5)
    assertEquals(
      """BICseq = galvino.sequencing.BICseq 1.0 [bash BICseq.bash]
        |  in test <- test.out
        |  in control <- control.out
        |  param bicseqHome = /mnt/csc-gc5/opt/BICseq
        |  param binSize = 100
        |  param lambda = 4
        |  param aligner = BWA
        |  param insertSD = 500,50
        |  param pairedEnd = true
        |  param chromosomes = *
        |  param threshold = 0.5
        |  param outputName = output
        |  param thetaDir = 
        |  param runTHetA = false
        |  param threads = 2""".stripMargin, node("BICseq"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (test, control) = (input("test"), input("control"))
    BICseq(test, control, _name = "viaApply")
    BICseq(Map[String, Any]("test" -> test, "control" -> control, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
