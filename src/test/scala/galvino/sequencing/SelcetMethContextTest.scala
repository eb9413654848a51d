/*
 * Checks the plan node that SelcetMethContext adds, with methPerc left at its 0.5 default, and
 * that its Map constructor fills the same defaults as apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SelcetMethContextTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    SelcetMethContext(input("methCall"), coverage = 20)
    assertEquals(
      """SelcetMethContext = galvino.sequencing.SelcetMethContext 1.0 [bash SelectMethContext.sh]
        |  in methCall <- methCall.out
        |  param coverage = 20
        |  param methPerc = 0.5""".stripMargin, node("SelcetMethContext"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val methCall = input("methCall")
    SelcetMethContext(methCall, _name = "viaApply")
    SelcetMethContext(Map[String, Any]("methCall" -> methCall, "_name" -> "viaMap"))
    // definition drops the instance name, so the viaApply and viaMap nodes compare equal only when
    // every in-port and param line matches.
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
