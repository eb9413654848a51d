/*
 * Checks that GetUtrSeq wires transcripts and connection and renders a single type parameter. The
 * apply argument is spelled _type, because type is a Scala reserved word, but the rendered
 * parameter and the map key are plain type. The last test checks that the map form reads the value
 * under that plain key.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class GetUtrSeqTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    GetUtrSeq(input("transcripts"), input("connection"), _type = "5prime")
    assertEquals(
      """GetUtrSeq = galvino.sequencing.GetUtrSeq 1.0 [perl GetUtrSeq.pl]
        |  in transcripts <- transcripts.out
        |  in connection <- connection.out
        |  param type = 5prime""".stripMargin, node("GetUtrSeq"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (transcripts, connection) = (input("transcripts"), input("connection"))
    GetUtrSeq(transcripts, connection, _name = "viaApply")
    GetUtrSeq(Map[String, Any]("transcripts" -> transcripts, "connection" -> connection, "_name" -> "viaMap"))
    // _type is omitted from both calls, so the comparison covers only its default.
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def mapConstructorReadsTheTypeParameterByItsName(): Unit = {
    GetUtrSeq(Map[String, Any]("transcripts" -> input("transcripts"), "connection" -> input("connection"), "type" -> "5prime"))
    // The last rendered line is the type parameter, and it holds the value taken from the "type"
    // key.
    assertEquals("  param type = 5prime", node("GetUtrSeq").split("\n").last)
  }
}
