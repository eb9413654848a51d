/*
 * Checks SPINLONG's node with six ports and fragmentSize set; its executable is a Java class,
 * shown in brackets. It also checks that the Map factory matches apply, and that giving only the
 * first three ports wires only those.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SPINLONGTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    SPINLONG(input("bedFiles"), input("patterns"), input("regions"), input("chromosomes"), input("mappability"),
      input("control"), fragmentSize = 150)
    assertEquals(
      """SPINLONG = galvino.sequencing.SPINLONG 1.0 [java fi.helsinki.ltdk.csbl.javatools.seq.pattern.galvino.SegmenterComponent]
        |  in bedFiles <- bedFiles.out
        |  in patterns <- patterns.out
        |  in regions <- regions.out
        |  in chromosomes <- chromosomes.out
        |  in mappability <- mappability.out
        |  in control <- control.out
        |  param plotSegments = true
        |  param plotOptimizer = false
        |  param scoreThreshold = 0.1
        |  param chromosomePreset = hs37
        |  param chromosomePattern = 
        |  param fragmentSize = 150
        |  param maxDuplicateReads = 0
        |  param threads = 4
        |  param yLog = false
        |  param minRegionLength = 0
        |  param seed = -1""".stripMargin, node("SPINLONG"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val names = Seq("bedFiles", "patterns", "regions", "chromosomes", "mappability", "control")
    // One name-to-port map feeds both constructions, so both definitions see the same six ports.
    val ports = names.map(name => name -> input(name)).toMap
    SPINLONG(ports("bedFiles"), ports("patterns"), ports("regions"), ports("chromosomes"), ports("mappability"),
      ports("control"), _name = "viaApply")
    // The map already holds all six ports under their parameter names, so only _name is added.
    SPINLONG(ports ++ Map[String, Any]("_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAbsentOptionalInputsUnconnected(): Unit = {
    // chromosomes, mappability and control are optional. The remaining connections appear in
    // declared order.
    SPINLONG(input("bedFiles"), input("patterns"), input("regions"))
    assertEquals(Seq("  in bedFiles <- bedFiles.out", "  in patterns <- patterns.out", "  in regions <- regions.out"),
      node("SPINLONG").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
