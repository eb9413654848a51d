/*
 * Checks that MethylCall, given two upstream ports and a chr list, renders a node with both inputs
 * wired to each port's out and every other parameter at its default value.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class MethylCallTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    MethylCall(input("reference"), input("alignment"), chr = "chr1,chr2")
    assertEquals(
      """MethylCall = galvino.sequencing.MethylCall 1.0 [bash MethylCall.sh]
        |  in reference <- reference.out
        |  in alignment <- alignment.out
        |  param trim = 2
        |  param ctSNP = correct
        |  param optionsMethylCall = 
        |  param zeroMeth = true
        |  param unique = false
        |  param pair = true
        |  param removeDuplicate = false
        |  param chr = chr1,chr2""".stripMargin, node("MethylCall"))
  }
}
