/*
 * Checks that ExtractCond, which has no parameters, renders as just its header line and its two
 * inputs. It also checks that map construction with the same ports gives the same definition as
 * the apply call.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class ExtractCondTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    ExtractCond(input("exprMatrix"), input("reference"))
    assertEquals(
      """ExtractCond = galvino.sequencing.ExtractCond 0.1 [r extractCond.r]
        |  in exprMatrix <- exprMatrix.out
        |  in reference <- reference.out""".stripMargin, node("ExtractCond"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (exprMatrix, reference) = (input("exprMatrix"), input("reference"))
    ExtractCond(exprMatrix, reference, _name = "viaApply")
    ExtractCond(Map[String, Any]("exprMatrix" -> exprMatrix, "reference" -> reference, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
