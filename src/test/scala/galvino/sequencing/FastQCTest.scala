/*
 * Checks that FastQC renders its read port, its optional mate port and five parameters, with
 * suffix set to lane1. The tests also check that the map form gives the same definition as the
 * apply call, and that leaving out the mate gives a single input line for single-end data.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class FastQCTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    FastQC(input("read"), input("mate"), suffix = "lane1")
    assertEquals(
      """FastQC = galvino.sequencing.FastQC 2.0 [java FastQC]
        |  in read <- read.out
        |  in mate <- mate.out
        |  param interactive = false
        |  param clean = true
        |  param sectionType = subsection
        |  param suffix = lane1
        |  param pagebreak = true""".stripMargin, node("FastQC"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val read = input("read")
    val mate = input("mate")
    FastQC(read, mate, _name = "viaApply")
    FastQC(Map[String, Any]("read" -> read, "mate" -> mate, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMateUnconnectedWhenNotGiven(): Unit = {
    // With only read passed, mate keeps its default and renders no input line.
    FastQC(input("read"))
    assertEquals(Seq("  in read <- read.out"), node("FastQC").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
