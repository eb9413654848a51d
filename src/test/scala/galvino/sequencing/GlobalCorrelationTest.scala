/*
 * Checks that GlobalCorrelation wires gene and mirna and renders cutoff, cutoffType, minSample,
 * hasNA and method. Only method is overridden, to spearman. It also checks that the map form
 * matches the apply form when only the ports are given.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class GlobalCorrelationTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // method is the only argument set here, so cutoff 0.4, cutoffType correlation, minSample 1 and
    // hasNA false are the defaults.
    GlobalCorrelation(input("gene"), input("mirna"), method = "spearman")
    assertEquals(
      """GlobalCorrelation = galvino.sequencing.GlobalCorrelation 1.2 [r GlobalCorrelation.R]
        |  in gene <- gene.out
        |  in mirna <- mirna.out
        |  param cutoff = 0.4
        |  param cutoffType = correlation
        |  param minSample = 1
        |  param hasNA = false
        |  param method = spearman""".stripMargin, node("GlobalCorrelation"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (gene, mirna) = (input("gene"), input("mirna"))
    GlobalCorrelation(gene, mirna, _name = "viaApply")
    GlobalCorrelation(Map[String, Any]("gene" -> gene, "mirna" -> mirna, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
