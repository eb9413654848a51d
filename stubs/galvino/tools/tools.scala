// Stand-in for the galvino.tools bundle, which is not here: its data types, their loader, and the
// components that the sequencing functions call (see org.galvino.runtime.StandInComponent).
package galvino

import org.galvino.runtime.{Port, StandInComponent, StandInFactory}

package object tools {
  type Latex = Port
  type CSVList = Port
  type LogMatrix = Port

  private def standIn(name: String) = new StandInFactory(args => new StandInComponent("galvino.tools." + name, args))
  val BashEvaluate = standIn("BashEvaluate")
  val REvaluate = standIn("REvaluate")
  val PythonEvaluate = standIn("PythonEvaluate")
  val QuickBash = standIn("QuickBash")
  val CSVCleaner = standIn("CSVCleaner")
  val CSVFilter = standIn("CSVFilter")
  val ExpandCollapse = standIn("ExpandCollapse")
  val PointDistance = standIn("PointDistance")
  val SimpleWebPage = standIn("SimpleWebPage")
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
