/*
 * Checks that MethFilterNorm wires methCallArray and groupIDs and renders nine parameters, with
 * context set to CpG. The defaults include assembly hg19, loThr 10.0, hiThr 0.999 and median
 * normalization. It also checks that the map form matches the apply form.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class MethFilterNormTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    MethFilterNorm(input("methCallArray"), input("groupIDs"), context = "CpG")
    // loThr renders as 10.0 and hiThr as 0.999, so both are floating-point values.
    assertEquals(
      """MethFilterNorm = galvino.sequencing.MethFilterNorm 1.0 [r MethFilterNorm.R]
        |  in methCallArray <- methCallArray.out
        |  in groupIDs <- groupIDs.out
        |  param assembly = hg19
        |  param context = CpG
        |  param loThr = 10.0
        |  param hiThr = 0.999
        |  param normalize = true
        |  param method = median
        |  param bedgraph = false
        |  param dataFrame = false
        |  param bothStrands = false""".stripMargin, node("MethFilterNorm"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val calls = input("methCallArray")
    val groups = input("groupIDs")
    MethFilterNorm(calls, groups, _name = "viaApply")
    // context is not passed in either form, so the comparison covers its default as well.
    MethFilterNorm(Map[String, Any]("methCallArray" -> calls, "groupIDs" -> groups, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
