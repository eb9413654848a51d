/*
 * Wraps a sequencing trim step as a network component: building a Trimmer binds its upstream
 * ports, records the paired and score parameters, registers the instance and exposes trimmedReads
 * as its only output. The order of construction matters, since _ci aliases _componentInstance and
 * must exist before any port is bound or parameter set. _fillComponentInterface declares the
 * component's ports, parameters, Java launcher and jar requirement against a repository. The
 * companion object offers the same two construction forms as factories.
 */
package galvino.sequencing

import scala.collection.JavaConversions._
import org.galvino.runtime._
import java.io.File
import org.galvino.core.network.ArrayStatus
import org.galvino.core.network.ComponentInstance
import org.galvino.core.network.InPort
import org.galvino.core.network.OutPort
import org.galvino.core.network.Parameter
import org.galvino.core.network.ParameterType
import org.galvino.core.network.Repository
import org.galvino.core.network.Requirement
import org.galvino.core.network.RequirementResource
import galvino.sequencing.types.DataTypeLoader

class Trimmer @IgnoreName() (
		data: Port,
		perBaseSeqQual: Port = null,
		trimInfo: Port = null,
		paired: Boolean = true,
		score: Int = 30,
		_name: String = null) 
		extends Component("galvino.sequencing.Trimmer", "1.0", new File("/home/jdoe/galvino/bundles/sequencing/components/Trimmer")) 
		with Product1[Port] {
	

	/**
	 * Builds from a name-keyed map, falling back to the primary constructor's defaults for absent
	 * keys; a value of the wrong type fails the asInstanceOf cast with a ClassCastException.
	 */
	@IgnoreName 
	def this(args: scala.collection.Map[String,Any]) = this(
			data=args.getOrElse("data", null).asInstanceOf[Port],
			perBaseSeqQual=args.getOrElse("perBaseSeqQual", null).asInstanceOf[Port],
			trimInfo=args.getOrElse("trimInfo", null).asInstanceOf[Port],
			paired=args.getOrElse("paired", true).asInstanceOf[Boolean],
			score=args.getOrElse("score", 30).asInstanceOf[Int],
			_name=args.getOrElse("_name", null).asInstanceOf[String]
	)


	/** Initialize component instance */
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)

	// Bind input ports
	private val _ci = _componentInstance
	// The data port is bound unconditionally, so a null data (for example, a map without the
	// "data" key) throws a NullPointerException here.
	data.componentInstance.connectTo(_ci, data.networkPort, _ci.getComponent.getInPort("data"), data.isForced)
	// Optional inputs are connected only when supplied. The port descriptions ask for
	// perBaseSeqQual or trimInfo, and the constructor binds whichever ones are given.
	if (perBaseSeqQual != null) { 
		perBaseSeqQual.componentInstance.connectTo(_ci, perBaseSeqQual.networkPort, _ci.getComponent.getInPort("perBaseSeqQual"), perBaseSeqQual.isForced)
	}
	if (trimInfo != null) { 
		trimInfo.componentInstance.connectTo(_ci, trimInfo.networkPort, _ci.getComponent.getInPort("trimInfo"), trimInfo.isForced)
	}
	// Parameters are stored as given, so omitting both yields paired=true and score=30.
	_ci.setParameterValue("paired", paired)
	_ci.setParameterValue("score", score)

	// Registration follows binding and parameter setup, so the instance is added fully configured.
	_addComponentInstance(_ci)

	/** Aliases for output ports */
	val trimmedReads = new Port("trimmedReads", this, _ci)
	// The output is registered under the same name as the OutPort declared in
	// _fillComponentInterface.
	_addOutPort("trimmedReads", trimmedReads)

	/** Helper methods for better Scala integration. */
	val _1 = trimmedReads

	
	/**
	 * Input ports are numbered 1 to 3 and the output 1. data, perBaseSeqQual and trimmedReads are
	 * arrays, while trimInfo is a single CSV. The final true marks the two optional inputs.
	 */
	def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addPort(new InPort(component, "data", 1, "Sequence files in FASTQ format. Use key \\\"read\\\" and \\\"mate\\\"\\n                 if defining paired-end data, and just \\\"read\\\" if not.", ArrayStatus.TRUE, repository.getDataType("BinaryFile"), false))
		component.addPort(new InPort(component, "perBaseSeqQual", 2, "Per base sequence quality. For pair-end data, the keys are \\\"read\\\" and \\\"mate\\\".\\n                  For single-end data, the key is \\\"read\\\". Either \\\"perBaseSeqQual\\\" or \\\"trimInfo\\\" \\n\\t\\t  has to be set.", ArrayStatus.TRUE, repository.getDataType("CSV"), true))
		component.addPort(new InPort(component, "trimInfo", 3, "A CSV file records regions with good quality. The format follows the \\\"trimInfo\\\"\\n\\t         output of 'SeqQC' component. Either \\\"perBaseSeqQual\\\" or \\\"trimInfo\\\" has to be set.", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
		component.addPort(new OutPort(component, "trimmedReads", 1, "An array for trimmed reads. The keys are \\\"read\\\" and \\\"mate\\\" for pair-end \\n\\t         data and only \\\"read\\\" for single-end.", ArrayStatus.TRUE, repository.getDataType("BinaryFile")))

		component.addParameter(new Parameter("paired", ParameterType.fromString("boolean"), "A boolean for pair-end data. The default is: true.", "true"))
		component.addParameter(new Parameter("score", ParameterType.fromString("int"), "The quality threshold for trimming the reads.\\n\\t\\t  Regions with mean score per base lower than this threshold \\n\\t\\t  will be trimmed. The default is: 30.", "30"))

		// The launcher runs the Java class Trimmer, with Trimmer.java as its source.
		val launcherArgs = new java.util.HashMap[String,String]()
		launcherArgs.put("class", "Trimmer")
		launcherArgs.put("source", "Trimmer.java")
		component.addLauncher(_makeLauncher("java", launcherArgs, component))

		// One requirement carries a single jar resource, rnaSeq.jar.
		var req: Requirement = null
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "jar", "rnaSeq.jar"))
		component.addRequires(req)
	}
	
	def _loadBundleDataTypes() {
		DataTypeLoader.load()
	}

}

/**
 * Both apply forms delegate directly to the matching constructor.
 */
object Trimmer {
	@IgnoreName 
	def apply(data: Port, perBaseSeqQual: Port = null, trimInfo: Port = null, paired: Boolean = true, score: Int = 30, _name: String = null) = 
	new Trimmer(data=data, perBaseSeqQual=perBaseSeqQual, trimInfo=trimInfo, paired=paired, score=score, _name=_name)
		
	@IgnoreName 
	def apply(args: scala.collection.Map[String,Any]) =
		new Trimmer(args)
}
