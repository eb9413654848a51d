/*
 * Checks that BamReorder builds no node of its own type but a single BashEvaluate that runs
 * ReorderSam, with the picard path and memory spliced into the script text.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BamReorderTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val reordered = BamReorder(input("reference"), input("bam"), picard = "/opt/picard", memory = "8g")
    assertEquals(Seq("reference", "bam", "BashEvaluate"), instances())
    // The bam goes to var1 and the reference to var2, the reverse of the argument order. Memory 8g
    // becomes -Xmx8g, and the jar is taken from the picard folder.
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- bam.out
        |  in var2 <- reference.out
        |  param script = java -Xmx8g -jar /opt/picard/ReorderSam.jar VALIDATION_STRINGENCY=SILENT VERBOSITY=WARNING INPUT=@var1@ REFERENCE=@var2@ OUTPUT=@out1@ CREATE_INDEX=true""".stripMargin,
      node("BashEvaluate"))
    assertEquals("BashEvaluate.out1", reordered.alignment.toString)
  }

  @Test def incompleteAllowsAPartialDictionary(): Unit = {
    // Without picard or memory, the script falls back to -Xmx4g and a relative picard folder.
    // Setting incomplete = true appends ALLOW_INCOMPLETE_DICT_CONCORDANCE=true to the command.
    BamReorder(input("reference"), input("bam"), incomplete = true)
    assertEquals(
      """BashEvaluate = galvino.tools.BashEvaluate 1.0
        |  in var1 <- bam.out
        |  in var2 <- reference.out
        |  param script = java -Xmx4g -jar ../../lib/picard/ReorderSam.jar VALIDATION_STRINGENCY=SILENT VERBOSITY=WARNING INPUT=@var1@ REFERENCE=@var2@ OUTPUT=@out1@ CREATE_INDEX=true ALLOW_INCOMPLETE_DICT_CONCORDANCE=true""".stripMargin,
      node("BashEvaluate"))
  }
}
