/*
 * Checks that HTSeqCount wires a bam and a miRBase annotation and renders its counting parameters.
 * byStrand is set to yes, and picardPath keeps its default of ../../lib/picard. It also checks
 * that map construction matches the apply call when both rely on defaults.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class HTSeqCountTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    HTSeqCount(input("bam"), input("annotation_mirbase"), byStrand = "yes")
    assertEquals(
      """HTSeqCount = galvino.sequencing.HTSeqCount 1.0 [bash htseq.sh]
        |  in bam <- bam.out
        |  in annotation_mirbase <- annotation_mirbase.out
        |  param order = pos
        |  param overlap_rule = intersection-nonempty
        |  param mirbase_gff = true
        |  param byStrand = yes
        |  param featureType = miRNA
        |  param featureID = Name
        |  param picardPath = ../../lib/picard""".stripMargin, node("HTSeqCount"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (bam, annotation) = (input("bam"), input("annotation_mirbase"))
    HTSeqCount(bam, annotation, _name = "viaApply")
    // The map key is annotation_mirbase, the port name, not the local val's name.
    HTSeqCount(Map[String, Any]("bam" -> bam, "annotation_mirbase" -> annotation, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
