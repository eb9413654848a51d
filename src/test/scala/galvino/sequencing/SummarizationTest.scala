/*
 * Checks the java Summarize node that Summarization adds with method MEDIAN and valueCols score,
 * the rest at defaults, and that its Map constructor matches apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SummarizationTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    Summarization(input("data"), valueCols = "score", method = "MEDIAN")
    assertEquals(
      """Summarization = galvino.sequencing.Summarization 1.0 [java Summarize]
        |  in data <- data.out
        |  param method = MEDIAN
        |  param window = 0.0
        |  param windowStep = 0.0
        |  param windowStart = 0
        |  param locationCol = 
        |  param keyCols = 
        |  param valueCols = score
        |  param resultCol = 
        |  param resultType = float""".stripMargin, node("Summarization"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val data = input("data")
    // Both builds pass valueCols, so only the remaining params are compared as defaults.
    Summarization(data, valueCols = "score", _name = "viaApply")
    Summarization(Map[String, Any]("data" -> data, "valueCols" -> "score", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
