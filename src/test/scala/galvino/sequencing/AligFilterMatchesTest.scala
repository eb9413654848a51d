/*
 * Verifies that AligFilterMatches yields one node fed by accepted_hits with cutoff as its only
 * parameter, and that both constructors agree.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class AligFilterMatchesTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    AligFilterMatches(input("accepted_hits"), cutoff = 3)
    assertEquals(
      """AligFilterMatches = galvino.sequencing.AligFilterMatches 1.0 [bash aligFilter.sh]
        |  in accepted_hits <- accepted_hits.out
        |  param cutoff = 3""".stripMargin, node("AligFilterMatches"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val hits = input("accepted_hits")
    AligFilterMatches(hits, _name = "viaApply")
    // The map keys match the port names, and _name supplies the instance name that definition
    // later looks up.
    AligFilterMatches(Map[String, Any]("accepted_hits" -> hits, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
