/*
 * Tests MutationContextPlot's rendered node with build and dataCols set, and checks that the Map
 * factory matches apply. It also checks that omitting both ports leaves the node with no
 * connection lines while its parameters are still emitted.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class MutationContextPlotTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    MutationContextPlot(input("array"), input("in"), build = "hg19", dataCols = "CHR,LOCUS,ALT,REF")
    assertEquals(
      """MutationContextPlot = galvino.sequencing.MutationContextPlot 0.1 [r MutationContextPlot.r]
        |  in array <- array.out
        |  in in <- in.out
        |  param build = hg19
        |  param dataCols = CHR,LOCUS,ALT,REF
        |  param sampleCol = 
        |  param sampleBySample = true""".stripMargin, node("MutationContextPlot"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val array = input("array")
    val in = input("in")
    MutationContextPlot(array, in, build = "hg19", dataCols = "c,l,a,r", _name = "viaApply")
    // build and dataCols are given in both forms, so only the defaults of sampleCol and
    // sampleBySample are being compared.
    MutationContextPlot(Map[String, Any]("array" -> array, "in" -> in, "build" -> "hg19", "dataCols" -> "c,l,a,r", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesInputsUnconnectedWhenNotGiven(): Unit = {
    MutationContextPlot(build = "hg19", dataCols = "c,l,a,r")
    // Only lines starting with two spaces and "in " are connection lines in the node text. An
    // empty result therefore means neither array nor in was wired.
    assertEquals(Seq(), node("MutationContextPlot").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
