/*
 * Checks that MirMatch wires its three ports into a node with no parameters. It also checks that
 * building it from a Map of the same ports gives the same definition as the apply call.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class MirMatchTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    MirMatch(input("utrSeeds"), input("matureSeq"), input("pairs"))
    assertEquals(
      """MirMatch = galvino.sequencing.MirMatch 1.0 [perl MirMatch.pl]
        |  in utrSeeds <- utrSeeds.out
        |  in matureSeq <- matureSeq.out
        |  in pairs <- pairs.out""".stripMargin, node("MirMatch"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    // The same three ports feed both constructions, so any difference in definition can only come
    // from how apply and the Map factory fill in defaults.
    val (utrSeeds, matureSeq, pairs) = (input("utrSeeds"), input("matureSeq"), input("pairs"))
    MirMatch(utrSeeds, matureSeq, pairs, _name = "viaApply")
    MirMatch(Map[String, Any]("utrSeeds" -> utrSeeds, "matureSeq" -> matureSeq, "pairs" -> pairs, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
