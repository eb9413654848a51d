/*
 * Checks that ExpressionStats renders expr and ref and three string parameters. refID and exprID
 * are empty by default, and refGroup is set to Group. It also checks that apply and map
 * construction give the same definition.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class ExpressionStatsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    ExpressionStats(input("expr"), input("ref"), refGroup = "Group")
    assertEquals(
      """ExpressionStats = galvino.sequencing.ExpressionStats 0.1 [r ExpressionStats.r]
        |  in expr <- expr.out
        |  in ref <- ref.out
        |  param refID = 
        |  param refGroup = Group
        |  param exprID = """.stripMargin, node("ExpressionStats"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    // Neither call below sets refGroup, so the comparison relies on both forms having the same
    // empty default.
    val (expr, ref) = (input("expr"), input("ref"))
    ExpressionStats(expr, ref, _name = "viaApply")
    ExpressionStats(Map[String, Any]("expr" -> expr, "ref" -> ref, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
