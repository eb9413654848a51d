/*
 * Checks the bash node that VCF2AnnotatedCSV adds, with buildver set to hg19 and the annovar
 * paths, protocol and operation at defaults, and that its Map constructor matches apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class VCF2AnnotatedCSVTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    VCF2AnnotatedCSV(input("vcf"), buildver = "hg19")
    assertEquals(
      """VCF2AnnotatedCSV = galvino.sequencing.VCF2AnnotatedCSV 1 [bash vcf2annotatedcsv.sh]
        |  in vcf <- vcf.out
        |  param annovar_bin = /opt/annovar
        |  param annovar_db = /opt/annovar/humandb
        |  param buildver = hg19
        |  param protocol = ensGene
        |  param operation = g""".stripMargin, node("VCF2AnnotatedCSV"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val vcf = input("vcf")
    VCF2AnnotatedCSV(vcf, _name = "viaApply")
    VCF2AnnotatedCSV(Map[String, Any]("vcf" -> vcf, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
