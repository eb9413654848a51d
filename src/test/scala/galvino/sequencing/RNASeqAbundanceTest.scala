/*
 * Tests the network RNASeqAbundance builds from a key/BAM table. By default, a PythonEvaluate
 * reads the files array and each key gets a vars makeArray and a BashEvaluate. Their optOut1 ports
 * are collected into cufflinks_transcripts. diffExp replaces the per-key runs with one
 * BashEvaluate over the BAMs grouped by key prefix. deNovo adds a BashEvaluate on the collected
 * transcripts, and combined with diffExp its output becomes the annotation for the diffExp run.
 */
package galvino.sequencing

import galvino.builtin.INPUT
import java.nio.file.Files
import org.galvino.runtime.Port
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import scala.annotation.meta.getter

class RNASeqAbundanceTest extends WorkflowTest {
  @(Rule @getter) val folder = new TemporaryFolder()

  /**
   * Writes files.csv with a Key/File header and one row per key pointing at /data/<key>.bam, then
   * returns the out port of an INPUT named files. The fixed file name lets each test call it only
   * once.
   */
  private def files(keys: String*): Port = {
    val file = folder.newFile("files.csv")
    // Every row already ends in a newline, so mkString gets the header as prefix and empty
    // separator and suffix. For keys A_1 and B_1 the text is
    // "Key\tFile\nA_1\t/data/A_1.bam\nB_1\t/data/B_1.bam\n".
    Files.write(file.toPath, keys.map(key => key + "\t/data/" + key + ".bam\n").mkString("Key\tFile\n", "", "").getBytes)
    INPUT(file.getPath, "files").out
  }
  /**
   * Two keys share prefix A and one has prefix B. The diffExp tests depend on this grouping.
   */
  private def files(): Port = files("A_1", "A_2", "B_1")

