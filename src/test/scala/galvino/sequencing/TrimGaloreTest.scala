/*
 * Checks the bash node that TrimGalore adds at version 1.1, that its Map constructor keeps the
 * defaults of apply, and that the mates input is optional.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class TrimGaloreTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only minLength is overridden to 20; every other param, including paired = true, is a
    // default.
    TrimGalore(input("reads"), input("mates"), minLength = 20)
    assertEquals(
      """TrimGalore = galvino.sequencing.TrimGalore 1.1 [bash TrimGalore.bash]
        |  in reads <- reads.out
        |  in mates <- mates.out
        |  param paired = true
        |  param runFastqc = true
        |  param gzip = true
        |  param minQuality = 30
        |  param minLength = 20
        |  param stringency = 2
        |  param qualityScore = phred33
        |  param adapter = 
        |  param extraArgs = 
        |  param fastqcArgs = 
        |  param clipR1 = 0
        |  param clipR2 = 0""".stripMargin, node("TrimGalore"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (reads, mates) = (input("reads"), input("mates"))
    TrimGalore(reads, mates, _name = "viaApply")
    TrimGalore(Map[String, Any]("reads" -> reads, "mates" -> mates, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMatesUnconnectedWithoutThem(): Unit = {
    // Without mates, only the reads in-port remains. The param lines are filtered out, so paired
    // is not checked here.
    TrimGalore(input("reads"))
    assertEquals(Seq("  in reads <- reads.out"), node("TrimGalore").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
