/*
 * Checks the AnnTools node against its expected rendering and compares the apply and map
 * constructors.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AnnToolsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only mode is overridden, so anntoolsPath and format show their defaults, and the params
    // appear in a fixed order rather than in call order.
    AnnTools(input("variants"), mode = "indel")
    assertEquals(
      """AnnTools = galvino.sequencing.AnnTools 0.1 [bash main.bash]
        |  in variants <- variants.out
        |  param anntoolsPath = /opt/anntools
        |  param mode = indel
        |  param format = pileup""".stripMargin, node("AnnTools"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val variants = input("variants")
    AnnTools(variants, _name = "viaApply")
    AnnTools(Map[String, Any]("variants" -> variants, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
