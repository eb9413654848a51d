/*
 * Checks the java TrimmomaticComponent node at version 2.1 with read, mate and adapter wired, that
 * the Map constructor keeps apply's defaults, and that mate and adapter can be left out.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class TrimmomaticTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // Only qual is set. leading, trailing and minlen default to 30, crop and headcrop to -1, and
    // threads to 4.
    Trimmomatic(input("read"), input("mate"), input("adapter"), qual = "phred33")
    assertEquals(
      """Trimmomatic = galvino.sequencing.Trimmomatic 2.1 [java TrimmomaticComponent]
        |  in read <- read.out
        |  in mate <- mate.out
        |  in adapter <- adapter.out
        |  param leading = 30
        |  param trailing = 30
        |  param crop = -1
        |  param headcrop = -1
        |  param minlen = 30
        |  param qual = phred33
        |  param threads = 4
        |  param seedMM = 2
        |  param simpleClip = 12
        |  param slidingWindow = null
        |  param illuminaAdapter = 
        |  param gzip = false""".stripMargin, node("Trimmomatic"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (read, mate, adapter) = (input("read"), input("mate"), input("adapter"))
    Trimmomatic(read, mate, adapter, _name = "viaApply")
    Trimmomatic(Map[String, Any]("read" -> read, "mate" -> mate, "adapter" -> adapter, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnected(): Unit = {
    // With the read alone, the node lists one in-port.
    Trimmomatic(input("read"))
    assertEquals(Seq("  in read <- read.out"), node("Trimmomatic").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
