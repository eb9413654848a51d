/*
 * Checks the Cuffmerge node with arrayIn, ref_gtf and ref_seq linked and only help and num_threads
 * as params. It also checks that both constructors agree and that both references can be left out.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CuffmergeTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // num_threads is passed as an Int and expected to render as 4, while help keeps false.
    Cuffmerge(input("arrayIn"), input("ref_gtf"), input("ref_seq"), num_threads = 4)
    assertEquals(
      """Cuffmerge = galvino.sequencing.Cuffmerge 1.0 [java Cuffmerge]
        |  in arrayIn <- arrayIn.out
        |  in ref_gtf <- ref_gtf.out
        |  in ref_seq <- ref_seq.out
        |  param help = false
        |  param num_threads = 4""".stripMargin, node("Cuffmerge"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (arrayIn, refGtf, refSeq) = (input("arrayIn"), input("ref_gtf"), input("ref_seq"))
    Cuffmerge(arrayIn, refGtf, refSeq, _name = "viaApply")
    Cuffmerge(Map[String, Any]("arrayIn" -> arrayIn, "ref_gtf" -> refGtf, "ref_seq" -> refSeq, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAbsentReferencesUnconnected(): Unit = {
    // arrayIn alone gives a single in line, so ref_gtf and ref_seq stay unlinked.
    Cuffmerge(input("arrayIn"))
    assertEquals(Seq("  in arrayIn <- arrayIn.out"), node("Cuffmerge").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
