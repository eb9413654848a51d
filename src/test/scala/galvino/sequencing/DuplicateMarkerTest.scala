/*
 * Checks that DuplicateMarker builds a BashEvaluate node that runs MarkDuplicates through java.
 * The script text is built from memory (-Xmx8g), the picard folder, the validation level, the
 * remove flag and the trailing options string. The bam input is wired as var1, and the two outputs
 * get fixed file names.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class DuplicateMarkerTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val marked = DuplicateMarker(input("reference"), input("bam"), picard = "/opt/picard", memory = "8g",
      remove = true, validation = "LENIENT", options = "ASSUME_SORTED=true")
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- bam.out
        |  param script = java -Xmx8g -jar /opt/picard/MarkDuplicates.jar VALIDATION_STRINGENCY=LENIENT CREATE_INDEX=true TMP_DIR=$( gettempdir ) REMOVE_DUPLICATES=true INPUT=@var1@ METRICS_FILE=@out2@ OUTPUT=@out1@ ASSUME_SORTED=true
        |  out out1 = marked.bam
        |  out out2 = metrics.txt""".stripMargin, node("BashEvaluate"))
    // alignment maps to out1 (marked.bam) and metrics maps to out2 (metrics.txt).
    assertEquals(("BashEvaluate.out1", "BashEvaluate.out2"), (marked.alignment.toString, marked.metrics.toString))
  }
}
