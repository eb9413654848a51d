/*
 * Checks the Annovar node with both inputs, that the apply and map forms agree, and that a node
 * built with no inputs has no input links.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AnnovarTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Unset string params such as argument and annovardb render as an empty value after "= ", so
    // the expected lines keep that trailing space.
    Annovar(input("csvIn"), input("vcfIn"), protocol = "refGene,cytoBand", operation = "g,r", threads = 4)
    assertEquals(
      """Annovar = galvino.sequencing.Annovar 1.0 [bash Annovar.sh]
        |  in csvIn <- csvIn.out
        |  in vcfIn <- vcfIn.out
        |  param buildver = hg19
        |  param protocol = refGene,cytoBand
        |  param operation = g,r
        |  param argument = 
        |  param threads = 4
        |  param options = 
        |  param annovardb = 
        |  param annovarPath = 
        |  param inputType = vcf""".stripMargin, node("Annovar"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (csvIn, vcfIn) = (input("csvIn"), input("vcfIn"))
    Annovar(csvIn, vcfIn, protocol = "refGene", operation = "g", _name = "viaApply")
    Annovar(Map[String, Any]("csvIn" -> csvIn, "vcfIn" -> vcfIn, "protocol" -> "refGene", "operation" -> "g", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAbsentInputsUnconnected(): Unit = {
    // Both csvIn and vcfIn are optional, so only protocol and operation are given and the filtered
    // input lines are expected to be empty.
    Annovar(protocol = "refGene", operation = "g")
    assertEquals(Seq(), node("Annovar").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
