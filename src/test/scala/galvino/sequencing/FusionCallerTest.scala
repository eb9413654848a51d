/*
 * Checks that FusionCaller wires reads and mates and renders tool, length and threads. tool is set
 * to SF, length defaults to empty and threads to 4. It also checks that map construction gives the
 * same definition as the apply call when tool is left unset in both.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class FusionCallerTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    FusionCaller(input("reads"), input("mates"), tool = "SF")
    // length renders as an empty value, while threads shows its default of 4.
    assertEquals(
      """FusionCaller = galvino.sequencing.FusionCaller 1.0 [bash main.sh]
        |  in reads <- reads.out
        |  in mates <- mates.out
        |  param tool = SF
        |  param length = 
        |  param threads = 4""".stripMargin, node("FusionCaller"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (reads, mates) = (input("reads"), input("mates"))
    FusionCaller(reads, mates, _name = "viaApply")
    FusionCaller(Map[String, Any]("reads" -> reads, "mates" -> mates, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
