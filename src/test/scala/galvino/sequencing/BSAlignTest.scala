/*
 * Checks BSAlign with reference, reads and mate linked, that the two constructors agree, and that
 * leaving out mate leaves only reference and reads linked.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BSAlignTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only restrictionSite is set; the mismatches default renders as 0.08 and optionsAlignment as
    // an empty value.
    BSAlign(input("reference"), input("reads"), input("mate"), restrictionSite = "C-CGG")
    assertEquals(
      """BSAlign = galvino.sequencing.BSAlign 1.0 [bash BSAlign.sh]
        |  in reference <- reference.out
        |  in reads <- reads.out
        |  in mate <- mate.out
        |  param restrictionSite = C-CGG
        |  param mismatches = 0.08
        |  param gapSize = 0
        |  param threads = 1
        |  param optionsAlignment = """.stripMargin, node("BSAlign"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (reference, reads, mate) = (input("reference"), input("reads"), input("mate"))
    BSAlign(reference, reads, mate, _name = "viaApply")
    BSAlign(Map[String, Any]("reference" -> reference, "reads" -> reads, "mate" -> mate, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMateUnconnectedWithoutOne(): Unit = {
    // Called with two inputs, mate is expected to add no in line, and the links keep the order
    // reference, then reads.
    BSAlign(input("reference"), input("reads"))
    assertEquals(Seq("  in reference <- reference.out", "  in reads <- reads.out"),
      node("BSAlign").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
