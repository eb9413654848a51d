/*
 * Checks that NovelMatureSeq renders its two inputs, the given execDir and the default execPrefix.
 * It also checks that the Map factory yields the same definition as the apply call.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class NovelMatureSeqTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    NovelMatureSeq(input("novel"), input("fqFiles"), execDir = "/exec")
    assertEquals(
      """NovelMatureSeq = galvino.sequencing.NovelMatureSeq 0.1 [r novelMatureSeq.r]
        |  in novel <- novel.out
        |  in fqFiles <- fqFiles.out
        |  param execDir = /exec
        |  param execPrefix = mirA""".stripMargin, node("NovelMatureSeq"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (novel, fqFiles) = (input("novel"), input("fqFiles"))
    NovelMatureSeq(novel, fqFiles, _name = "viaApply")
    NovelMatureSeq(Map[String, Any]("novel" -> novel, "fqFiles" -> fqFiles, "_name" -> "viaMap"))
    // The expected equality relies on the Map form filling execDir and execPrefix with the same
    // defaults that apply uses.
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
