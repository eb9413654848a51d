// Stand-in for the galvino.tools bundle, which is not here: its data types, their loader, and the
// components that the sequencing functions call (see org.galvino.runtime.StandInComponent).
// PythonEvaluate does its real work when the content of one of its outputs is read: it runs its
// script with python3 (see PythonEvaluateStandIn). The others run nothing.
package galvino

import java.nio.file.Files
import org.galvino.runtime.{Port, StandInComponent, StandInFactory, iterArray}
import scala.sys.process.{Process, ProcessLogger}

package object tools {
  type Latex = Port
  type CSVList = Port
  type LogMatrix = Port

  private def standIn(name: String) = new StandInFactory(args => new StandInComponent("galvino.tools." + name, args))
  val BashEvaluate = standIn("BashEvaluate")
  val REvaluate = standIn("REvaluate")
  val PythonEvaluate = new StandInFactory(args => new PythonEvaluateStandIn(args))
  val QuickBash = standIn("QuickBash")
  val CSVCleaner = standIn("CSVCleaner")
  val CSVFilter = standIn("CSVFilter")
  val ExpandCollapse = standIn("ExpandCollapse")
  val PointDistance = standIn("PointDistance")
  val SimpleWebPage = standIn("SimpleWebPage")
}

package tools {

  /**
   * Runs its script, the text of its first input, with python3 in a temporary folder. Its other
   * inputs are arrays, bound under their in-port names to dicts of key to file path; each out-port
   * read off it so far is bound under its name to a file path in that folder. A failing script
   * fails the read with Python's error message. `from galvino import *` gives
   * TableWriter(path, columns), whose writerow(dict) writes a tab-separated table with a header.
   */
  class PythonEvaluateStandIn(args: Seq[(String, Any)]) extends StandInComponent("galvino.tools.PythonEvaluate", args) {
    private val contents = scala.collection.mutable.Map[String, Option[String]]()

    /** The script runs once for each out-port read, however often that port is read. */
    override def _content(outPort: String): Option[String] = contents.getOrElseUpdate(outPort, run(outPort))

    private def run(outPort: String): Option[String] = {
      val folder = Files.createTempDirectory("PythonEvaluate")
      def literal(text: String) = "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
      val (_, script) +: arrays = inputs
      val bindings = arrays.map { case (name, port) =>
        name + " = {" + iterArray(port).map { case (key, file) => literal(key) + ": " + literal(file.getPath) }.mkString(", ") + "}"
      } ++ _componentInstance.getComponent().outPorts.keys.map(name => name + " = " + literal(folder.resolve(name).toString))
      Files.write(folder.resolve("galvino.py"), PythonEvaluateStandIn.module.getBytes("UTF-8"))
      Files.write(folder.resolve("script.py"), (bindings :+ script.content()).mkString("\n").getBytes("UTF-8"))
      val errors = new StringBuilder
      try {
        if (Process(Seq("python3", "-B", "script.py"), folder.toFile).!(ProcessLogger(_ => (), errors ++= _ + "\n")) != 0)
          throw new IllegalStateException(_componentInstance.name + " failed:\n" + errors)
        Some(new String(Files.readAllBytes(folder.resolve(outPort)), "UTF-8"))
      } finally {
        folder.toFile.listFiles().foreach(_.delete())
        folder.toFile.delete()
      }
    }
  }

  object PythonEvaluateStandIn {
    /** The galvino module that scripts import. */
    val module: String =
      """import csv
        |
        |class TableWriter:
        |    def __init__(self, path, columns):
        |        self.file = open(path, "w", newline="")
        |        self.writer = csv.DictWriter(self.file, columns, delimiter="\t", lineterminator="\n")
        |        self.writer.writeheader()
        |        self.file.flush()
        |
        |    def writerow(self, row):
        |        self.writer.writerow(row)
        |        self.file.flush()
        |""".stripMargin
  }
}

package tools.types {
  import org.galvino.core.readers.networkParser.Tools.addDataTypeToRepository

  object DataTypeLoader {
    private var isLoaded = false
    def load(): Unit = if (!isLoaded) {
      isLoaded = true
      galvino.builtin.types.DataTypeLoader.load()
      addDataTypeToRepository("Latex", "BinaryFolder", "MULTIFILE", null)
      addDataTypeToRepository("CSVList", "BinaryFolder", "MULTIFILE", null)
      addDataTypeToRepository("LogMatrix", "CSV", "FILE", "csv")
    }
  }
}
