/*
 * Traces the liftover chain. One BashEvaluate lifts the variants with GATK LiftoverVariants, a
 * second sorts the result with the vcfsorter.pl script from an INPUT, and a third runs
 * FilterLiftedVariants, whose out1 is the result.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class VariantLiftoverTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val lifted = VariantLiftover(input("chain"), input("oldReference"), input("newReference"), input("variants"),
      gatk = "/opt/gatk", memory = "6g", original = true)
    // The script INPUT is created between the first and second BashEvaluate, which take the
    // suffixes _2 and _3 as repeats of one name.
    assertEquals(Seq("chain", "oldReference", "newReference", "variants", "BashEvaluate", "INPUT", "BashEvaluate_2",
      "BashEvaluate_3"), instances())
    // memory 6g becomes -Xmx6g, gatk gives the jar path, and original=true adds
    // --recordOriginalLocation. The dictionary path swaps a .fasta suffix of newReference's path
    // for .dict; data/newReference has no such suffix, so it becomes data/newReference.dict.
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- variants.out
        |  in var2 <- chain.out
        |  in var3 <- newReference.out
        |  in var4 <- oldReference.out
        |  param script = java -Xmx6g -jar /opt/gatk/GenomeAnalysisTK.jar -T LiftoverVariants -R @var4@ --out @out1@ --recordOriginalLocation --variant @var1@ --chain @var2@ --newSequenceDictionary $( dirname @var3@)/$( basename @var3@ .fasta ).dict
        |  out out1 = lifted.vcf""".stripMargin, node("BashEvaluate"))
    assertEquals(
      """INPUT = galvino.builtin.INPUT 1.0
        |  param path = vcfsorter.pl""".stripMargin, node("INPUT"))
    assertEquals(
      """BashEvaluate_2 = galvino.tools.BashEvaluate 1.0
        |  in var1 <- BashEvaluate.out1
        |  in var2 <- INPUT.out
        |  in var3 <- newReference.out
        |  param script = @var2@ $( dirname @var3@ )/$( basename @var3@ .fasta ).dict @var1@ > @out1@
        |  out out1 = sorted.vcf""".stripMargin, node("BashEvaluate_2"))
    assertEquals(
      """BashEvaluate_3 = galvino.tools.BashEvaluate 1.0
        |  in var1 <- BashEvaluate_2.out1
        |  in var2 <- newReference.out
        |  param script = java -Xmx6g -jar /opt/gatk/GenomeAnalysisTK.jar -T FilterLiftedVariants -R @var2@ --out @out1@ --variant @var1@
        |  out out1 = filtered.vcf""".stripMargin, node("BashEvaluate_3"))
    // calls is the filtered VCF of the third step.
    assertEquals("BashEvaluate_3.out1", lifted.calls.toString)
  }
}
