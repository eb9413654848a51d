/*
 * Checks that QCParser renders its summary input and the paired flag, and that the Map factory,
 * given only summary, matches the apply call's defaults.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class QCParserTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    QCParser(input("summary"), paired = false)
    assertEquals(
      """QCParser = galvino.sequencing.QCParser 1.0 [perl QCParser.pl]
        |  in summary <- summary.out
        |  param paired = false""".stripMargin, node("QCParser"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val summary = input("summary")
    QCParser(summary, _name = "viaApply")
    QCParser(Map[String, Any]("summary" -> summary, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
