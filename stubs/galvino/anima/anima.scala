// Stand-in for the galvino.anima bundle, which is not here: the loader of its data types.
package galvino.anima.types

import org.galvino.core.readers.networkParser.Tools.addDataTypeToRepository

object DataTypeLoader {
  private var isLoaded = false
  def load(): Unit = if (!isLoaded) {
    isLoaded = true
    galvino.builtin.types.DataTypeLoader.load()
    addDataTypeToRepository("DNARegion", "CSV", "FILE", "csv")
  }
}
