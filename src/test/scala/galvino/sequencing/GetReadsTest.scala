/*
 * Checks that GetReads wires alignment and array and renders a chromosome and a position. It also
 * checks that the map form matches the apply form, and that both ports are optional when
 * chromosome and position are given.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class GetReadsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // The position is an integer literal and renders unchanged.
    GetReads(input("alignment"), input("array"), chromosome = "chr7", position = 55242464)
    assertEquals(
      """GetReads = galvino.sequencing.GetReads 1.0 [java VisualizeReads]
        |  in alignment <- alignment.out
        |  in array <- array.out
        |  param chromosome = chr7
        |  param position = 55242464""".stripMargin, node("GetReads"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val alignment = input("alignment")
    val array = input("array")
    GetReads(alignment, array, chromosome = "chr7", position = 100, _name = "viaApply")
    // chromosome and position are set in both forms so the definitions can be compared. The map
    // value 100 is an Int, like the apply argument.
    GetReads(Map[String, Any]("alignment" -> alignment, "array" -> array, "chromosome" -> "chr7", "position" -> 100, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesInputsUnconnectedWhenNotGiven(): Unit = {
    // With the two ports omitted, the node still renders, with only its parameter lines.
    GetReads(chromosome = "chr7", position = 100)
    assertEquals(Seq(), node("GetReads").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
