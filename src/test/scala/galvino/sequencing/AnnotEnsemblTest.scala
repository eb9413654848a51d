/*
 * Checks that AnnotEnsembl expands into a chain of four nodes and that its result exposes the last
 * node's output. The chain is an INPUT holding an R script, an REvaluate that runs it, a
 * Folder2Array that picks one file from its optional folder output, and an Array2CSV.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AnnotEnsemblTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    // The reference path reaches REvaluate as debug_fasta, while the attribute list and host come
    // from defaults.
    val annot = AnnotEnsembl(reference = "/ref/ncrna.fa", ensembl_dataset = "mmusculus_gene_ensembl")
    assertEquals(Seq("INPUT", "REvaluate", "Folder2Array", "Array2CSV"), instances())
    assertEquals(
      """INPUT = galvino.builtin.INPUT 1.0
        |  param path = biomart.r""".stripMargin, node("INPUT"))
    assertEquals(
      """REvaluate = galvino.tools.REvaluate 1.0
        |  in script <- INPUT.out
        |  param ensembl_attributes = ensembl_transcript_id,transcript_biotype, external_transcript_name
        |  param ensembl_host = feb2014.archive.ensembl.org
        |  param ensembl_dataset = mmusculus_gene_ensembl
        |  param debug_fasta = /ref/ncrna.fa""".stripMargin, node("REvaluate"))
    assertEquals(
      """Folder2Array = galvino.builtin.Folder2Array 1.0
        |  in folder <- REvaluate.optOut1
        |  param pattern = ncrna.gff""".stripMargin, node("Folder2Array"))
    assertEquals(
      """Array2CSV = galvino.builtin.Array2CSV 1.0
        |  in array <- Folder2Array.out""".stripMargin, node("Array2CSV"))
    assertEquals("Array2CSV.out", annot.annot.toString)
  }
}
