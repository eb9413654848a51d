/*
 * Checks Realigner's node with eight connected ports and memory set, and that the Map factory
 * matches apply. It also checks that passing only reference and bam1 wires only those two.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class RealignerTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    Realigner(input("reference"), input("bam1"), input("bam2"), input("knownTargets"), input("indels1"),
      input("indels2"), input("indels3"), input("intervals"), memory = "8g")
    assertEquals(
      """Realigner = galvino.sequencing.Realigner 1.0 [bash Realigner.sh]
        |  in reference <- reference.out
        |  in bam1 <- bam1.out
        |  in bam2 <- bam2.out
        |  in knownTargets <- knownTargets.out
        |  in indels1 <- indels1.out
        |  in indels2 <- indels2.out
        |  in indels3 <- indels3.out
        |  in intervals <- intervals.out
        |  param gatk = 
        |  param memory = 8g
        |  param region = 
        |  param exclude = 
        |  param optionsTargets = 
        |  param optionsRealigner = """.stripMargin, node("Realigner"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val names = Seq("reference", "bam1", "bam2", "knownTargets", "indels1", "indels2", "indels3", "intervals")
    // A name-to-port map serves both the positional apply call and, after adding _name, the Map
    // factory, so both get identical inputs.
    val ports = names.map(name => name -> input(name)).toMap
    Realigner(ports("reference"), ports("bam1"), ports("bam2"), ports("knownTargets"), ports("indels1"),
      ports("indels2"), ports("indels3"), ports("intervals"), _name = "viaApply")
    // ++ adds the _name entry to the port map. Every other key must match an apply parameter name
    // for the definitions to agree.
    Realigner(ports ++ Map[String, Any]("_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAbsentOptionalInputsUnconnected(): Unit = {
    Realigner(input("reference"), input("bam1"))
    // Absent optional ports produce no connection line at all, and the two remaining ones keep
    // their declared order.
    assertEquals(Seq("  in reference <- reference.out", "  in bam1 <- bam1.out"),
      node("Realigner").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
