/*
 * Checks the Cufflinks node with all five inputs linked and its twenty-nine params, and that the
 * apply and map constructors agree. It also checks that a call with alignment alone links nothing
 * else.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CufflinksTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // library_type is the only override. Here quiet defaults to true alongside total_hits_norm,
    // and label is the one empty string.
    Cufflinks(input("alignment"), input("reference_annotation1"), input("reference_annotation2"), input("mask"),
      input("genome"), library_type = "fr-firststrand")
    // The expected text fixes the param order, which differs from Cuffdiff's: num_threads comes
    // right after help, and label sits among the numeric options.
    assertEquals(
      """Cufflinks = galvino.sequencing.Cufflinks 1.0 [java Cufflinks]
        |  in alignment <- alignment.out
        |  in reference_annotation1 <- reference_annotation1.out
        |  in reference_annotation2 <- reference_annotation2.out
        |  in mask <- mask.out
        |  in genome <- genome.out
        |  param help = false
        |  param num_threads = -1
        |  param multi_read_correct = false
        |  param library_type = fr-firststrand
        |  param frag_len_mean = -1
        |  param frag_len_std_dev = -1
        |  param upper_quartile_norm = false
        |  param total_hits_norm = true
        |  param compatible_hits_norm = false
        |  param num_importance_samples = -1
        |  param max_mle_iterations = -1
        |  param label = 
        |  param min_isoform_fraction = -1
        |  param pre_mrna_fraction = -1
        |  param max_intron_length = -1
        |  param junc_alpha = -1
        |  param small_anchor_fraction = -1
        |  param min_frags_per_transfrag = -1
        |  param overhang_tolerance = -1
        |  param max_bundle_length = -1
        |  param min_intron_length = -1
        |  param trim_3_avgcov_thresh = -1
        |  param trim_3_dropoff_frac = -1
        |  param overhang_tolerance_3 = -1
        |  param intron_overhang_tolerance = -1
        |  param no_faux_reads = false
        |  param verbose = false
        |  param quiet = true
        |  param no_update_check = false""".stripMargin, node("Cufflinks"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    // The five inputs are built once in a tuple so the same ports feed both the apply call and the
    // map.
    val (alignment, annotation1, annotation2, mask, genome) =
      (input("alignment"), input("reference_annotation1"), input("reference_annotation2"), input("mask"), input("genome"))
    Cufflinks(alignment, annotation1, annotation2, mask, genome, _name = "viaApply")
    Cufflinks(Map[String, Any]("alignment" -> alignment, "reference_annotation1" -> annotation1,
      "reference_annotation2" -> annotation2, "mask" -> mask, "genome" -> genome, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnected(): Unit = {
    // Only alignment is given, so it is expected as the single in line.
    Cufflinks(input("alignment"))
    assertEquals(Seq("  in alignment <- alignment.out"), node("Cufflinks").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
