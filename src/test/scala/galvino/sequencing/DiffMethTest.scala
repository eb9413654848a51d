/*
 * Checks the DiffMeth node, the one with the longest parameter list here. Only minPerGroup is
 * overridden, so every other parameter shows its default. The rawFilteredNormMethyl input is
 * required and the regions input is optional. Apply and map construction must agree, and an
 * omitted regions argument must leave no input line.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class DiffMethTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    DiffMeth(input("rawFilteredNormMethyl"), input("regions"), minPerGroup = 2)
    // The expected text also fixes the parameter order, from mode down to bedgraph. Moving a
    // parameter in DiffMeth would break this test even if every value stayed the same.
    assertEquals(
      """DiffMeth = galvino.sequencing.DiffMeth 1.0 [r DiffMeth.R]
        |  in rawFilteredNormMethyl <- rawFilteredNormMethyl.out
        |  in regions <- regions.out
        |  param mode = base
        |  param regionName = 
        |  param winSize = 1000
        |  param stepSize = 1000
        |  param covBases = 0
        |  param destrand = false
        |  param minPerGroup = 2
        |  param similarityAnalysis = true
        |  param correlation = pearson
        |  param distance = correlation
        |  param agglMethod = ward
        |  param slim = true
        |  param weigthedMean = true
        |  param numCores = 1
        |  param dataFrame = false
        |  param bedgraph = false""".stripMargin, node("DiffMeth"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val methyl = input("rawFilteredNormMethyl")
    val regions = input("regions")
    DiffMeth(methyl, regions, minPerGroup = 2, _name = "viaApply")
    // minPerGroup is passed in both forms with the same value, 2. The comparison checks that the
    // map is read by the same key names as the apply arguments.
    DiffMeth(Map[String, Any]("rawFilteredNormMethyl" -> methyl, "regions" -> regions, "minPerGroup" -> 2, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesRegionsUnconnectedWhenNotGiven(): Unit = {
    // regions is skipped by passing minPerGroup as a named argument after the single positional
    // input.
    DiffMeth(input("rawFilteredNormMethyl"), minPerGroup = 2)
    assertEquals(Seq("  in rawFilteredNormMethyl <- rawFilteredNormMethyl.out"),
      node("DiffMeth").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
