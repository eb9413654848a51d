/*
 * Wraps one workflow component that reads a single SAM alignment stream, splits it by a string
 * flag parameter, and offers the two resulting SAM streams as output ports. The constructor
 * creates the component instance, wires the upstream port into the in-port named "alignment",
 * stores the flag, registers the instance, and only then builds the two output ports.
 * _fillComponentInterface declares those same port and parameter names, plus a python launcher for
 * flag.py. The map-based constructor and the companion's apply methods are other ways to reach the
 * primary constructor.
 */
package galvino.sequencing

import java.io.File
import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}

import galvino.sequencing.types.DataTypeLoader._

class AligFilterFlag(alignment:Port,flag:String="64",_name : String = null) extends Component("galvino.sequencing.AligFilterFlag", "1.1",new File("/home/user/galvino/bundles/sequencing/components/AligFilterFlag")) with Product2[Port,Port]{
	override val _componentInstance:ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// The in-port is found by the name "alignment", so this string must match the InPort declared
	// in _fillComponentInterface; the upstream port's forced state is passed through.
	alignment.componentInstance.connectTo(_ci,alignment.networkPort,_ci.getComponent.getInPort("alignment"),alignment.isForced())
	_ci.setParameterValue("flag", flag)
	// Output ports
	_addComponentInstance(_ci)
	val splitAlignments1:Port = new Port("splitAlignments1", this, _ci)
	_addOutPort("splitAlignments1", splitAlignments1)
	/**
	 * _1 and _2 alias the two outputs for Product2, so a caller can take both split streams at
	 * once, e.g. val (withFlag, rest) style access.
	 */
	val _1 :Port = splitAlignments1
	val splitAlignments2:Port = new Port("splitAlignments2", this, _ci)
	_addOutPort("splitAlignments2", splitAlignments2)
	val _2 :Port = splitAlignments2

// Describes the ports, parameters, launcher and requirements of this component
def _fillComponentInterface(component:org.galvino.core.network.Component, repository:org.galvino.core.network.Repository):Unit={
	component.setBundle(repository.getBundle("sequencing"))
	component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
	component.addPort(new InPort(component, "alignment", 1,
		"A SAM file with the alignments.", ArrayStatus.FALSE, repository.getDataType("SAM"),false))
	component.addPort(new OutPort(component, "splitAlignments1", 1,
		"Alignments with the flag value.", ArrayStatus.FALSE, repository.getDataType("SAM")))
	component.addPort(new OutPort(component, "splitAlignments2", 2,
		"Rest of the alignments.", ArrayStatus.FALSE, repository.getDataType("SAM")))
	component.addParameter(new Parameter("flag" , ParameterType.fromString("string"),
		"""The flag value to use for filtering, default is 64 which separates alignments based on first or second pair\n                from a paired end read""" , "64" ))
	val launcherArgs=new java.util.HashMap[String,String]()
	launcherArgs.put("file", "flag.py")
	component.addLauncher(_makeLauncher("python",launcherArgs,component))
	// A single requirement is declared: python, with a manual resource.
	var req:org.galvino.core.network.Requirement=null
	req=new Requirement(null,"http://www.python.org/",null,false)
	req.addResource(new RequirementResource(req, "manual", "python"))
	component.addRequires(req)
}

def _loadBundleDataTypes():Unit={
	load()
}

/**
 * Missing keys get the primary constructor's defaults: null port, "64" flag, null name; a
 * non-String flag value makes the cast throw.
 */
@IgnoreName
def this(args : scala.collection.Map[String,Any]) = this(
	args.getOrElse("alignment",null).asInstanceOf[Port]
		,
	args.getOrElse("flag","64").asInstanceOf[String]
		,
	args.getOrElse("_name",null).asInstanceOf[String]
)
}
object AligFilterFlag {
@IgnoreName
def apply(alignment:Port,flag:String="64",_name : String = null) = new AligFilterFlag(alignment,flag,_name)
@IgnoreName
def apply(args : scala.collection.Map[String,Any]) =	new AligFilterFlag(args)
}
