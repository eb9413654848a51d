/*
 * Checks the BreakpointVisualizer node, an R script with cna and rearrangements inputs and a
 * single binwidth parameter, and that both constructors give the same definition.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BreakpointVisualizerTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // binwidth = 5000 is expected as the only param line, so the node carries no other settings.
    BreakpointVisualizer(input("cna"), input("rearrangements"), binwidth = 5000)
    assertEquals(
      """BreakpointVisualizer = galvino.sequencing.BreakpointVisualizer 0.1.1 [r BreakpointVisualizer.r]
        |  in cna <- cna.out
        |  in rearrangements <- rearrangements.out
        |  param binwidth = 5000""".stripMargin, node("BreakpointVisualizer"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val cna = input("cna")
    val rearrangements = input("rearrangements")
    BreakpointVisualizer(cna, rearrangements, _name = "viaApply")
    BreakpointVisualizer(Map[String, Any]("cna" -> cna, "rearrangements" -> rearrangements, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
