/*
 * Tests the per-sample network QCFasta builds from key/file arrays. In the default path, each key
 * gets FastQC, then QCParser, then a QuickBash that detects the quality encoding, and a trimmer
 * whose qual parameter reads that QuickBash output. The trimmers' outputs are then gathered into
 * makeArray nodes, next to a report page and two small QuickBash nodes. Further tests cover
 * skipping the FastQC stage when fastQCfolders and a fixed qual are given, and swapping
 * Trimmomatic for TrimGalore.
 */
package galvino.sequencing

import galvino.builtin.INPUT
import java.nio.file.Files
import org.galvino.runtime.Port
import org.junit.Assert.assertEquals
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import scala.annotation.meta.getter

class QCFastaTest extends WorkflowTest {
  @(Rule @getter) val folder = new TemporaryFolder()

  /**
   * Writes a tab-separated table with a Key/File header and rows for keys s1 and s2, then returns
   * the out port of an INPUT over it. The s1_ and s2_ prefixes on the instance names below come
   * from these keys. Calling it twice with the same name would fail, because newFile refuses an
   * existing file.
   */
  private def array(name: String): Port = {
    val file = folder.newFile(name + ".csv")
    Files.write(file.toPath, s"Key\tFile\ns1\t/data/s1_$name.fq\ns2\t/data/s2_$name.fq\n".getBytes)
    // The second argument becomes the instance name, which is why the connections read
    // reads.out[s1] and mates.out[s1].
    INPUT(file.getPath, name).out
  }

  @Test def buildsItsNetwork(): Unit = {
    val qc = QCFasta(array("reads"), array("mates"), adapter = input("adapter"), minQuality = 25, stringency = 3,
      headcrop = 2, adapterSeq = "TruSeq3-SE.fa")
    // The list first holds all of s1's FastQC, QCParser and QuickBash, then all of s2's, and only
    // then the two Trimmomatic nodes. After them come the report page, the two helper QuickBash
    // nodes and the qcReads and qcMates arrays.
    assertEquals(Seq("reads", "mates", "adapter",
      "s1_FastQC", "s1_QCParser", "s1_QuickBash", "s2_FastQC", "s2_QCParser", "s2_QuickBash",
      "s1_Trimmomatic", "s2_Trimmomatic", "SimpleWebPage", "QuickBash", "QuickBash_2", "qcReads", "qcMates"), instances())
    assertEquals(
      """s1_FastQC = galvino.sequencing.FastQC 2.0 [java FastQC]
        |  in read <- reads.out[s1]
        |  in mate <- mates.out[s1]
        |  param interactive = false
        |  param clean = false
        |  param sectionType = subsection
        |  param suffix = 
        |  param pagebreak = true""".stripMargin, node("s1_FastQC"))
    assertEquals(
      """s1_QCParser = galvino.sequencing.QCParser 1.0 [perl QCParser.pl]
        |  in summary <- s1_FastQC.summary
        |  param paired = true""".stripMargin, node("s1_QCParser"))
    // enc is empty in the awk program, so for the Encoding line of the basic statistics it prints
    // phred64 when field five lies between 1.3 and 1.8 and phred33 otherwise. The printed value is
    // written to $out.
    assertEquals(
      """s1_QuickBash = galvino.tools.QuickBash 1.0
        |  in in <- s1_QCParser.basicStats[read]
        |  param script = grep Encoding $in | awk -v enc= '{if (enc!="") {print enc;} else {if ($5>=1.3 && $5<=1.8) {print "phred64";} else {print "phred33"}}}' > $out""".stripMargin,
      node("s1_QuickBash"))
    // minQuality 25 appears as leading, stringency 3 as seedMM and adapterSeq as illuminaAdapter.
    // qual is the placeholder ${s1_QuickBash.out}, so each sample's trimmer takes the encoding
    // detected for that same sample.
    assertEquals(
      """s1_Trimmomatic = galvino.sequencing.Trimmomatic 2.1 [java TrimmomaticComponent]
        |  in read <- reads.out[s1]
        |  in mate <- mates.out[s1]
        |  in adapter <- adapter.out
        |  param leading = 25
        |  param trailing = 30
        |  param crop = -1
        |  param headcrop = 2
        |  param minlen = 20
        |  param qual = ${s1_QuickBash.out}
        |  param threads = 4
        |  param seedMM = 3
        |  param simpleClip = 12
        |  param slidingWindow = null
        |  param illuminaAdapter = TruSeq3-SE.fa
        |  param gzip = false""".stripMargin, node("s1_Trimmomatic"))
    // Only the qual line of s2 is checked, to show that it points at s2_QuickBash and not at s1's.
    assertEquals("  param qual = ${s2_QuickBash.out}", node("s2_Trimmomatic").split("\n").find(_.contains("qual")).get)
    assertEquals(
      """SimpleWebPage = galvino.tools.SimpleWebPage 1.0
        |  param title = Quality control results
        |  param indexFile = index.html""".stripMargin, node("SimpleWebPage"))
    // The two helper nodes differ only in their script: the first runs mkdir $out and the second
    // touch $out.
    assertEquals(("mkdir $out", "touch $out"),
      (node("QuickBash").split("param script = ")(1), node("QuickBash_2").split("param script = ")(1)))
    assertEquals(
      """qcReads = org.galvino.runtime.makeArray 1.0
        |  in s1 <- s1_Trimmomatic.trimmedReads[Reads]
        |  in s2 <- s2_Trimmomatic.trimmedReads[Reads]""".stripMargin, node("qcReads"))
    assertEquals("  in s2 <- s2_Trimmomatic.trimmedReads[Mates]", node("qcMates").split("\n").last)
    // qcReads and qcMates map to the makeArray outputs and report to the web page. images maps to
    // the QuickBash that makes a directory, and surviving to the one that touches a file.
    assertEquals(Seq("qcReads.out", "qcMates.out", "SimpleWebPage.out", "QuickBash.out", "QuickBash_2.out"),
      Seq(qc.qcReads, qc.qcMates, qc.report, qc.images, qc.surviving).map(_.toString))
  }

