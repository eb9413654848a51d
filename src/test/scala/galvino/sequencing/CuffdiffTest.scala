/*
 * Checks the Cuffdiff node with transcripts, array, mask and genome linked and its twenty-two
 * params. It also checks that the two constructors agree and that mask and genome may be left out.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CuffdiffTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // FDR is the only override. The numeric options default to -1, and of the boolean flags only
    // total_hits_norm defaults to true.
    Cuffdiff(input("transcripts"), input("array"), input("mask"), input("genome"), FDR = 0.05)
    assertEquals(
      """Cuffdiff = galvino.sequencing.Cuffdiff 1.0 [java Cuffdiff]
        |  in transcripts <- transcripts.out
        |  in array <- array.out
        |  in mask <- mask.out
        |  in genome <- genome.out
        |  param help = false
        |  param labels = 
        |  param num_threads = -1
        |  param time_series = false
        |  param upper_quartile_norm = false
        |  param total_hits_norm = true
        |  param compatible_hits_norm = false
        |  param multi_read_correct = false
        |  param min_alignment_count = -1
        |  param FDR = 0.05
        |  param library_type = 
        |  param frag_len_mean = -1
        |  param frag_len_std_dev = -1
        |  param num_importance_samples = -1
        |  param max_mle_iterations = -1
        |  param verbose = false
        |  param quiet = false
        |  param no_update_check = false
        |  param poisson_dispersion = false
        |  param emit_count_tables = false
        |  param min_isoform_fraction = -1
        |  param max_bundle_frags = -1""".stripMargin, node("Cuffdiff"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (transcripts, array, mask, genome) = (input("transcripts"), input("array"), input("mask"), input("genome"))
    // The map keys repeat the four port names, and only _name differs between the two calls.
    Cuffdiff(transcripts, array, mask, genome, _name = "viaApply")
    Cuffdiff(Map[String, Any]("transcripts" -> transcripts, "array" -> array, "mask" -> mask, "genome" -> genome, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMissingOptionalInputsUnconnected(): Unit = {
    // Given two inputs, transcripts and array are expected as the only links, in that order.
    Cuffdiff(input("transcripts"), input("array"))
    assertEquals(Seq("  in transcripts <- transcripts.out", "  in array <- array.out"),
      node("Cuffdiff").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
