/*
 * Checks that FusionGenes wires one input and renders three string parameters. options is set to
 * "-p 2", and the two directories are given explicitly. It also checks that map construction
 * matches the apply call when both give the same directories.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class FusionGenesTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    FusionGenes(input("in"), options = "-p 2", annotationsDir = "/annotations", referenceDir = "/reference")
    assertEquals(
      """FusionGenes = galvino.sequencing.FusionGenes 1.0 [bash runFusion.sh]
        |  in in <- in.out
        |  param options = -p 2
        |  param annotationsDir = /annotations
        |  param referenceDir = /reference""".stripMargin, node("FusionGenes"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val in = input("in")
    // The directories are passed in both forms, while options is left to its default in each.
    FusionGenes(in, annotationsDir = "/annotations", referenceDir = "/reference", _name = "viaApply")
    FusionGenes(Map[String, Any]("in" -> in, "annotationsDir" -> "/annotations", "referenceDir" -> "/reference", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
