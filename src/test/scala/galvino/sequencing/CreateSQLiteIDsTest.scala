/*
 * Checks the CreateSQLiteIDs node, an R script run over a gene list, and that the two constructors
 * produce the same definition.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CreateSQLiteIDsTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // keyType is the only override: keyCol, attrTypes and useMart_host stay empty, and
    // biomart_dataset keeps its default dataset name.
    CreateSQLiteIDs(input("geneList"), keyType = "ensembl_gene_id")
    assertEquals(
      """CreateSQLiteIDs = galvino.sequencing.CreateSQLiteIDs 0.1 [r SQLiteDB_xIDs.r]
        |  in geneList <- geneList.out
        |  param keyCol = 
        |  param keyType = ensembl_gene_id
        |  param attrTypes = 
        |  param biomart_dataset = hsapiens_gene_ensembl
        |  param useMart_host = """.stripMargin, node("CreateSQLiteIDs"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val geneList = input("geneList")
    CreateSQLiteIDs(geneList, _name = "viaApply")
    CreateSQLiteIDs(Map[String, Any]("geneList" -> geneList, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
