// Stand-in for the galvino.microarray bundle, which is not here: its data types and their loader.
package galvino

import org.galvino.runtime.Port

package object microarray {
  type FASTA = Port
  type SequenceSet = Port
}

package microarray.types {
  import org.galvino.core.readers.networkParser.Tools.addDataTypeToRepository

  object DataTypeLoader {
    private var isLoaded = false
    def load(): Unit = if (!isLoaded) {
      isLoaded = true
      galvino.builtin.types.DataTypeLoader.load()
      addDataTypeToRepository("SequenceSet", "TextFile", "FILE", null)
      addDataTypeToRepository("FASTA", "SequenceSet", "FILE", "fasta")
      addDataTypeToRepository("SampleGroupTable", "CSV", "FILE", "csv")
    }
  }
}
