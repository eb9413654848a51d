/*
 * Checks the CGHubDownload node with key and analysisIds linked. It also checks that the map form
 * matches apply when both give the same cgquery, and that analysisIds may be left out.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CGHubDownloadTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // The cgquery value contains an equals sign, and the rendering keeps it unchanged after the
    // first "= ".
    CGHubDownload(input("key"), input("analysisIds"), cgquery = "disease_abbr=SKCM")
    assertEquals(
      """CGHubDownload = galvino.sequencing.CGHubDownload 0.1 [bash main.bash]
        |  in key <- key.out
        |  in analysisIds <- analysisIds.out
        |  param cgquery = disease_abbr=SKCM
        |  param cgqueryOptions = 
        |  param gtdownloadOptions = 
        |  param outputLocation = 
        |  param queryOnly = false""".stripMargin, node("CGHubDownload"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val key = input("key")
    val analysisIds = input("analysisIds")
    CGHubDownload(key, analysisIds, cgquery = "q", _name = "viaApply")
    CGHubDownload(Map[String, Any]("key" -> key, "analysisIds" -> analysisIds, "cgquery" -> "q", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAnalysisIdsUnconnectedWhenNotGiven(): Unit = {
    // Without analysisIds, only the key link is expected.
    CGHubDownload(input("key"), cgquery = "q")
    assertEquals(Seq("  in key <- key.out"), node("CGHubDownload").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
