/*
 * Checks the r node that SelectDiffMeth adds, that its Map constructor keeps the same defaults as
 * apply, and that the features input is optional. Only diffMeth is set in the first test, so
 * destrand, qvalue, flankSize and featureName show their defaults.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SelectDiffMethTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    SelectDiffMeth(input("differentialMethylation"), input("features"), diffMeth = 30)
    assertEquals(
      """SelectDiffMeth = galvino.sequencing.SelectDiffMeth 1.0 [r SelectDiffMeth.R]
        |  in differentialMethylation <- differentialMethylation.out
        |  in features <- features.out
        |  param destrand = false
        |  param diffMeth = 30
        |  param qvalue = 0.01
        |  param flankSize = 0
        |  param featureName = """.stripMargin, node("SelectDiffMeth"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (methylation, features) = (input("differentialMethylation"), input("features"))
    SelectDiffMeth(methylation, features, _name = "viaApply")
    SelectDiffMeth(Map[String, Any]("differentialMethylation" -> methylation, "features" -> features, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesFeaturesUnconnectedWithoutThem(): Unit = {
    // With no features port given, the node keeps only the differentialMethylation in-port.
    // Filtering to lines that start with "  in " keeps the param lines out of the comparison.
    SelectDiffMeth(input("differentialMethylation"))
    assertEquals(Seq("  in differentialMethylation <- differentialMethylation.out"),
      node("SelectDiffMeth").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
