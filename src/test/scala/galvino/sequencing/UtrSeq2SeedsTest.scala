/*
 * Asserts that UtrSeq2Seeds adds a perl node with the single in-port utrseq and no params, and
 * that its Map constructor gives the same definition as apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class UtrSeq2SeedsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    UtrSeq2Seeds(input("utrseq"))
    assertEquals(
      """UtrSeq2Seeds = galvino.sequencing.UtrSeq2Seeds 1.0 [perl UtrSeq2Seeds.pl]
        |  in utrseq <- utrseq.out""".stripMargin, node("UtrSeq2Seeds"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val utrseq = input("utrseq")
    UtrSeq2Seeds(utrseq, _name = "viaApply")
    UtrSeq2Seeds(Map[String, Any]("utrseq" -> utrseq, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
