/*
 * Checks that DataOverlap builds a small network rather than a single node. An INPUT node supplies
 * the mergePairedColumns.r path as the script of a REvaluate node that reads both tables.
 * Filtering options add an OUTPUT node on the allData array, and collapseBy adds an ExpandCollapse
 * step, which then supplies the returned annot port.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class DataOverlapTest extends WorkflowTest {
  @Test def buildsItsNetwork(): Unit = {
    val overlap = DataOverlap(input("annot1"), input("annot2"), pairedKeys = "id=ID")
    // instances() lists nodes in creation order: the two test inputs, then the script INPUT, then
    // REvaluate.
    assertEquals(Seq("annot1", "annot2", "INPUT", "REvaluate"), instances())
    assertEquals(
      """INPUT = galvino.builtin.INPUT 1.0
        |  param path = mergePairedColumns.r""".stripMargin, node("INPUT"))
    assertEquals(
      """REvaluate = galvino.tools.REvaluate 1.0
        |  in script <- INPUT.out
        |  in table1 <- annot1.out
        |  in table2 <- annot2.out
        |  param param1 = id=ID
        |  param param2 = 
        |  param param3 = 1""".stripMargin, node("REvaluate"))
    // With no filter or collapse options, annot is REvaluate's own table port.
    assertEquals("REvaluate.table", overlap.annot.toString)
  }

  @Test def exportsAllDataWhenFilteringAndCollapsesWhenAsked(): Unit = {
    // ColumnsNotNA and ColumnsNum turn filtering on, and collapseBy asks for the extra collapse
    // node.
    val overlap = DataOverlap(input("annot1"), input("annot2"), ColumnsNotNA = "p,q", ColumnsNum = 2, collapseBy = "gene")
    assertEquals(Seq("annot1", "annot2", "INPUT", "REvaluate", "OUTPUT", "ExpandCollapse"), instances())
    assertEquals(
      """OUTPUT = galvino.builtin.OUTPUT 1.0
        |  in in1 <- REvaluate.outArray[allData]""".stripMargin, node("OUTPUT"))
    assertEquals(
      """ExpandCollapse = galvino.tools.ExpandCollapse 1.0
        |  in in1 <- REvaluate.table
        |  param in2 = false
        |  param in3 = gene""".stripMargin, node("ExpandCollapse"))
    // Once ExpandCollapse exists, annot points at its out port instead of REvaluate.table.
    assertEquals("ExpandCollapse.out", overlap.annot.toString)
  }
}