  @Test def givenFastQCfoldersTrimsWithTheQualParameter(): Unit = {
    // With fastQCfolders and a literal qual given, no per-sample FastQC, QCParser or QuickBash is
    // built. Without mates there is no qcMates array either.
    QCFasta(array("reads"), fastQCfolders = input("fastQCfolders"), qual = "phred33")
    assertEquals(Seq("reads", "fastQCfolders", "s1_Trimmomatic", "s2_Trimmomatic", "SimpleWebPage", "QuickBash",
      "QuickBash_2", "qcReads"),
      instances())
    // The defaults show here: leading 20, headcrop 0, seedMM 2 and an empty illuminaAdapter. qual
    // holds phred33 as given, and only the read input is wired.
    assertEquals(
      """s1_Trimmomatic = galvino.sequencing.Trimmomatic 2.1 [java TrimmomaticComponent]
        |  in read <- reads.out[s1]
        |  param leading = 20
        |  param trailing = 30
        |  param crop = -1
        |  param headcrop = 0
        |  param minlen = 20
        |  param qual = phred33
        |  param threads = 4
        |  param seedMM = 2
        |  param simpleClip = 12
        |  param slidingWindow = null
        |  param illuminaAdapter = 
        |  param gzip = false""".stripMargin, node("s1_Trimmomatic"))
  }

  @Test def trimGaloreTrimsWhenChosen(): Unit = {
    // tool = "trimGalore" builds a TrimGalore per key in place of Trimmomatic. adapterSeq goes to
    // adapter and extra to extraArgs, while qualityScore still reads the sample's QuickBash.
    val qc = QCFasta(array("reads"), array("mates"), tool = "trimGalore", extra = "--nextera",
      adapterSeq = "AGATCGGAAGAGC")
    assertEquals(
      """s1_TrimGalore = galvino.sequencing.TrimGalore 1.1 [bash TrimGalore.bash]
        |  in reads <- reads.out[s1]
        |  in mates <- mates.out[s1]
        |  param paired = true
        |  param runFastqc = true
        |  param gzip = false
        |  param minQuality = 20
        |  param minLength = 20
        |  param stringency = 2
        |  param qualityScore = ${s1_QuickBash.out}
        |  param adapter = AGATCGGAAGAGC
        |  param extraArgs = --nextera
        |  param fastqcArgs = 
        |  param clipR1 = 0
        |  param clipR2 = 0""".stripMargin, node("s1_TrimGalore"))
    // qcMates takes the Mates element of TrimGalore's trimmed port rather than Trimmomatic's
    // trimmedReads.
    assertEquals("  in s2 <- s2_TrimGalore.trimmed[Mates]", node("qcMates").split("\n").last)
    assertEquals("qcReads.out", qc.qcReads.toString)
  }
}
