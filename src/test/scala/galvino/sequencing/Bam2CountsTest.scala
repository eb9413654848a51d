/*
 * Checks the Bam2Counts node, run as an R script, with entity overridden and the remaining params
 * at their defaults, and compares the two constructors.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class Bam2CountsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // entityList and reference default to empty strings, while inputDB and inputTable carry fixed
    // defaults.
    Bam2Counts(input("in"), entity = "exon")
    assertEquals(
      """Bam2Counts = galvino.sequencing.Bam2Counts 0.8 [r Bam2Counts.r]
        |  in in <- in.out
        |  param entity = exon
        |  param entityList = 
        |  param reference = 
        |  param ignoreStrands = true
        |  param inputDB = hg19
        |  param inputTable = ensGene""".stripMargin, node("Bam2Counts"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val in = input("in")
    Bam2Counts(in, _name = "viaApply")
    Bam2Counts(Map[String, Any]("in" -> in, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
