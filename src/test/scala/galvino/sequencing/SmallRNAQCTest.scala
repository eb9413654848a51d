/*
 * Covers the network that SmallRNAQC builds from a bam and merge stats: two script INPUTs, a
 * BashEvaluate, an optional CSVCleaner, an REvaluate and an Array2Folder. With QCstep 2, the
 * default here, the merge-stats columns are renamed through CSVCleaner. With QCstep 3 they reach
 * REvaluate unchanged, and any other step throws.
 */
package galvino.sequencing

import org.junit.Assert.{assertEquals, assertThrows}
import org.junit.Test

class SmallRNAQCTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val qc = SmallRNAQC(bam = input("bam"), mergeStats = input("mergeStats"), suffix = "genome")
    // The second unnamed INPUT is listed as INPUT_2, and the script paths below are read under
    // those generated names.
    assertEquals(Seq("bam", "mergeStats", "INPUT", "INPUT_2", "BashEvaluate", "CSVCleaner", "REvaluate", "Array2Folder"),
      instances())
    assertEquals(("samtools_flagstat.sh", "qc_alignment.r"),
      (node("INPUT").split("param path = ")(1), node("INPUT_2").split("param path = ")(1)))
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- INPUT.out
        |  in param1 <- bam.out""".stripMargin, node("BashEvaluate"))
    assertEquals(
      """CSVCleaner = galvino.tools.CSVCleaner 1.0
        |  in csv <- mergeStats.out
        |  param replaceColumn = Input_Reads=raw,Trimmed_Reads=trimmed""".stripMargin, node("CSVCleaner"))
    // param1 carries the suffix, and param3 carries the QC step. param2 refers to BashEvaluate's
    // out2 through a ${...} expression rather than a port.
    assertEquals(
      """REvaluate = galvino.tools.REvaluate 1.0
        |  in var1 <- INPUT_2.out
        |  in stats1 <- BashEvaluate.out1
        |  in stats2 <- CSVCleaner.out
        |  param param1 = genome
        |  param param2 = ${BashEvaluate.out2}
        |  param param3 = 2""".stripMargin, node("REvaluate"))
    assertEquals(
      """Array2Folder = galvino.builtin.Array2Folder 1.0
        |  in array <- REvaluate.outArray""".stripMargin, node("Array2Folder"))
    // Each result port prints as instance.port. qc and report therefore come from REvaluate, and
    // fastqc from the folder built from its outArray.
    assertEquals(Seq("REvaluate.table", "REvaluate.document", "Array2Folder.out"),
      Seq(qc.qc, qc.report, qc.fastqc).map(_.toString))
  }

  @Test def step3MergesThePreviousStatsAsTheyAre(): Unit = {
    SmallRNAQC(bam = input("bam"), mergeStats = input("mergeStats"), QCstep = 3)
    assertEquals(Seq("bam", "mergeStats", "INPUT", "INPUT_2", "BashEvaluate", "REvaluate", "Array2Folder"), instances())
    assertEquals(
      """REvaluate = galvino.tools.REvaluate 1.0
        |  in var1 <- INPUT_2.out
        |  in stats1 <- BashEvaluate.out1
        |  in stats2 <- mergeStats.out
        |  param param1 = 
        |  param param2 = ${BashEvaluate.out2}
        |  param param3 = 3""".stripMargin, node("REvaluate"))
  }

  @Test def otherStepsAreRejected(): Unit = {
    // assertThrows also accepts a subclass of RuntimeException, but the message must match
    // exactly.
    val error = assertThrows(classOf[RuntimeException], () => SmallRNAQC(bam = input("bam"), QCstep = 1))
    assertEquals("Unsupported QCstep 1", error.getMessage)
  }
}
