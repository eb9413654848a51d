/*
 * Tests MethylExtract two ways. The apply call with named arguments must render a node with both
 * inputs connected, threads at 4 and the other parameters at their defaults. The Map-based factory
 * must yield the same definition as apply when given the same ports.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class MethylExtractTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    MethylExtract(input("bam"), input("refGenome"), threads = 4)
    assertEquals(
      """MethylExtract = galvino.sequencing.MethylExtract 1.0 [bash methylExtract.sh]
        |  in bam <- bam.out
        |  in refGenome <- refGenome.out
        |  param phredScore = phred33-quals
        |  param destrand = false
        |  param paired = true
        |  param removeOverlap = true
        |  param context = CG
        |  param threads = 4
        |  param conversionFiltering = 0.9
        |  param firstIgnor = 1
        |  param lastIgnore = 0
        |  param minCoverage = 1
        |  param removeChr = true""".stripMargin, node("MethylExtract"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val bam = input("bam")
    val refGenome = input("refGenome")
    MethylExtract(bam, refGenome, _name = "viaApply")
    // The Map keys repeat the apply parameter names, and every omitted key must fall back to the
    // same default as apply. The assertion also expects definition to leave out the two different
    // _name values.
    MethylExtract(Map[String, Any]("bam" -> bam, "refGenome" -> refGenome, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
