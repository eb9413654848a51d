/*
 * Checks the bash main.sh node that UMIQuantifier adds, with the dedup, picard and featureCounts
 * defaults each passed as one whole argument string, and that its Map constructor matches apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class UMIQuantifierTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    UMIQuantifier(input("alignment"), input("annotation"), sampleID = "well1", UMIlen = 8)
    assertEquals(
      """UMIQuantifier = galvino.sequencing.UMIQuantifier 1.0 [bash main.sh]
        |  in alignment <- alignment.out
        |  in annotation <- annotation.out
        |  param dedupParams = method='adjacency' --edit-distance-threshold=1
        |  param picard = /opt/share/picard/picard.jar
        |  param featureCountsParams = -F GTF -R -s 1 --read2pos 5
        |  param UMIlen = 8
        |  param sampleID = well1""".stripMargin, node("UMIQuantifier"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (alignment, annotation) = (input("alignment"), input("annotation"))
    // Both builds pass sampleID, so the comparison covers UMIlen and the other defaults only.
    UMIQuantifier(alignment, annotation, sampleID = "well1", _name = "viaApply")
    UMIQuantifier(Map[String, Any]("alignment" -> alignment, "annotation" -> annotation, "sampleID" -> "well1", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
