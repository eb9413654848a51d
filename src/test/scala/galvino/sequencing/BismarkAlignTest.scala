/*
 * Checks the BismarkAlign node with reads, reference genome and mates linked, that the apply and
 * map constructors agree, and that mates is optional.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BismarkAlignTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only dupRemoval is switched off, and ignoreR1 and ignoreR2 render as plain numbers.
    BismarkAlign(input("reads"), input("refGenome"), input("mates"), dupRemoval = false)
    assertEquals(
      """BismarkAlign = galvino.sequencing.BismarkAlign 1.0 [bash BismarkAlign.sh]
        |  in reads <- reads.out
        |  in refGenome <- refGenome.out
        |  in mates <- mates.out
        |  param inputFormat = fastq
        |  param aligner = bowtie2
        |  param alignExtra = 
        |  param paired = true
        |  param extract = true
        |  param directional = true
        |  param dupRemoval = false
        |  param deleteNonCpG = true
        |  param extractExtra = 
        |  param ignoreR1 = 1
        |  param ignoreR2 = 2""".stripMargin, node("BismarkAlign"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (reads, refGenome, mates) = (input("reads"), input("refGenome"), input("mates"))
    BismarkAlign(reads, refGenome, mates, _name = "viaApply")
    // The map uses the port names as keys, refGenome included, so the two nodes differ only in
    // their names.
    BismarkAlign(Map[String, Any]("reads" -> reads, "refGenome" -> refGenome, "mates" -> mates, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMatesUnconnectedWhenNotGiven(): Unit = {
    // With mates left out, only reads and refGenome are expected as in lines, in that order.
    BismarkAlign(input("reads"), input("refGenome"))
    assertEquals(Seq("  in reads <- reads.out", "  in refGenome <- refGenome.out"),
      node("BismarkAlign").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
