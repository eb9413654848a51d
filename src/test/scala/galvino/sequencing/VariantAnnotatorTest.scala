/*
 * Checks the bash node that VariantAnnotator adds at version 0.4 with index hg38, that its Map
 * constructor keeps apply's defaults, and that the reference input is optional.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class VariantAnnotatorTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only index is overridden. annotator defaults to annovar, convertFromType to vcf4old and
    // countAlts to true, while annovar and referenceDir print empty.
    VariantAnnotator(input("variantQuery"), input("reference"), index = "hg38")
    assertEquals(
      """VariantAnnotator = galvino.sequencing.VariantAnnotator 0.4 [bash main.sh]
        |  in variantQuery <- variantQuery.out
        |  in reference <- reference.out
        |  param annotator = annovar
        |  param annovar = 
        |  param index = hg38
        |  param options = defaults
        |  param referenceDir = 
        |  param convertFromType = vcf4old
        |  param countAlts = true""".stripMargin, node("VariantAnnotator"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (variantQuery, reference) = (input("variantQuery"), input("reference"))
    VariantAnnotator(variantQuery, reference, _name = "viaApply")
    VariantAnnotator(Map[String, Any]("variantQuery" -> variantQuery, "reference" -> reference, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesReferenceUnconnectedWithoutOne(): Unit = {
    // Without a reference, the node keeps only the variantQuery in-port.
    VariantAnnotator(input("variantQuery"))
    assertEquals(Seq("  in variantQuery <- variantQuery.out"),
      node("VariantAnnotator").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
