/*
 * Checks the r node that SignatureExtractor adds at version 1.1, with only nRep overridden to 10
 * and every other param at its default, and that building it from a Map gives the same definition
 * as apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SignatureExtractorTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // The in-port and the INPUT are both named "in", so the wiring reads "in in <- in.out".
    SignatureExtractor(input("in"), nRep = 10)
    assertEquals(
      """SignatureExtractor = galvino.sequencing.SignatureExtractor 1.1 [r SignatureExtractor.R]
        |  in in <- in.out
        |  param genomeBuild = hg19
        |  param n = 3
        |  param nRange = 2:10
        |  param nRep = 10
        |  param chrColumn = chr
        |  param posColumn = pos
        |  param refColumn = ref
        |  param altColumn = alt
        |  param sampleIDcolumn = ID
        |  param signaturePlotDimensions = 5,5
        |  param barplotDimensions = 5,5
        |  param signaturePlotExtra = 
        |  param barplotExtra = 
        |  param sortBy = burden""".stripMargin, node("SignatureExtractor"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val in = input("in")
    SignatureExtractor(in, _name = "viaApply")
    SignatureExtractor(Map[String, Any]("in" -> in, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
