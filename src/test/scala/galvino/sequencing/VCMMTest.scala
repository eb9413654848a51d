/*
 * Checks the bash node that VCMM adds with options "-q 20", and that its Map constructor gives the
 * same definition. Both builds pass options.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class VCMMTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    VCMM(input("pileup"), options = "-q 20")
    assertEquals(
      """VCMM = galvino.sequencing.VCMM 0.1 [bash main.bash]
        |  in pileup <- pileup.out
        |  param options = -q 20""".stripMargin, node("VCMM"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val pileup = input("pileup")
    VCMM(pileup, options = "-q 20", _name = "viaApply")
    VCMM(Map[String, Any]("pileup" -> pileup, "options" -> "-q 20", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
