/*
 * Checks that SISSRs renders its three ports, the overridden maxlen and the remaining numeric and
 * boolean defaults. Doubles render in Scala's toString form, such as 2.7E9. It also checks that
 * the Map factory matches apply, and that giving only treatment wires only that port.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SISSRsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only maxlen is overridden, so every other value in the expected text is a default.
    SISSRs(input("treatment"), input("control"), input("exclude"), maxlen = 300)
    assertEquals(
      """SISSRs = galvino.sequencing.SISSRs 1.0 [bash sissr.sh]
        |  in treatment <- treatment.out
        |  in control <- control.out
        |  in exclude <- exclude.out
        |  param genome_size = 2.7E9
        |  param keep_single = false
        |  param fraglen = -1
        |  param fdr = 0.001
        |  param background_sites = 10.0
        |  param p_value = 0.001
        |  param mappable_fraction = 0.8
        |  param window_size = 20
        |  param min_reads = 2
        |  param maxlen = 300
        |  param report_narrow = false
        |  param report_wide = false
        |  param merge_regions = false
        |  param keep_monostrand_sites = false
        |  param print_progress = true""".stripMargin, node("SISSRs"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (treatment, control, exclude) = (input("treatment"), input("control"), input("exclude"))
    SISSRs(treatment, control, exclude, _name = "viaApply")
    SISSRs(Map[String, Any]("treatment" -> treatment, "control" -> control, "exclude" -> exclude, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnected(): Unit = {
    // control and exclude are optional; leaving them out removes their lines rather than wiring
    // them to anything.
    SISSRs(input("treatment"))
    assertEquals(Seq("  in treatment <- treatment.out"), node("SISSRs").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
