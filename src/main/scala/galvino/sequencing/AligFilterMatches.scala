/*
 * Wraps one workflow component that reads aligned reads in BAM form and writes two filtered SAM
 * streams, limited by an integer cutoff on alignments per read. The constructor makes the
 * component instance, connects the upstream port to the in-port named "accepted_hits", stores the
 * cutoff, registers the instance, and then creates both output ports. _fillComponentInterface
 * declares matching port and parameter names, a bash launcher for aligFilter.sh, and two
 * requirements. The map-based constructor and companion apply methods also lead to the primary
 * constructor.
 */
package galvino.sequencing

import java.io.File
import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}

import galvino.sequencing.types.DataTypeLoader._

class AligFilterMatches(accepted_hits:Port,cutoff:Int=1,_name : String = null) extends Component("galvino.sequencing.AligFilterMatches", "1.0",new File("/home/user/galvino/bundles/sequencing/components/AligFilterMatches")) with Product2[Port,Port]{
	override val _componentInstance:ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// The name "accepted_hits" must match the InPort declared below, since the in-port is looked
	// up by that string.
	accepted_hits.componentInstance.connectTo(_ci,accepted_hits.networkPort,_ci.getComponent.getInPort("accepted_hits"),accepted_hits.isForced())
	_ci.setParameterValue("cutoff", cutoff)
	// Output ports
	_addComponentInstance(_ci)
	val dataOut1:Port = new Port("dataOut1", this, _ci)
	_addOutPort("dataOut1", dataOut1)
	/**
	 * _1 and _2 expose dataOut1 and dataOut2 for Product2 tuple-style access.
	 */
	val _1 :Port = dataOut1
	val dataOut2:Port = new Port("dataOut2", this, _ci)
	_addOutPort("dataOut2", dataOut2)
	val _2 :Port = dataOut2

// Describes the ports, parameters, launcher and requirements of this component
def _fillComponentInterface(component:org.galvino.core.network.Component, repository:org.galvino.core.network.Repository):Unit={
	component.setBundle(repository.getBundle("sequencing"))
	component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
	component.addPort(new InPort(component, "accepted_hits", 1,
		"The aligned RNA-seq reads in BAM format.", ArrayStatus.FALSE, repository.getDataType("BAM"),false))
	component.addPort(new OutPort(component, "dataOut1", 1,
		"A SAM file filtered.", ArrayStatus.FALSE, repository.getDataType("SAM")))
	component.addPort(new OutPort(component, "dataOut2", 2,
		"A SAM file filtered.", ArrayStatus.FALSE, repository.getDataType("SAM")))
	// The parameter is typed "int" with default "1", matching the constructor's Int default of 1.
	component.addParameter(new Parameter("cutoff" , ParameterType.fromString("int"),
		"The maximum number of alignments for each read wanted in the output." , "1" ))
	val launcherArgs=new java.util.HashMap[String,String]()
	launcherArgs.put("file", "aligFilter.sh")
	component.addLauncher(_makeLauncher("bash",launcherArgs,component))
	var req:org.galvino.core.network.Requirement=null
	// Two requirements are added: a manual samtools resource, then an "installer" requirement that
	// runs install.sh through bash.
	req=new Requirement(null,null,null,false)
	req.addResource(new RequirementResource(req, "manual", "samtools"))
	component.addRequires(req)
	req=new Requirement("installer",null,null,false)
	req.addResource(new RequirementResource(req, "bash", "install.sh"))
	component.addRequires(req)
}

def _loadBundleDataTypes():Unit={
	load()
}

/**
 * A missing "cutoff" key yields 1, but a key present with a null value casts to 0 through
 * asInstanceOf[Int]; a missing port or name stays null.
 */
@IgnoreName
def this(args : scala.collection.Map[String,Any]) = this(
	args.getOrElse("accepted_hits",null).asInstanceOf[Port]
		,
	args.getOrElse("cutoff",1).asInstanceOf[Int]
		,
	args.getOrElse("_name",null).asInstanceOf[String]
)
}
object AligFilterMatches {
@IgnoreName
def apply(accepted_hits:Port,cutoff:Int=1,_name : String = null) = new AligFilterMatches(accepted_hits,cutoff,_name)
@IgnoreName
def apply(args : scala.collection.Map[String,Any]) =	new AligFilterMatches(args)
}
