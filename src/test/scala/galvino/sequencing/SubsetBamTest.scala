/*
 * Checks the bash node that SubsetBam adds from a BAM input and an annotation, with chrCol set to
 * region, and that its Map constructor gives the same definition as apply, defaults included.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class SubsetBamTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    SubsetBam(input("in"), input("annotation"), chrCol = "region")
    assertEquals(
      """SubsetBam = galvino.sequencing.SubsetBam 1.0 [bash SubsetBam.sh]
        |  in in <- in.out
        |  in annotation <- annotation.out
        |  param chrCol = region""".stripMargin, node("SubsetBam"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (in, annotation) = (input("in"), input("annotation"))
    SubsetBam(in, annotation, _name = "viaApply")
    SubsetBam(Map[String, Any]("in" -> in, "annotation" -> annotation, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
