/*
 * Checks the java VCFConverter node that VCF2CSV adds with onlyAnnotations turned on, the DP
 * renamings in infoData and sampleData and useIds at defaults, and that its Map constructor
 * matches apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class VCF2CSVTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    VCF2CSV(input("vcf"), onlyAnnotations = true)
    assertEquals(
      """VCF2CSV = galvino.sequencing.VCF2CSV 1.0 [java VCFConverter]
        |  in vcf <- vcf.out
        |  param onlyAnnotations = true
        |  param infoData = DP=CombinedDepth
        |  param sampleData = DP=Depth
        |  param useIds = true""".stripMargin, node("VCF2CSV"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val vcf = input("vcf")
    VCF2CSV(vcf, _name = "viaApply")
    VCF2CSV(Map[String, Any]("vcf" -> vcf, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
