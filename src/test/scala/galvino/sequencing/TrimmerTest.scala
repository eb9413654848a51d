/*
 * Checks the java Trimmer node with three inputs and paired turned off, that its Map constructor
 * keeps apply's defaults, and that perBaseSeqQual and trimInfo are optional.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class TrimmerTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    Trimmer(input("data"), input("perBaseSeqQual"), input("trimInfo"), paired = false)
    assertEquals(
      """Trimmer = galvino.sequencing.Trimmer 1.0 [java Trimmer]
        |  in data <- data.out
        |  in perBaseSeqQual <- perBaseSeqQual.out
        |  in trimInfo <- trimInfo.out
        |  param paired = false
        |  param score = 30""".stripMargin, node("Trimmer"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (data, perBaseSeqQual, trimInfo) = (input("data"), input("perBaseSeqQual"), input("trimInfo"))
    Trimmer(data, perBaseSeqQual, trimInfo, _name = "viaApply")
    Trimmer(Map[String, Any]("data" -> data, "perBaseSeqQual" -> perBaseSeqQual, "trimInfo" -> trimInfo, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesOptionalInputsUnconnected(): Unit = {
    // Given data alone, neither optional in-port appears in the node; only lines starting with "
    // in " are compared.
    Trimmer(input("data"))
    assertEquals(Seq("  in data <- data.out"), node("Trimmer").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
