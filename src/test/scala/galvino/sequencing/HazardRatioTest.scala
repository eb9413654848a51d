/*
 * Checks that HazardRatio, which takes one input and no parameters, renders just its header and
 * one input line. It also checks that map construction gives the same definition.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class HazardRatioTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    HazardRatio(input("in"))
    assertEquals(
      """HazardRatio = galvino.sequencing.HazardRatio 1.0 [r hazard_ratio.r]
        |  in in <- in.out""".stripMargin, node("HazardRatio"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val in = input("in")
    HazardRatio(in, _name = "viaApply")
    HazardRatio(Map[String, Any]("in" -> in, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
