/*
 * Checks that CreateSQLiteDB builds an R-script node with one DBlist input and no parameters, and
 * that the map form, keyed by the port name DBlist, matches apply.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class CreateSQLiteDBTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    CreateSQLiteDB(input("DBlist"))
    assertEquals(
      """CreateSQLiteDB = galvino.sequencing.CreateSQLiteDB 0.1 [r SQLiteDB_create.r]
        |  in DBlist <- DBlist.out""".stripMargin, node("CreateSQLiteDB"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val dbList = input("DBlist")
    CreateSQLiteDB(dbList, _name = "viaApply")
    CreateSQLiteDB(Map[String, Any]("DBlist" -> dbList, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }
}
