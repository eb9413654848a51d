/*
 * Tests the shell script ReferenceIndexer puts in a BashEvaluate. Every script begins by linking
 * the reference to the output, indexing it with samtools and writing a Picard sequence dictionary.
 * That is followed by the aligner-specific index command chosen by aligner, length and colorspace.
 * bowtie2 with colorspace must be refused at construction.
 */
package galvino.sequencing

import org.junit.Assert.{assertEquals, assertThrows}
import org.junit.Test

class ReferenceIndexerTest extends WorkflowTest {
  /**
   * The expected prefix every aligner's script starts with. The picard argument /opt/picard
   * becomes the directory of CreateSequenceDictionary.jar.
   */
  private val linkAndIndex = "rm -f @out1@; ln -s @var1@ @out1@; samtools faidx @out1@; " +
    "java -jar /opt/picard/CreateSequenceDictionary.jar REFERENCE=@var1@ OUTPUT=$( dirname @out1@ )/reference.dict"

  private def script(aligner: String, length: String = "long", colorspace: Boolean = false): String = {
    // Each call starts a fresh network, so the indexer's node is always named BashEvaluate rather
    // than gaining a _2 suffix.
    newNetwork()
    ReferenceIndexer(input("reference"), picard = "/opt/picard", aligner = aligner, length = length, colorspace = colorspace)
    // Keeps the text from "param script = " to the end of that line.
    node("BashEvaluate").split("param script = ")(1).split("\n")(0)
  }

  @Test def buildsItsNetwork(): Unit = {
    // options is inserted after "bwa index". The default length gives -a bwtsw, and the output
    // file is named reference.fasta.
    val indexer = ReferenceIndexer(input("reference"), picard = "/opt/picard", aligner = "bwa", options = "-b 10000000")
    assertEquals(
      s"""BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- reference.out
        |  param script = $linkAndIndex; bwa index -b 10000000 -a bwtsw @out1@
        |  out out1 = reference.fasta""".stripMargin, node("BashEvaluate"))
    assertEquals("BashEvaluate.out1", indexer.index.toString)
  }

  @Test def eachAlignerGetsItsIndexCommand(): Unit = {
    // bwa with short reads and colorspace adds "-c -a is", and medium adds nothing. The double
    // space comes from the empty options between command and flags.
    assertEquals(linkAndIndex + "; bwa index  -c -a is @out1@", script("bwa", "short", colorspace = true))
    assertEquals(linkAndIndex + "; bwa index  @out1@", script("bwa", "medium"))
    // bowtie puts -C for colorspace before the input, and names the index prefix after the output
    // file without its .fasta ending.
    assertEquals(linkAndIndex + "; bowtie-build  -C @out1@ $( dirname @out1@ )/$( basename @out1@ .fasta )",
      script("bowtie", colorspace = true))
    assertEquals(linkAndIndex + "; bowtie2-build  @out1@ $( dirname @out1@ )/$( basename @out1@ .fasta )", script("bowtie2"))
    // aligner "none" leaves only the shared link-and-index prefix.
    assertEquals(linkAndIndex, script("none"))
  }

  @Test def bowtie2RejectsColorspace(): Unit = {
    val error = assertThrows(classOf[RuntimeException],
      () => ReferenceIndexer(input("reference"), aligner = "bowtie2", colorspace = true))
    // The error must come from construction itself, with exactly this message.
    assertEquals("ERROR: Colorspace alignment is not supported for Bowtie2", error.getMessage)
  }
}
