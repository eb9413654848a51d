package galvino.sequencing

import galvino.builtin.INPUT
import java.nio.file.Files
import org.galvino.runtime.Port
import org.junit.Assert.assertEquals
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import scala.annotation.meta.getter

class RNASeqAbundanceTest extends WorkflowTest {
  @(Rule @getter) val folder = new TemporaryFolder()

  private def files(): Port = {
    val file = folder.newFile("files.csv")
    Files.write(file.toPath, "Key\tFile\nA_1\t/data/A_1.bam\nA_2\t/data/A_2.bam\nB_1\t/data/B_1.bam\n".getBytes)
    INPUT(file.getPath, "files").out
  }

  @Test def runsCufflinksPerFileWithTheReference(): Unit = {
    val abundance = RNASeqAbundance(files(), input("annotation"), input("reference"))
    assertEquals(Seq("files", "annotation", "reference", "StringInput", "PythonEvaluate", "StringInput_2",
      "vars", "BashEvaluate", "vars_2", "BashEvaluate_2", "vars_3", "BashEvaluate_3", "cufflinks_transcripts"), instances())
    assertEquals(
      """PythonEvaluate = galvino.tools.PythonEvaluate 1.0
        |  in in1 <- StringInput.out
        |  in array <- files.out""".stripMargin, node("PythonEvaluate"))
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in script <- StringInput_2.out
        |  in var1 <- reference.out
        |  in vars <- vars.out
        |  param param1 = --quiet --multi-read-correct --num-threads 1 -b """.stripMargin, node("BashEvaluate"))
    assertEquals(
      """vars = org.galvino.runtime.makeArray 1.0
        |  in annotation <- annotation.out
        |  in dummy <- annotation.out
        |  in reference <- reference.out
        |  in aligned_reads <- files.out[A_1]""".stripMargin, node("vars"))
    assertEquals("  in aligned_reads <- files.out[A_2]", node("vars_2").split("\n").last)
    assertEquals("  in aligned_reads <- files.out[B_1]", node("vars_3").split("\n").last)
    assertEquals(
      """cufflinks_transcripts = org.galvino.runtime.makeArray 1.0
        |  in A_1 <- BashEvaluate.out1
        |  in A_2 <- BashEvaluate_2.out1
        |  in B_1 <- BashEvaluate_3.out1""".stripMargin, node("cufflinks_transcripts"))
    assertEquals("cufflinks_transcripts.out", abundance.array.toString)
  }

  @Test def withoutReferenceCufflinksKeepsItsOptions(): Unit = {
    RNASeqAbundance(files(), options_cufflinks = "--quiet")
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in script <- StringInput_2.out
        |  in vars <- vars.out
        |  param param1 = --quiet""".stripMargin, node("BashEvaluate"))
    assertEquals(
      """vars = org.galvino.runtime.makeArray 1.0
        |  in aligned_reads <- files.out[A_1]""".stripMargin, node("vars"))
  }
}
