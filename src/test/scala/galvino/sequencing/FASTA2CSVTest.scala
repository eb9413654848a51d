/*
 * Checks that FASTA2CSV wires one input, named in, and renders seqCol with its default of seq and
 * idCol overridden to name. It also checks that the map form matches the apply form.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class FASTA2CSVTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    FASTA2CSV(input("in"), idCol = "name")
    assertEquals(
      """FASTA2CSV = galvino.sequencing.FASTA2CSV 1.0 [perl FASTA2CSV.pl]
        |  in in <- in.out
        |  param seqCol = seq
        |  param idCol = name""".stripMargin, node("FASTA2CSV"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val in = input("in")
    FASTA2CSV(in, _name = "viaApply")
    // The key "in" is the port name. As a Scala identifier it is just the local val.
    FASTA2CSV(Map[String, Any]("in" -> in, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
