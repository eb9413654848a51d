/*
 * Checks that FusionVisualizer wires a fusion list, annotations, reads and an optional mates port.
 * By default it reads the breakpoint columns gene5p_id, gene3p_id, gene5p_bp and gene3p_bp, with
 * as at 0.95 and threads at 8, and release is set to 75 here. The tests also check that the map
 * form matches the apply form and that single-end input leaves the mates port unwired.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class FusionVisualizerTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // release is passed as the string "75" and renders without quotes.
    FusionVisualizer(input("fusionList"), input("annotations"), input("reads"), input("mates"), release = "75")
    assertEquals(
      """FusionVisualizer = galvino.sequencing.FusionVisualizer 1.1 [bash fusionvisualizercomp.sh]
        |  in fusionList <- fusionList.out
        |  in annotations <- annotations.out
        |  in reads <- reads.out
        |  in mates <- mates.out
        |  param gene5pID = gene5p_id
        |  param gene3pID = gene3p_id
        |  param gene5pBP = gene5p_bp
        |  param gene3pBP = gene3p_bp
        |  param release = 75
        |  param as = 0.95
        |  param threads = 8""".stripMargin, node("FusionVisualizer"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (fusionList, annotations, reads, mates) = (input("fusionList"), input("annotations"), input("reads"), input("mates"))
    FusionVisualizer(fusionList, annotations, reads, mates, _name = "viaApply")
    // Every port is passed in the map form, so the comparison includes the mates edge.
    FusionVisualizer(Map[String, Any]("fusionList" -> fusionList, "annotations" -> annotations, "reads" -> reads,
      "mates" -> mates, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMatesUnconnectedForSingleEnd(): Unit = {
    // Passing three positional ports leaves mates at its default, which gives no fourth input
    // line.
    FusionVisualizer(input("fusionList"), input("annotations"), input("reads"))
    assertEquals(Seq("  in fusionList <- fusionList.out", "  in annotations <- annotations.out", "  in reads <- reads.out"),
      node("FusionVisualizer").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
