/*
 * Checks that AdaptorRemoval builds one node with its three read inputs linked and every parameter
 * rendered. It also checks that the map form gives the same definition as named arguments, and
 * that optional inputs left out stay unlinked.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AdaptorRemovalTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only percentage is set, so every other param line in the expected text is a default, listed
    // in a fixed order.
    AdaptorRemoval(input("reads"), input("tags"), input("overSeqs"), percentage = 30)
    assertEquals(
      """AdaptorRemoval = galvino.sequencing.AdaptorRemoval 2.1 [bash AdaptorRemoval.sh]
        |  in reads <- reads.out
        |  in tags <- tags.out
        |  in overSeqs <- overSeqs.out
        |  param fastq = true
        |  param verbose = false
        |  param out_format = 0
        |  param stats = false
        |  param predict = false
        |  param trim = true
        |  param percentage = 30
        |  param tag5 = true
        |  param tag3 = true
        |  param mm5 = 1
        |  param mm3 = 1
        |  param extra = 
        |  param matrix = exact""".stripMargin, node("AdaptorRemoval"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (reads, tags, overSeqs) = (input("reads"), input("tags"), input("overSeqs"))
    AdaptorRemoval(reads, tags, overSeqs, _name = "viaApply")
    AdaptorRemoval(Map[String, Any]("reads" -> reads, "tags" -> tags, "overSeqs" -> overSeqs, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMissingOptionalInputsUnconnected(): Unit = {
    AdaptorRemoval(input("reads"))
    // Keeping only lines that start with two spaces and "in " isolates the input links, so tags
    // and overSeqs must produce no line at all.
    assertEquals(Seq("  in reads <- reads.out"), node("AdaptorRemoval").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
