/*
 * Verifies the single AligFilterFlag node, with its alignment link and the flag value rendered as
 * plain text, and that the map-built node has the same definition as the apply-built one.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AligFilterFlagTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    AligFilterFlag(input("alignment"), flag = "128")
    assertEquals(
      """AligFilterFlag = galvino.sequencing.AligFilterFlag 1.1 [python flag.py]
        |  in alignment <- alignment.out
        |  param flag = 128""".stripMargin, node("AligFilterFlag"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val alignment = input("alignment")
    AligFilterFlag(alignment, _name = "viaApply")
    AligFilterFlag(Map[String, Any]("alignment" -> alignment, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
