/*
 * Checks the seven nodes AnnotMirbase creates. A first R script run has its table output passed
 * through CSVCleaner for column renaming, then a second R script run is fed that cleaned table,
 * and Folder2Array and Array2CSV close the chain.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AnnotMirbaseTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val annot = AnnotMirbase("/ref/hairpin.fa", "/ref/hsa.gff3", ensembl_dataset = "mmusculus_gene_ensembl")
    // Repeated component types get suffixed names, so the second INPUT and REvaluate are expected
    // as INPUT_2 and REvaluate_2.
    assertEquals(Seq("INPUT", "REvaluate", "CSVCleaner", "INPUT_2", "REvaluate_2", "Folder2Array", "Array2CSV"), instances())
    assertEquals(
      """REvaluate = galvino.tools.REvaluate 1.0
        |  in script <- INPUT.out
        |  param param1 = ensembl_transcript_id,mirbase_id,mirbase_accession
        |  param param2 = feb2014.archive.ensembl.org
        |  param param3 = mmusculus_gene_ensembl""".stripMargin, node("REvaluate"))
    assertEquals(
      """CSVCleaner = galvino.tools.CSVCleaner 1.0
        |  in table <- REvaluate.table
        |  param columnDataTypes = *
        |  param columnNames = ensembl_transcript_id=Ensembl_Transcript_ID,mirbase_id=miRBase_ID,mirbase_accession=miRBase Accession_ID,chromosome_name=chr,transcript_start=start_pos,transcript_end=end_pos""".stripMargin,
      node("CSVCleaner"))
    assertEquals(
      """INPUT_2 = galvino.builtin.INPUT 1.0
        |  param path = ref_hairpin_GFFchrNposBYtransID.r""".stripMargin, node("INPUT_2"))
    // The positional arguments arrive swapped: the second, /ref/hsa.gff3, becomes param1 and the
    // first, /ref/hairpin.fa, becomes param2. The in1 link is expected to be marked "(forced)".
    assertEquals(
      """REvaluate_2 = galvino.tools.REvaluate 1.0
        |  in script <- INPUT_2.out
        |  in in1 <- CSVCleaner.out (forced)
        |  param param1 = /ref/hsa.gff3
        |  param param2 = /ref/hairpin.fa""".stripMargin, node("REvaluate_2"))
    assertEquals(
      """Folder2Array = galvino.builtin.Folder2Array 1.0
        |  in in1 <- REvaluate_2.optOut1
        |  param filePattern = hsa_annotatable.gff""".stripMargin, node("Folder2Array"))
    assertEquals(
      """Array2CSV = galvino.builtin.Array2CSV 1.0
        |  in array <- Folder2Array.out""".stripMargin, node("Array2CSV"))
    // The result is read through _1, so its first element is the Array2CSV output.
    assertEquals("Array2CSV.out", annot._1.toString)
  }
}
