/*
 * Tests the small network NCRNAAnnot builds: a script-driven REvaluate, a PointDistance and a
 * CSVFilter on its results, then a second script-driven REvaluate that combines everything. The
 * first test fixes instance order, wiring, parameters and the exposed output port. The other two
 * tests cover the knownFeatures path, which must exist on disk and changes how the first REvaluate
 * is fed.
 */
package galvino.sequencing

import org.junit.Assert.{assertEquals, assertThrows}
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import scala.annotation.meta.getter

class NCRNAAnnotTest extends WorkflowTest {
  // JUnit only honours @Rule on a public field or method, and a Scala val is a private field with
  // a public accessor. The @getter meta-annotation moves @Rule onto that accessor, so the folder
  // is created and deleted around each test.
  @(Rule @getter) val folder = new TemporaryFolder()

  @Test def buildsItsNetwork(): Unit = {
    val annotation = NCRNAAnnot(input("expression"), input("gtf"), ensembl_dataset = "mmusculus_gene_ensembl")
    // Instances are listed in creation order: the two test inputs, then each script INPUT directly
    // before the REvaluate that reads it. A repeated component name gets the suffix _2, as INPUT_2
    // and REvaluate_2 show.
    assertEquals(Seq("expression", "gtf", "INPUT", "REvaluate", "PointDistance", "CSVFilter", "INPUT_2", "REvaluate_2"),
      instances())
    assertEquals(
      """REvaluate = galvino.tools.REvaluate 1.0
        |  in in1 <- INPUT.out
        |  in in2 <- expression.out
        |  in in3 <- gtf.out""".stripMargin, node("REvaluate"))
    assertEquals(
      """PointDistance = galvino.tools.PointDistance 1.0
        |  in in1 <- REvaluate.table
        |  in in2 <- REvaluate.outArray[novel]
        |  param firstID = knownID
        |  param secondID = novelID
        |  param columns = chr,start,end
        |  param power = 2.0""".stripMargin, node("PointDistance"))
    assertEquals(
      """CSVFilter = galvino.tools.CSVFilter 1.0
        |  in in1 <- PointDistance.out
        |  param regexp = Distance=1000""".stripMargin, node("CSVFilter"))
    assertEquals(
      """REvaluate_2 = galvino.tools.REvaluate 1.0
        |  in script <- INPUT_2.out
        |  in table1 <- expression.out
        |  in table2 <- CSVFilter.out
        |  in table3 <- REvaluate.table
        |  in table4 <- gtf.out
        |  param param1 = feb2014.archive.ensembl.org
        |  param param2 = mmusculus_gene_ensembl""".stripMargin, node("REvaluate_2"))
    // Each INPUT node is cut at "param path = " and the rest is kept, which yields exactly the
    // script file name only while path is the last line of that node.
    assertEquals(("PDannotations.r", "geneoverlap.r"),
      (node("INPUT").split("param path = ")(1), node("INPUT_2").split("param path = ")(1)))
    // The annotated output is the table port of the second REvaluate, not of the first.
    assertEquals("REvaluate_2.table", annotation.annotated.toString)
  }

  @Test def knownFeaturesReplaceTheGtfInTheFirstScript(): Unit = {
    val known = folder.newFile("known.tsv").getPath
    // folder.newFile creates an empty file, so the path passes the existence check. With it given,
    // the first REvaluate gets the script as script, the expression as table1 and the path as
    // param1, and gtf is no longer wired there.
    NCRNAAnnot(input("expression"), input("gtf"), knownFeatures = known)
    assertEquals(
      s"""REvaluate = galvino.tools.REvaluate 1.0
        |  in script <- INPUT.out
        |  in table1 <- expression.out
        |  param param1 = $known""".stripMargin, node("REvaluate"))
  }

  @Test def missingKnownFeaturesFileIsRejected(): Unit = {
    val missing = folder.getRoot.getPath + "/missing.tsv"
    // The path lies under the temporary root but was never created. Construction must throw a
    // RuntimeException whose message names the knownFeatures parameter followed by the path.
    val error = assertThrows(classOf[RuntimeException], () => NCRNAAnnot(input("expression"), input("gtf"), knownFeatures = missing))
    assertEquals("Input knownFeatures does not exist: " + missing, error.getMessage)
  }
}
