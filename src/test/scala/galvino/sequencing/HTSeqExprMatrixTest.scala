/*
 * Checks that HTSeqExprMatrix wires samples and an optional TPM table and renders TPMcolumn,
 * minCount, minPercent and inclusionKey. minCount is set to 5, and inclusionKey defaults to hsa.
 * The tests also check that the map form matches the apply form and that TPM is left unwired when
 * not passed.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class HTSeqExprMatrixTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    HTSeqExprMatrix(input("samples"), input("TPM"), minCount = 5)
    // TPMcolumn is empty by default, even though the TPM port is wired in this call.
    assertEquals(
      """HTSeqExprMatrix = galvino.sequencing.HTSeqExprMatrix 0.1 [r HTSeqExprMatrix.r]
        |  in samples <- samples.out
        |  in TPM <- TPM.out
        |  param TPMcolumn = 
        |  param minCount = 5
        |  param minPercent = 0.0
        |  param inclusionKey = hsa""".stripMargin, node("HTSeqExprMatrix"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (samples, tpm) = (input("samples"), input("TPM"))
    HTSeqExprMatrix(samples, tpm, _name = "viaApply")
    HTSeqExprMatrix(Map[String, Any]("samples" -> samples, "TPM" -> tpm, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesTPMUnconnected(): Unit = {
    HTSeqExprMatrix(input("samples"))
    assertEquals(Seq("  in samples <- samples.out"), node("HTSeqExprMatrix").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
