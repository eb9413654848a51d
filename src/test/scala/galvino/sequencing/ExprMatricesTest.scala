/*
 * Checks that ExprMatrices reads a tab-separated sample table while the network is being built. It
 * makes one INPUT and one HTSeqCount node per row and gathers their counts ports into a makeArray
 * keyed by sample. It then converts that array to CSV, builds a filtered count matrix, and
 * normalizes that matrix. matrix and normalizedArray expose the last two steps, and they are the
 * same whether or not totals or an inclusion key are given.
 */
package galvino.sequencing

import galvino.builtin.INPUT
import java.nio.file.Files
import org.galvino.runtime.Port
import org.junit.Assert.assertEquals
import org.junit.{Rule, Test}
import org.junit.rules.TemporaryFolder
import scala.annotation.meta.getter

class ExprMatricesTest extends WorkflowTest {
  // JUnit needs a rule to be reachable through a public member. A Scala val is a private field
  // with a public getter, so the @getter meta-annotation puts Rule on that getter.
  @(Rule @getter) val folder = new TemporaryFolder()

  /**
   * Writes the sample table into a fresh temporary file before ExprMatrices runs. The table's rows
   * decide which nodes get built, so it must exist first. Returns the out port of an INPUT named
   * bamFiles.
   */
  private def bamFiles(): Port = {
    val file = folder.newFile("bamFiles.csv")
    // There are two rows: key s-1 with total 100 and key s2 with total 200. The hyphen in s-1
    // exercises how keys are turned into instance names.
    Files.write(file.toPath, "Key\tFile\tTotal\ns-1\t/data/a.bam\t100\ns2\t/data/b.bam\t200\n".getBytes)
    INPUT(file.getPath, "bamFiles").out
  }

  @Test def buildsItsNetwork(): Unit = {
    val matrices = ExprMatrices(bamFiles(), input("annot"), minCount = 5, bamFiles_TotalCol = "Total",
      featureType = "miRNA", inclusionKey = "hsa", normalization = "deseq")
    // Per-row nodes come in row order, each INPUT followed by its count node. The shared matrix
    // steps come last.
    assertEquals(Seq("bamFiles", "annot", "iBAM_s_1", "expr_s_1", "iBAM_s2", "expr_s2", "countsM", "Array2CSV",
      "HTSeqExprMatrix", "HTSeqExprNormalize"), instances())
    // Key s-1 becomes the name suffix s_1, since the hyphen is replaced by an underscore. The path
    // is copied from the File column.
    assertEquals(
      """iBAM_s_1 = galvino.builtin.INPUT 1.0
        |  param path = /data/a.bam""".stripMargin, node("iBAM_s_1"))
    // picardPath here differs from HTSeqCount's own default of ../../lib/picard, so ExprMatrices
    // supplies it. featureType is passed through as miRNA.
    assertEquals(
      """expr_s_1 = galvino.sequencing.HTSeqCount 1.0 [bash htseq.sh]
        |  in bam <- iBAM_s_1.out
        |  in annotation_mirbase <- annot.out
        |  param order = pos
        |  param overlap_rule = intersection-nonempty
        |  param mirbase_gff = true
        |  param byStrand = 
        |  param featureType = miRNA
        |  param featureID = Name
        |  param picardPath = /opt/share/picard-tools-1.113""".stripMargin, node("expr_s_1"))
    // Key s2 has no hyphen, so its suffix stays s2.
    assertEquals("iBAM_s2 = galvino.builtin.INPUT 1.0\n  param path = /data/b.bam", node("iBAM_s2"))
    assertEquals("  in bam <- iBAM_s2.out", node("expr_s2").split("\n")(1))
    // makeArray ports keep the raw keys, including s-1, even though the instance names use s_1.
    assertEquals(
      """countsM = org.galvino.runtime.makeArray 1.0
        |  in s-1 <- expr_s_1.counts
        |  in s2 <- expr_s2.counts""".stripMargin, node("countsM"))
    assertEquals(
      """Array2CSV = galvino.builtin.Array2CSV 1.0
        |  in in1 <- countsM.out""".stripMargin, node("Array2CSV"))
    // TPM is wired to the whole sample table, and TPMcolumn takes bamFiles_TotalCol. Besides its
    // data edge, the node gets an "after Array2CSV" ordering line.
    assertEquals(
      """HTSeqExprMatrix = galvino.sequencing.HTSeqExprMatrix 0.1 [r HTSeqExprMatrix.r]
        |  in samples <- Array2CSV.out
        |  in TPM <- bamFiles.out
        |  after Array2CSV
        |  param TPMcolumn = Total
        |  param minCount = 5
        |  param minPercent = 0.0
        |  param inclusionKey = hsa""".stripMargin, node("HTSeqExprMatrix"))
    assertEquals(
      """HTSeqExprNormalize = galvino.sequencing.HTSeqExprNormalize 0.1 [r normalised_exprMatrices.r]
        |  in expr <- HTSeqExprMatrix.countArray[filtered]
        |  param options = deseq""".stripMargin, node("HTSeqExprNormalize"))
    // matrix is the filtered count array, and normalizedArray is the normalizer's array port.
    assertEquals(("HTSeqExprMatrix.countArray[filtered]", "HTSeqExprNormalize.array"),
      (matrices.matrix.toString, matrices.normalizedArray.toString))
  }

  @Test def withoutTotalsOrInclusionKeyNormalizesTheFilteredMatrix(): Unit = {
    val files = bamFiles()
    // No bamFiles_TotalCol is given. One network uses inclusionKey "hsa" and the other an empty
    // key, and both are built in the same workflow.
    val matrices = Seq("hsa", "").map(key => ExprMatrices(files, input("annot"), minCount = 5, inclusionKey = key))
    // The second network's instances get a _2 suffix because their names clash with the first.
    // Both still expose the filtered matrix.
    assertEquals(Seq("HTSeqExprMatrix.countArray[filtered]", "HTSeqExprMatrix_2.countArray[filtered]"),
      matrices.map(_.matrix.toString))
    assertEquals(Seq("  in expr <- HTSeqExprMatrix.countArray[filtered]", "  in expr <- HTSeqExprMatrix_2.countArray[filtered]"),
      Seq("HTSeqExprNormalize", "HTSeqExprNormalize_2").map(node(_).split("\n")(1)))
  }
}
