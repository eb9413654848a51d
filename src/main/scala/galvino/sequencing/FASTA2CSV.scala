/*
 * Declares an external Perl script as a workflow component that takes a FASTA input and produces
 * one CSV output named "out". _fillComponentInterface registers the ports, two string parameters
 * naming the output columns, and a "perl" launcher. Construction creates an instance, connects the
 * upstream FASTA port, sets both parameters, and exposes "out" as the single product element.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.microarray._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._
class FASTA2CSV @IgnoreName() (in: FASTA,seqCol: String = "seq",idCol: String = "id", _name: String = null) extends Component("galvino.sequencing.FASTA2CSV", "1.0", new java.io.File("/home/jdoe/anduril/bundles/sequencing/components/FASTA2CSV")) with Product1[CSV] {
/**
 * Map-based constructor: missing seqCol or idCol fall back to "seq" and "id", the same defaults as
 * the primary constructor, while a missing in gives null.
 */
@IgnoreName
def this(args: scala.collection.Map[String, Any]) = this(
args.getOrElse("in", null).asInstanceOf[FASTA],
args.getOrElse("seqCol", "seq").asInstanceOf[String],
args.getOrElse("idCol", "id").asInstanceOf[String],
args.getOrElse("_name", null).asInstanceOf[String]
)
 override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository) {
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
component.addPort(new org.galvino.core.network.InPort(component, "in", 1, "FASTA sequences", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA"), false));
component.addPort(new org.galvino.core.network.OutPort(component, "out", 1, "Converted CSV file with identifiers as 1st column and \\n\\t\\t sequences as 2nd column.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV")));
// Defaults given here ("seq", "id") repeat the constructor defaults; changing one place without
// the others makes them disagree.
component.addParameter(new org.galvino.core.network.Parameter("seqCol", org.galvino.core.network.ParameterType.fromString("string"), "Name of the sequence column of the output file", "seq"));
component.addParameter(new org.galvino.core.network.Parameter("idCol", org.galvino.core.network.ParameterType.fromString("string"), "Name of the identifier column of the output file.", "id"));
{
var launcherArgs = new java.util.HashMap[String, String]()
// Script file the "perl" launcher will run.
launcherArgs.put("file", "FASTA2CSV.pl")
component.addLauncher(_makeLauncher("perl", launcherArgs, component));
}
  }
 override protected def _loadBundleDataTypes() {
DataTypeLoader.load()
  }
override val _componentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// The upstream FASTA port is linked to the in-port named "in", which must match the port
// registered in _fillComponentInterface.
in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
// Parameter values are always set explicitly from the constructor arguments, so the registered
// defaults apply only when those arguments are left at their defaults.
_ci.setParameterValue("seqCol", seqCol)
_ci.setParameterValue("idCol", idCol)
  _addComponentInstance(_ci)
val out = new Port("out", this, _ci); _addOutPort("out", out)
/**
 * _1 makes the "out" port the Product1[CSV] element.
 */
val _1 = out
}
object FASTA2CSV {
@IgnoreName
def apply(in: FASTA,seqCol: String = "seq",idCol: String = "id", _name: String = null): FASTA2CSV = new FASTA2CSV(in,seqCol,idCol, _name)
@IgnoreName
def apply(args: scala.collection.Map[String, Any]): FASTA2CSV = new FASTA2CSV(args)
}
