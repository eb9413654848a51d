/*
 * Checks that EdgeR renders its three inputs and its eight parameters, with only targetGroup
 * changed to "case". referenceGroup defaults to empty, normMethod to TMM and normQuartile to 0.75.
 * The tests also check that the map form gives the same definition as the apply call, and that
 * reads is optional.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class EdgeRTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    EdgeR(input("counts"), input("groups"), input("reads"), targetGroup = "case")
    assertEquals(
      """EdgeR = galvino.sequencing.EdgeR 1.0 [r EdgeR.r]
        |  in counts <- counts.out
        |  in groups <- groups.out
        |  in reads <- reads.out
        |  param onlyNorm = false
        |  param dispersion = tag
        |  param normMethod = TMM
        |  param normQuartile = 0.75
        |  param correction = fdr
        |  param referenceGroup = 
        |  param targetGroup = case
        |  param pLimitPlot = 0.05""".stripMargin, node("EdgeR"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val counts = input("counts")
    val groups = input("groups")
    val reads = input("reads")
    // targetGroup goes into both forms because it is the one value set here. The comparison also
    // checks that the map form reads that key under the same name.
    EdgeR(counts, groups, reads, targetGroup = "case", _name = "viaApply")
    EdgeR(Map[String, Any]("counts" -> counts, "groups" -> groups, "reads" -> reads, "targetGroup" -> "case", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesReadsUnconnectedWhenNotGiven(): Unit = {
    // targetGroup is named, so leaving out the third positional argument simply leaves reads
    // unconnected.
    EdgeR(input("counts"), input("groups"), targetGroup = "case")
    assertEquals(Seq("  in counts <- counts.out", "  in groups <- groups.out"),
      node("EdgeR").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
