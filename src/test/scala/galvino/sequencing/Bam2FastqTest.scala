/*
 * Checks the Bam2Fastq node, a bash script with one input and a picard parameter, and that the
 * map-built node has the same definition as the apply-built one.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class Bam2FastqTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    Bam2Fastq(input("in"), picard = "/opt/picard")
    assertEquals(
      """Bam2Fastq = galvino.sequencing.Bam2Fastq 0.1 [bash Bam2Fastq.sh]
        |  in in <- in.out
        |  param picard = /opt/picard""".stripMargin, node("Bam2Fastq"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val in = input("in")
    Bam2Fastq(in, _name = "viaApply")
    Bam2Fastq(Map[String, Any]("in" -> in, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
