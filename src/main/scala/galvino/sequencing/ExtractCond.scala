/*
 * Declares an external R script as a workflow component and wires one instance of it into the
 * surrounding network when constructed. _fillComponentInterface describes the component to a
 * repository: two CSV inputs, one CSV output named "table", an "r" launcher and a requirement on
 * R. The constructor body then creates the instance, connects each upstream CSV port to the
 * matching input by name, and registers the "table" output as this object's only product element.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._
class ExtractCond @IgnoreName() (exprMatrix: CSV,reference: CSV, _name: String = null) extends Component("galvino.sequencing.ExtractCond", "0.1", new java.io.File("/home/jdoe/galvino/bundles/sequencing/components/ExtractCond")) with Product1[CSV] {
/**
 * Map-based constructor for callers that pass arguments by name; a missing key gives null, which
 * matches the primary default only for _name.
 */
@IgnoreName
def this(args: scala.collection.Map[String, Any]) = this(
args.getOrElse("exprMatrix", null).asInstanceOf[CSV],
args.getOrElse("reference", null).asInstanceOf[CSV],
args.getOrElse("_name", null).asInstanceOf[String]
)
 override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository) {
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
// Input port names must equal the strings looked up with getInPort in the constructor body; the
// numbers 1 and 2 give the order of the inputs.
component.addPort(new org.galvino.core.network.InPort(component, "exprMatrix", 1, "Normalized (and log-transformed) expression matrix to make MDS plot with. Should not have NA values.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV"), false));
component.addPort(new org.galvino.core.network.InPort(component, "reference", 2, "List of input raw fastq files with Treatment (groups) information. Same format as input of <code>smallRNAprep</code>.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV"), false));
component.addPort(new org.galvino.core.network.OutPort(component, "table", 1, "Sample group table.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV")));
{
/**
 * The launcher receives the script file name, so the "r" launcher knows which script to run.
 */
var launcherArgs = new java.util.HashMap[String, String]()
launcherArgs.put("file", "extractCond.r")
component.addLauncher(_makeLauncher("r", launcherArgs, component));
}
{
var req: org.galvino.core.network.Requirement = null
// The requirement has only null fields plus one "manual" resource naming R.
req = new org.galvino.core.network.Requirement(null, null, null, false)
req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "R"))
component.addRequires(req)
}
  }
 override protected def _loadBundleDataTypes() {
DataTypeLoader.load()
  }
override val _componentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// Each input is linked from its upstream instance and port to this instance's in-port of the same
// name, carrying the upstream forced flag.
exprMatrix.componentInstance.connectTo(_ci, exprMatrix.networkPort, _ci.getComponent.getInPort("exprMatrix"), exprMatrix.isForced)
reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent.getInPort("reference"), reference.isForced)
  _addComponentInstance(_ci)
val table = new Port("table", this, _ci); _addOutPort("table", table)
/**
 * _1 fills Product1[CSV] with the "table" port.
 */
val _1 = table
}
/**
 * Factory methods that only forward to the two constructors.
 */
object ExtractCond {
@IgnoreName
def apply(exprMatrix: CSV,reference: CSV, _name: String = null): ExtractCond = new ExtractCond(exprMatrix,reference, _name)
@IgnoreName
def apply(args: scala.collection.Map[String, Any]): ExtractCond = new ExtractCond(args)
}
