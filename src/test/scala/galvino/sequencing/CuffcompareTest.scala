/*
 * Checks the Cuffcompare node, which runs as a java class, with all three inputs linked and the
 * apply and map forms agreeing. It also checks that the reference annotation and sequence folder
 * stay unlinked when left out.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CuffcompareTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // contained is the only override; R and the other booleans stay false, and outprefix is empty.
    Cuffcompare(input("arrayIn"), input("reference_annotation"), input("seq_dir"), contained = true)
    assertEquals(
      """Cuffcompare = galvino.sequencing.Cuffcompare 1.0 [java Cuffcompare]
        |  in arrayIn <- arrayIn.out
        |  in reference_annotation <- reference_annotation.out
        |  in seq_dir <- seq_dir.out
        |  param outprefix = 
        |  param help = false
        |  param R = false
        |  param contained = true
        |  param verbose = false""".stripMargin, node("Cuffcompare"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val arrayIn = input("arrayIn")
    val annotation = input("reference_annotation")
    val seqDir = input("seq_dir")
    Cuffcompare(arrayIn, annotation, seqDir, _name = "viaApply")
    Cuffcompare(Map[String, Any]("arrayIn" -> arrayIn, "reference_annotation" -> annotation, "seq_dir" -> seqDir, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnectedWhenNotGiven(): Unit = {
    // With only arrayIn given, the filtered in lines hold just its link.
    Cuffcompare(input("arrayIn"))
    assertEquals(Seq("  in arrayIn <- arrayIn.out"), node("Cuffcompare").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
