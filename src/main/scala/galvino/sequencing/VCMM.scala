/*
 * Declares a sequencing component that reads a pileup binary file and yields indel and SNP tables
 * plus a text summary, run through a bash script. Building an instance links the pileup port, sets
 * the options string and publishes the three outputs, whose order as _1 to _3 follows their port
 * numbers in _fillComponentInterface. The interface also lists bash as a requirement.
 */
package galvino.sequencing

import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}
import galvino.sequencing.types._

class VCMM @IgnoreName() (pileup: Port, options: String, _name: String = null) extends Component("galvino.sequencing.VCMM", "0.1", new java.io.File("/home/builder/galvino/bundles/sequencing/components/VCMM")) with Product3[Port, Port, Port] {
	override protected val _componentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// The pileup link is made on the instance before any parameter is set or the instance is
	// registered.
	pileup.componentInstance.connectTo(_ci, pileup.networkPort, _ci.getComponent().getInPort("pileup"), pileup.isForced)
	_ci.setParameterValue("options", options)

	_addComponentInstance(_ci)
	val indel = new Port("indel", this, _ci)
	_addOutPort("indel", indel)
	val _1: Port = indel
	val snp = new Port("snp", this, _ci)
	_addOutPort("snp", snp)
	val _2: Port = snp
	val summary = new Port("summary", this, _ci)
	_addOutPort("summary", summary)
	val _3: Port = summary

	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		pileup = args.getOrElse("pileup", null).asInstanceOf[Port],
		options = args("options").asInstanceOf[String],
		_name = args.getOrElse("_name", null).asInstanceOf[String]
	)

override def _fillComponentInterface(_component: org.galvino.core.network.Component, _repository: Repository): Unit = {
_component.setBundle(_repository.getBundle("sequencing"))
_component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", _repository)
var _port: org.galvino.core.network.Port = null
_port = new InPort(_component, "pileup", 1, "Undocumented", org.galvino.core.network.ArrayStatus.FALSE, _repository.getDataType("BinaryFile"), false)
_component.addPort(_port)
_port = new OutPort(_component, "indel", 1, "Undocumented", org.galvino.core.network.ArrayStatus.FALSE, _repository.getDataType("CSV"))
_component.addPort(_port)
_port = new OutPort(_component, "snp", 2, "Undocumented", org.galvino.core.network.ArrayStatus.FALSE, _repository.getDataType("CSV"))
_component.addPort(_port)
_port = new OutPort(_component, "summary", 3, "Undocumented", org.galvino.core.network.ArrayStatus.FALSE, _repository.getDataType("TextFile"))
_component.addPort(_port)
var _parameter: Parameter = null
// A null default here mirrors the constructors, where options has no default either.
_parameter = new Parameter("options", org.galvino.core.network.ParameterType.fromString("string"), "Undocumented", null)
_component.addParameter(_parameter)
val _launcherArgs = new java.util.HashMap[String, String]
// The bash launcher is given only the script name main.bash.
_launcherArgs.put("file", "main.bash")
val _launcher = _makeLauncher("bash", _launcherArgs, _component)
_component.addLauncher(_launcher)
var _req: Requirement = null
// Records bash as a requirement, with a manual resource named bash.
_req = new Requirement(null, "http://www.gnu.org/software/bash/", null, false)
_req.addResource(new RequirementResource(_req, "manual", "bash"))
_component.addRequires(_req)
}
override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}

object VCMM {
	@IgnoreName
	def apply(pileup: Port, options: String, _name: String = null) = new VCMM(pileup, options, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new VCMM(args)
}