  @Test def runsCufflinksPerFileWithTheReference(): Unit = {
    val abundance = RNASeqAbundance(files(), input("annotation"), input("reference"))
    // The per-key vars and BashEvaluate pairs follow key order A_1, A_2, B_1, with suffixes _2 and
    // _3 for the repeats. The collecting array comes last.
    assertEquals(Seq("files", "annotation", "reference", "StringInput", "PythonEvaluate", "StringInput_2",
      "vars", "BashEvaluate", "vars_2", "BashEvaluate_2", "vars_3", "BashEvaluate_3", "cufflinks_transcripts"), instances())
    assertEquals(
      """PythonEvaluate = galvino.tools.PythonEvaluate 1.0
        |  in in1 <- StringInput.out
        |  in array <- files.out""".stripMargin, node("PythonEvaluate"))
    // With a reference given, it is wired as var1 and " -b " is appended to the default options,
    // which is why param1 ends in a space.
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in script <- StringInput_2.out
        |  in var1 <- reference.out
        |  in vars <- vars.out
        |  param param1 = --quiet --multi-read-correct --num-threads 1 -b """.stripMargin, node("BashEvaluate"))
    // annotation is wired twice, as annotation and dummy. aligned_reads picks this run's element
    // of the files array by its key.
    assertEquals(
      """vars = org.galvino.runtime.makeArray 1.0
        |  in annotation <- annotation.out
        |  in dummy <- annotation.out
        |  in reference <- reference.out
        |  in aligned_reads <- files.out[A_1]""".stripMargin, node("vars"))
    assertEquals("  in aligned_reads <- files.out[A_2]", node("vars_2").split("\n").last)
    assertEquals("  in aligned_reads <- files.out[B_1]", node("vars_3").split("\n").last)
    // The array's keys are the table's keys, each filled from the optOut1 of its own run.
    assertEquals(
      """cufflinks_transcripts = org.galvino.runtime.makeArray 1.0
        |  in A_1 <- BashEvaluate.optOut1
        |  in A_2 <- BashEvaluate_2.optOut1
        |  in B_1 <- BashEvaluate_3.optOut1""".stripMargin, node("cufflinks_transcripts"))
    assertEquals("cufflinks_transcripts.out", abundance.array.toString)
  }

  @Test def withoutReferenceCufflinksKeepsItsOptions(): Unit = {
    RNASeqAbundance(files(), options_cufflinks = "--quiet")
    // Without reference or annotation, param1 is the given options unchanged, no -b is added, and
    // var1 is absent.
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in script <- StringInput_2.out
        |  in vars <- vars.out
        |  param param1 = --quiet""".stripMargin, node("BashEvaluate"))
    // With no annotation or reference, vars holds only the aligned_reads element.
    assertEquals(
      """vars = org.galvino.runtime.makeArray 1.0
        |  in aligned_reads <- files.out[A_1]""".stripMargin, node("vars"))
  }

  @Test def diffExpRunsCuffdiffOnTheReplicatesOfEachPrefix(): Unit = {
    val abundance = RNASeqAbundance(files(), input("annotation"), input("reference"), diffExp = true)
    assertEquals(Seq("files", "annotation", "reference", "StringInput", "PythonEvaluate", "StringInput_2",
      "StringInput_3", "vars", "BashEvaluate"), instances())
    // There is a single BashEvaluate here. param1 is only " -b " because its options are empty.
    // param2 joins BAMs of the same prefix with commas and separates prefixes with a space, giving
    // "/data/A_1.bam,/data/A_2.bam /data/B_1.bam".
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in script <- StringInput_3.out
        |  in var1 <- reference.out
        |  in vars <- vars.out
        |  param param1 =  -b 
        |  param param2 =  /data/A_1.bam,/data/A_2.bam /data/B_1.bam""".stripMargin, node("BashEvaluate"))
    // With diffExp the result is arrayOut1 of that single run, not cufflinks_transcripts.
    assertEquals("BashEvaluate.arrayOut1", abundance.array.toString)
  }

  @Test def deNovoWithoutReplicatesRunsCuffcompareOnTheTranscripts(): Unit = {
    // A_1 and B_1 have different prefixes, so there are no replicates. The deNovo step runs the
    // cuffcompare script on the collected transcripts, passed as array1.
    val abundance = RNASeqAbundance(files("A_1", "B_1"), input("annotation"), deNovo = true)
    assertTrue(node("StringInput_4").contains("cuffcompare -r $annotation"))
    assertEquals(
      """BashEvaluate_3 = galvino.tools.BashEvaluate 1.0
        |  in array1 <- cufflinks_transcripts.out
        |  in script <- StringInput_4.out
        |  in vars <- vars_3.out
        |  param param1 = """.stripMargin, node("BashEvaluate_3"))
    // With two keys only two per-key runs exist, so the array ends with B_1 from BashEvaluate_2.
    assertEquals("  in B_1 <- BashEvaluate_2.optOut1", node("cufflinks_transcripts").split("\n").last)
    assertEquals("BashEvaluate_3.arrayOut1", abundance.array.toString)
  }

  @Test def deNovoWithReplicatesAndDiffExpRunsCuffdiffOnTheCuffmergeAssembly(): Unit = {
    val abundance = RNASeqAbundance(files(), input("annotation"), input("reference"), deNovo = true, diffExp = true)
    // With replicates and diffExp, the deNovo script runs cuffmerge in place of cuffcompare.
    assertTrue(node("StringInput_4").contains("cuffmerge -o"))
    assertEquals(
      """BashEvaluate_4 = galvino.tools.BashEvaluate 1.0
        |  in array1 <- cufflinks_transcripts.out
        |  in script <- StringInput_4.out
        |  in vars <- vars_4.out
        |  param param1 = """.stripMargin, node("BashEvaluate_4"))
    assertEquals("  in annotation <- BashEvaluate_4.optOut1", node("vars_5").split("\n")(1))
    assertEquals(
      """BashEvaluate_5 = galvino.tools.BashEvaluate 1.0
        |  in script <- StringInput_3.out
        |  in var1 <- reference.out
        |  in vars <- vars_5.out
        |  param param1 =  -b 
        |  param param2 =  /data/A_1.bam,/data/A_2.bam /data/B_1.bam""".stripMargin, node("BashEvaluate_5"))
    // The final result is the diffExp run that follows the merge, BashEvaluate_5.
    assertEquals("BashEvaluate_5.arrayOut1", abundance.array.toString)
  }
}
