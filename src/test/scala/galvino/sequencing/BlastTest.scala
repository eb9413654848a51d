/*
 * Checks the Blast node that runs blastcomp.sh with query and dbSeq linked, and that the apply and
 * map constructors give the same definition.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class BlastTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    // program overrides its default, while evalue renders as 10.0 and wordSize as 0, the defaults
    // kept in the expected text.
    Blast(input("query"), input("dbSeq"), program = "tblastx")
    assertEquals(
      """Blast = galvino.sequencing.Blast 1.0 [bash blastcomp.sh]
        |  in query <- query.out
        |  in dbSeq <- dbSeq.out
        |  param sequenceType = F
        |  param dbName = db
        |  param program = tblastx
        |  param evalue = 10.0
        |  param nProcessor = 1
        |  param wordSize = 0""".stripMargin, node("Blast"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (query, dbSeq) = (input("query"), input("dbSeq"))
    Blast(query, dbSeq, _name = "viaApply")
    Blast(Map[String, Any]("query" -> query, "dbSeq" -> dbSeq, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
