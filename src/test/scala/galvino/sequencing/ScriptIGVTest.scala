/*
 * Checks ScriptIGV's node with all six ports and port set to 60152, leaving host, script and the
 * option strings empty. It also checks that the Map factory matches apply, and that with no
 * arguments the node carries no connection lines.
 */
package galvino.sequencing

import org.junit.Assert.assertEquals
import org.junit.Test

class ScriptIGVTest extends WorkflowTest {
  @Test def buildsItsNode(): Unit = {
    ScriptIGV(input("scriptFile"), input("file"), input("array"), input("tracks"), input("session"), input("igv"),
      port = 60152)
    assertEquals(
      """ScriptIGV = galvino.sequencing.ScriptIGV 0.1 [python igv_control.py]
        |  in scriptFile <- scriptFile.out
        |  in file <- file.out
        |  in array <- array.out
        |  in tracks <- tracks.out
        |  in session <- session.out
        |  in igv <- igv.out
        |  param host = 
        |  param port = 60152
        |  param script = 
        |  param igvOptions = 
        |  param bedtoolsOptions = """.stripMargin, node("ScriptIGV"))
  }

  @Test def mapConstructorKeepsTheDefaults(): Unit = {
    val (scriptFile, file, array, tracks, session, igv) =
      (input("scriptFile"), input("file"), input("array"), input("tracks"), input("session"), input("igv"))
    // port, the parameter, differs from the inputs and stays at its default here, so the
    // comparison covers the defaults of all scalar parameters.
    ScriptIGV(scriptFile, file, array, tracks, session, igv, _name = "viaApply")
    ScriptIGV(Map[String, Any]("scriptFile" -> scriptFile, "file" -> file, "array" -> array, "tracks" -> tracks,
      "session" -> session, "igv" -> igv, "_name" -> "viaMap"))
    assertEquals(definition("viaApply"), definition("viaMap"))
  }

  @Test def leavesAbsentInputsUnconnected(): Unit = {
    // All six ports are optional, so an argument-free call still builds a node.
    ScriptIGV()
    assertEquals(Seq(), node("ScriptIGV").split("\n").filter(_.startsWith("  in ")).toSeq)
  }
}
