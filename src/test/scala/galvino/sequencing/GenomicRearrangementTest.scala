/*
 * Checks that GenomicRearrangement wires reference, input and folder and renders nine parameters,
 * with algorithm set to delly and minFlankSize to 20. The remaining defaults include dellyEnv
 * ../../lib/ and maxEpsilon -1.0. The tests also check apply and map construction with algorithm
 * jumpy, and that a node built with no ports has no input lines.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class GenomicRearrangementTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    GenomicRearrangement(input("reference"), input("input"), input("folder"), algorithm = "delly", minFlankSize = 20)
    assertEquals(
      """GenomicRearrangement = galvino.sequencing.GenomicRearrangement 0.1 [java GenomicRearrangement]
        |  in reference <- reference.out
        |  in input <- input.out
        |  in folder <- folder.out
        |  param algorithm = delly
        |  param dellyEnv = ../../lib/
        |  param minMapQuality = 0
        |  param minFlankSize = 20
        |  param madCutoff = 5
        |  param maxEpsilon = -1.0
        |  param inversionOverlapMerge = 80
        |  param distMergeCutoff = 300
        |  param verbose = false""".stripMargin, node("GenomicRearrangement"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    // The local val is named in because input is already the helper that makes the upstream ports.
    val (reference, in, folder) = (input("reference"), input("input"), input("folder"))
    GenomicRearrangement(reference, in, folder, algorithm = "jumpy", _name = "viaApply")
    GenomicRearrangement(Map[String, Any]("reference" -> reference, "input" -> in, "folder" -> folder, "algorithm" -> "jumpy", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAbsentInputsUnconnected(): Unit = {
    // Only algorithm is given, so all three ports stay unconnected.
    GenomicRearrangement(algorithm = "delly")
    assertEquals(Seq(), node("GenomicRearrangement").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
