// Stand-in for the engine's network parser tools, which are not here: registers data types in
// the shared repository of the engine stand-in.
package org.galvino.core.readers.networkParser

import org.galvino.core.network.Repository

object Tools {
  def addDataTypeToRepository(name: String, supertype: String, kind: String, extension: String): Unit =
    Repository.shared.addDataType(name, supertype, kind, extension)
}
