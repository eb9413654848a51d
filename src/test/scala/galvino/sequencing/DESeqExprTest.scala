/*
 * Checks how DESeqExpr becomes a workflow node. The rendered text names the component, its version
 * and its R script, then lists each input wired to an upstream out port and each parameter,
 * defaults included. The apply call and the map call must give equal definitions, and the optional
 * sample-names port must disappear when it is not passed.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class DESeqExprTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    DESeqExpr(input("geneCounts"), input("sampleNames"), counts = true)
    // counts is the only argument given, so maxNA, normalized, colIn and colOut show their
    // defaults; colIn and colOut render as empty strings.
    assertEquals(
      """DESeqExpr = galvino.sequencing.DESeqExpr 1.0 [r DESeqExpr.r]
        |  in geneCounts <- geneCounts.out
        |  in sampleNames <- sampleNames.out
        |  param maxNA = 1.0
        |  param counts = true
        |  param normalized = true
        |  param colIn = 
        |  param colOut = """.stripMargin, node("DESeqExpr"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (geneCounts, sampleNames) = (input("geneCounts"), input("sampleNames"))
    DESeqExpr(geneCounts, sampleNames, _name = "viaApply")
    DESeqExpr(Map[String, Any]("geneCounts" -> geneCounts, "sampleNames" -> sampleNames, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesSampleNamesUnconnectedWhenNotGiven(): Unit = {
    DESeqExpr(input("geneCounts"))
    // Keeping only lines that start with two spaces and "in " drops the header and parameter
    // lines, so the assertion sees just the wired ports.
    assertEquals(Seq("  in geneCounts <- geneCounts.out"), node("DESeqExpr").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
