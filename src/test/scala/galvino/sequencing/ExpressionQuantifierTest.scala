/*
 * Checks that ExpressionQuantifier wires up to six inputs, all of them optional. Its parameters
 * and extra stay empty unless set, and tool is set to express here. The map test builds its map
 * from the same name-to-port pairs used for the apply call, so the keys cannot drift from the port
 * names.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class ExpressionQuantifierTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    ExpressionQuantifier(input("alignment"), input("reference"), input("referenceFolder"), input("annotation"),
      input("mask"), input("array"), tool = "express")
    assertEquals(
      """ExpressionQuantifier = galvino.sequencing.ExpressionQuantifier 2.0 [bash quant.sh]
        |  in alignment <- alignment.out
        |  in reference <- reference.out
        |  in referenceFolder <- referenceFolder.out
        |  in annotation <- annotation.out
        |  in mask <- mask.out
        |  in array <- array.out
        |  param parameters = 
        |  param tool = express
        |  param extra = """.stripMargin, node("ExpressionQuantifier"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val ports = Seq("alignment", "reference", "referenceFolder", "annotation", "mask", "array").map(name => name -> input(name))
    // A pattern val binds the six ports in list order. It would throw a MatchError if the list
    // ever changed length.
    val Seq(alignment, reference, referenceFolder, annotation, mask, array) = ports.map(_._2)
    ExpressionQuantifier(alignment, reference, referenceFolder, annotation, mask, array, _name = "viaApply")
    // Passing the pairs as varargs gives the map the six port keys, and _name is added afterwards.
    ExpressionQuantifier(Map[String, Any](ports: _*) + ("_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def connectsNoInputWhenNoneIsGiven(): Unit = {
    // With no arguments at all, the node still renders, with no input lines.
    ExpressionQuantifier()
    assertEquals(Seq(), node("ExpressionQuantifier").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
