/*
 * Checks the three-step network BamStats builds from a BAM and a reference. One shell step
 * computes coverage, one runs Picard CollectMultipleMetrics into a folder, and an Rscript step
 * combines both, using two bundled file inputs, into an html folder and a summary CSV. One test
 * covers the chromosome-length path, the other the targeted path with duplicate-marking stats.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BamStatsTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val stats = BamStats(input("bam"), input("refGenome"), chrLength = input("chrLength"),
      picard = "/opt/picard", bedtools = "/opt/bedtools", sampleName = "S1")
    // The three given inputs come first, then the two bundled file inputs and the three
    // BashEvaluate steps, with repeats named INPUT_2, BashEvaluate_2 and BashEvaluate_3.
    assertEquals(Seq("bam", "refGenome", "chrLength", "INPUT", "INPUT_2", "BashEvaluate", "BashEvaluate_2", "BashEvaluate_3"),
      instances())
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- bam.out
        |  in var2 <- chrLength.out
        |  param script = /opt/bedtools/bedtools genomecov -ibam @var1@ -g @var2@ | grep ^genome > @out1@
        |  param param1 = 150""".stripMargin, node("BashEvaluate"))
    assertEquals(
      """BashEvaluate_2 = galvino.tools.BashEvaluate 1.0
        |  in var1 <- bam.out
        |  in var2 <- refGenome.out
        |  param script = java -Xmx4g -jar /opt/picard/picard.jar CollectMultipleMetrics VALIDATION_STRINGENCY=SILENT INPUT=@var1@ REFERENCE_SEQUENCE=@var2@ OUTPUT=@folder1@/@param2@ STOP_AFTER=@param1@ ASSUME_SORTED=true;cd @folder1@;rename "s/@param2@\.//" *;mv @folder1@/*.pdf @folder2@
        |  param param1 = 0
        |  param param2 = S1
        |  param param3 = 4g
        |  param param4 = /opt/picard""".stripMargin, node("BashEvaluate_2"))
    // In the last step, var1 is Picard's metrics folder, var2 the coverage file, var3 the
    // stylesheet input and var4 the R script that Rscript runs. sampleName S1 arrives as param1.
    assertEquals(
      """BashEvaluate_3 = galvino.tools.BashEvaluate 1.0
        |  in var1 <- BashEvaluate_2.folder1
        |  in var2 <- BashEvaluate.out1
        |  in var3 <- INPUT_2.out
        |  in var4 <- INPUT.out
        |  param script = Rscript @var4@ @var1@ @var2@ @folder1@ @var3@ @param1@ @param2@ @param3@ @param4@ @out1@ @param5@;
        |  param param1 = S1
        |  param param2 = false
        |  param param3 = 150
        |  param param4 = false
        |  param param5 = true
        |  out folder1 = html
        |  out out1 = summary.csv""".stripMargin, node("BashEvaluate_3"))
    assertEquals("script.R", node("INPUT").split("param path = ")(1))
    assertEquals("style.css", node("INPUT_2").split("param path = ")(1))
    // The report and summary fields point at the final step's folder1 and out1 outputs.
    assertEquals(("BashEvaluate_3.folder1", "BashEvaluate_3.out1"), (stats.report.toString, stats.summary.toString))
  }

  @Test def targetedWithMarkStatsUsesTargetsAndReportsDuplicates(): Unit = {
    BamStats(input("bam"), input("refGenome"), targets = input("targets"), markStats = input("markStats"),
      bedtools = "/opt/bedtools", targeted = true)
    // With targeted set, coverage switches to bedtools coverage over the targets, filtered with
    // grep ^all, and this step has no param1 line.
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- bam.out
        |  in var2 <- targets.out
        |  param script = /opt/bedtools/bedtools coverage -abam @var1@ -b @var2@ -hist | grep ^all > @out1@""".stripMargin,
      node("BashEvaluate"))
    // markStats adds a fifth link, var5, appended at the end of the Rscript command. Both param2
    // and param4 turn true, and param1 falls back to Sample when no sampleName is given.
    assertEquals(
      """BashEvaluate_3 = galvino.tools.BashEvaluate 1.0
        |  in var1 <- BashEvaluate_2.folder1
        |  in var2 <- BashEvaluate.out1
        |  in var3 <- INPUT_2.out
        |  in var4 <- INPUT.out
        |  in var5 <- markStats.out
        |  param script = Rscript @var4@ @var1@ @var2@ @folder1@ @var3@ @param1@ @param2@ @param3@ @param4@ @out1@ @param5@ @var5@;
        |  param param1 = Sample
        |  param param2 = true
        |  param param3 = 150
        |  param param4 = true
        |  param param5 = true
        |  out folder1 = html
        |  out out1 = summary.csv""".stripMargin, node("BashEvaluate_3"))
  }
}
