// Stand-in for the galvino.builtin bundle, which is not here: its data types, their loader, and
// the components that the sequencing functions call (see org.galvino.runtime.StandInComponent).
// The contents it knows are an INPUT's file and a StringInput's text.
package galvino

import org.galvino.runtime.{Port, SingleOutputStandIn, StandInFactory}

package object builtin {
  type BinaryFile = Port
  type BinaryFolder = Port
  type CSV = Port
  type TextFile = Port
  type HTML = Port
  type HTMLFile = Port
  type XML = Port
  type Properties = Port
  type ImageList = Port
  type PythonSource = Port

  private def singleOutput(name: String) = new StandInFactory(args => new SingleOutputStandIn("galvino.builtin." + name, args))
  /** Its content is its text. */
  val StringInput = new StandInFactory(args => new SingleOutputStandIn("galvino.builtin.StringInput", args) {
    override def _content(outPort: String): Option[String] = Some(args.head._2.toString)
  })
  val OUTPUT = singleOutput("OUTPUT")
  val Folder2Array = singleOutput("Folder2Array")
  val Array2CSV = singleOutput("Array2CSV")
  val Array2Folder = singleOutput("Array2Folder")
}

package builtin {

  import org.galvino.core.network.{ArrayStatus, OutPort, Parameter, ParameterType, Repository}
  import org.galvino.runtime.Component

  /** A file given to the workflow: its one output is the file at path. */
  class INPUT(path: String, name: String) extends Component("galvino.builtin.INPUT", "1.0", null) with Product1[Port] {
    override protected val _componentInstance = _makeComponentInstance(name)
    _componentInstance.setParameterValue("path", path)
    _addComponentInstance(_componentInstance)
    val out = new Port("out", this, _componentInstance)
    _addOutPort("out", out)
    val _1: Port = out
    def force: Port = out.force
    override def _content(outPort: String): Option[String] =
      Some(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), "UTF-8"))

    protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
      component.addPort(new OutPort(component, "out", 1, "The file", ArrayStatus.FALSE, repository.getDataType("BinaryFile")))
      component.addParameter(new Parameter("path", ParameterType.fromString("string"), "Path of the file", null))
    }
    protected def _loadBundleDataTypes(): Unit = types.DataTypeLoader.load()
  }

  object INPUT {
    def apply(path: String, name: String = null): INPUT = new INPUT(path, name)
  }

  package types {
    import org.galvino.core.readers.networkParser.Tools.addDataTypeToRepository

    object DataTypeLoader {
      private var isLoaded = false
      def load(): Unit = if (!isLoaded) {
        isLoaded = true
        addDataTypeToRepository("BinaryFile", null, "FILE", null)
        addDataTypeToRepository("BinaryFolder", null, "MULTIFILE", null)
        addDataTypeToRepository("TextFile", "BinaryFile", "FILE", "txt")
        addDataTypeToRepository("CSV", "TextFile", "FILE", "csv")
        addDataTypeToRepository("HTML", "BinaryFolder", "MULTIFILE", null)
        addDataTypeToRepository("HTMLFile", "TextFile", "FILE", "html")
        addDataTypeToRepository("XML", "TextFile", "FILE", "xml")
        addDataTypeToRepository("Properties", "TextFile", "FILE", "properties")
        addDataTypeToRepository("ImageList", "BinaryFolder", "MULTIFILE", null)
        addDataTypeToRepository("PythonSource", "TextFile", "FILE", "py")
      }
    }
  }
}
