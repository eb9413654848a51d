/*
 * Asserts that SequencingRequirements, given no inputs or params, adds a single-line bash noop.sh
 * node, and that its Map constructor and apply give equal definitions.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SequencingRequirementsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    SequencingRequirements()
    assertEquals("SequencingRequirements = galvino.sequencing.SequencingRequirements 1.0 [bash noop.sh]",
      node("SequencingRequirements"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    SequencingRequirements(_name = "viaApply")
    SequencingRequirements(Map[String, Any]("_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
