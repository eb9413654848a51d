/*
 * Checks the java VariantFilter node with three inputs, that its Map constructor keeps apply's
 * defaults, and that annotationArray and annotation can be left out. Every call here passes
 * caseThreshold, controlThreshold and chromosome.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class VariantFilterTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // cases is overridden to tumor while controls keeps control. sampleThreshold defaults to -1,
    // sampleNames prints empty, and acForAll is true.
    VariantFilter(input("in"), input("annotationArray"), input("annotation"), caseThreshold = 3, controlThreshold = 1,
      chromosome = "chr7", cases = "tumor")
    assertEquals(
      """VariantFilter = galvino.sequencing.VariantFilter 1.0 [java VariantFilter]
        |  in in <- in.out
        |  in annotationArray <- annotationArray.out
        |  in annotation <- annotation.out
        |  param sampleNames = 
        |  param cases = tumor
        |  param controls = control
        |  param caseThreshold = 3
        |  param sampleThreshold = -1
        |  param controlThreshold = 1
        |  param chromosome = chr7
        |  param acForAll = true""".stripMargin, node("VariantFilter"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (in, annotationArray, annotation) = (input("in"), input("annotationArray"), input("annotation"))
    VariantFilter(in, annotationArray, annotation, caseThreshold = 3, controlThreshold = 1, chromosome = "chr7", _name = "viaApply")
    VariantFilter(Map[String, Any]("in" -> in, "annotationArray" -> annotationArray, "annotation" -> annotation,
      "caseThreshold" -> 3, "controlThreshold" -> 1, "chromosome" -> "chr7", "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesMissingAnnotationsUnconnected(): Unit = {
    // Only the in port is given, so the node's sole in-port line is "in in <- in.out".
    VariantFilter(input("in"), caseThreshold = 3, controlThreshold = 1, chromosome = "chr7")
    assertEquals(Seq("  in in <- in.out"), node("VariantFilter").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
