/*
 * Checks STARGenome's node with three ports and threads set, and that the Map factory matches
 * apply. It also checks that given only genomeFasta, the annotation and splice-junction ports stay
 * unconnected.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class STARGenomeTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    STARGenome(input("genomeFasta"), input("annotation"), input("spliceJunctions"), threads = 8)
    assertEquals(
      """STARGenome = galvino.sequencing.STARGenome 0.1 [bash main.sh]
        |  in genomeFasta <- genomeFasta.out
        |  in annotation <- annotation.out
        |  in spliceJunctions <- spliceJunctions.out
        |  param threads = 8
        |  param genomeParameters = --sjdbOverhang 100""".stripMargin, node("STARGenome"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val fasta = input("genomeFasta")
    val annotation = input("annotation")
    val junctions = input("spliceJunctions")
    STARGenome(fasta, annotation, junctions, _name = "viaApply")
    STARGenome(Map[String, Any]("genomeFasta" -> fasta, "annotation" -> annotation, "spliceJunctions" -> junctions, "_name" -> "viaMap"))
    // genomeFasta, annotation and spliceJunctions are the Map keys here, even though the local
    // vals are named fasta and junctions.
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnectedWhenNotGiven(): Unit = {
    // Only genomeFasta is required. The other two inputs simply have no line in the node text when
    // omitted.
    STARGenome(input("genomeFasta"))
    assertEquals(Seq("  in genomeFasta <- genomeFasta.out"), node("STARGenome").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
