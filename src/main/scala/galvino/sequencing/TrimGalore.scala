/*
 * Wraps a bash-launched read-trimming tool as a pipeline component with reads and optional mates
 * inputs and three outputs. The constructor first builds the component instance, then connects the
 * upstream ports, writes every argument into that instance as a parameter, registers it, and
 * finally creates the trimmed, report and stats output ports. Those ports double as the Product3
 * members _1, _2 and _3. _fillComponentInterface describes the same ports, parameters, launcher
 * and external requirements to a repository. The map constructor and both companion apply methods
 * all end in the primary constructor, using the same defaults.
 */
package galvino.sequencing

import java.io.File

import galvino.builtin.{BinaryFolder, CSV}
import galvino.microarray.SequenceSet
import galvino.sequencing.types.DataTypeLoader

import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * Only reads has no default, so every construction path must supply it. A null mates, the default,
 * means no mates connection is made.
 */
class TrimGalore @IgnoreName() (
	reads: SequenceSet,
	mates: SequenceSet = null,
	paired: Boolean = true,
	runFastqc: Boolean = true,
	gzip: Boolean = true,
	minQuality: Int = 30,
	minLength: Int = 50,
	stringency: Int = 2,
	qualityScore: String = "phred33",
	adapter: String = "",
	extraArgs: String = "",
	fastqcArgs: String = "",
	clipR1: Int = 0,
	clipR2: Int = 0,
	_name: String = null
)
extends Component("galvino.sequencing.TrimGalore", "1.1", new File("/home/builder/galvino/bundles/sequencing/components/TrimGalore"))
with Product3[FASTQ, BinaryFolder, CSV] {

	/**
	 * This must be the first val. Scala initialises class-body vals in order, so any step below
	 * that ran before it would see _ci as null.
	 */
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance

	// Connect the input ports; mates is optional
	reads.componentInstance.connectTo(_ci, reads.networkPort, _ci.getComponent.getInPort("reads"), reads.isForced)
	// Reads is dereferenced with no null check, so it must be non-null. Mates is connected only
	// when given, which lets a single-end run leave that port unconnected.
	if (mates != null) {
		mates.componentInstance.connectTo(_ci, mates.networkPort, _ci.getComponent.getInPort("mates"), mates.isForced)
	}

	// Each value is stored under the name its Parameter carries in _fillComponentInterface. The
	// constructor defaults match the default strings there, for example minQuality 30 and "30", or
	// stringency 2 and "2".
	_ci.setParameterValue("paired", paired)
	_ci.setParameterValue("runFastqc", runFastqc)
	_ci.setParameterValue("gzip", gzip)
	_ci.setParameterValue("minQuality", minQuality)
	_ci.setParameterValue("minLength", minLength)
	_ci.setParameterValue("stringency", stringency)
	_ci.setParameterValue("qualityScore", qualityScore)
	_ci.setParameterValue("adapter", adapter)
	_ci.setParameterValue("extraArgs", extraArgs)
	_ci.setParameterValue("fastqcArgs", fastqcArgs)
	_ci.setParameterValue("clipR1", clipR1)
	_ci.setParameterValue("clipR2", clipR2)
	// The instance is registered only after all parameters are set, so it is registered fully
	// configured.
	_addComponentInstance(_ci)

	/**
	 * The output port names must match the OutPort names declared in _fillComponentInterface. The
	 * order matches the Product3 types: trimmed is _1 (FASTQ), report is _2 (BinaryFolder) and
	 * stats is _3 (CSV).
	 */
	val trimmed = new Port("trimmed", this, _ci)
	_addOutPort("trimmed", trimmed)
	val _1 = trimmed

	val report = new Port("report", this, _ci)
	_addOutPort("report", report)
	val _2 = report

	val stats = new Port("stats", this, _ci)
	_addOutPort("stats", stats)
	val _3 = stats

	/**
	 * Describes the component to the repository: its bundle, instance class, ports, parameters,
	 * launcher and requirements. Data types are looked up by name, so they must already be known
	 * to the repository.
	 */
	protected override def _fillComponentInterface(component: NComponent, repository: Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// Inputs are numbered 1 and 2, and outputs 1 to 3, separately. Only trimmed is an array
		// (ArrayStatus.TRUE), holding the Reads and Mates entries its description names.
		component.addPort(new InPort(component,"reads",1,"Input reads in fastq format, can be gzipped.",ArrayStatus.FALSE,repository.getDataType("SequenceSet"),false))
		component.addPort(new InPort(component,"mates",2,"Input mates in fastq format, can be gzipped.",ArrayStatus.FALSE,repository.getDataType("SequenceSet"),true))
		component.addPort(new OutPort(component,"trimmed",1,"""Array of trimmed reads (key: Reads) and mates (key: Mates) in fastq format, can be gzipped \n            based on the <code>gzip</code> parameter.""",ArrayStatus.TRUE,repository.getDataType("FASTQ")))
		component.addPort(new OutPort(component,"report",2,"""Folder containing quality (if <code>runFastqc</code> is specified) and trimming reports. This folder can be fed to\n            SimpleWebPage component with index=\"fastqc_report.html\".""",ArrayStatus.FALSE,repository.getDataType("BinaryFolder")))
		component.addPort(new OutPort(component,"stats",3,"Summary stats",ArrayStatus.FALSE,repository.getDataType("CSV")))
		// Each parameter carries its type name and a default written as a string that matches the
		// constructor default.
		component.addParameter(new Parameter("paired",ParameterType.fromString("boolean"),"""Set true for paired-end reads.""","true"))
		component.addParameter(new Parameter("runFastqc",ParameterType.fromString("boolean"),"""Set true for running fastqc after trimming.""","true"))
		component.addParameter(new Parameter("gzip",ParameterType.fromString("boolean"),"""Set true for gzipping the output.""","true"))
		component.addParameter(new Parameter("minQuality",ParameterType.fromString("int"),"""Threshold for quality trimming.""","30"))
		component.addParameter(new Parameter("minLength",ParameterType.fromString("int"),"""Minimum read length required to keep the read after trimming.""","50"))
		component.addParameter(new Parameter("stringency",ParameterType.fromString("int"),"""Overlap with adapter sequence required to trim a sequence.""","2"))
		component.addParameter(new Parameter("qualityScore",ParameterType.fromString("string"),"""The quality score for input files which can be \"phred33\" or \"phred64\".""","phred33"))
		component.addParameter(new Parameter("adapter",ParameterType.fromString("string"),"""Alternative adapter to be trimmed. If Null, the default first 13 bases of Illumina adapter will be used.""",""""""))
		component.addParameter(new Parameter("extraArgs",ParameterType.fromString("string"),"""Extra flags to be passed to trim_galore.""",""""""))
		component.addParameter(new Parameter("fastqcArgs",ParameterType.fromString("string"),"""Extra flags to be passed to fastqc.""",""""""))
		component.addParameter(new Parameter("clipR1",ParameterType.fromString("int"),"""Clip the first \"int\" number of bases from reads input.""","0"))
		component.addParameter(new Parameter("clipR2",ParameterType.fromString("int"),"""Clip the first \"int\" number of bases from mates input.""","0"))
		// The bash launcher receives its script name through the "file" key of this map.
		val launcherArgs = new java.util.HashMap[String,String]()
		launcherArgs.put("file","TrimGalore.bash")
		component.addLauncher(_makeLauncher("bash",launcherArgs,component))
		
		// Requirements
		var req: Requirement = null 
		// A single var is reused for all three requirements. Each one gets its resource and is
		// added to the component before the var is reassigned.
		req = new Requirement(null, "http://www.bioinformatics.babraham.ac.uk/projects/trim_galore/", null, false) 
		req.addResource(new RequirementResource(req, "manual", "trim_galore"))
		component.addRequires(req)
		
		req = new Requirement(null, "http://www.bioinformatics.babraham.ac.uk/projects/fastqc/", null, false) 
		req.addResource(new RequirementResource(req, "manual", "fastqc"))
		component.addRequires(req)
		
		req = new Requirement(null, "https://github.com/marcelm/cutadapt", null, false) 
		// Unlike the two "manual" resources above, this one is marked "python".
		req.addResource(new RequirementResource(req, "python", "cutadapt"))
		component.addRequires(req)
		
	}

	/**
	 * A missing key falls back to the same default as the primary constructor. A value of the
	 * wrong type throws ClassCastException. A key present with a null value gives 0 or false for
	 * the Int and Boolean fields, since null.asInstanceOf[Int] is 0, rather than the listed
	 * default.
	 */
	@IgnoreName
	def this(args:scala.collection.Map[String,Any]) = this(
		reads = args.getOrElse("reads",null).asInstanceOf[SequenceSet],
		mates = args.getOrElse("mates",null).asInstanceOf[SequenceSet],
		paired = args.getOrElse("paired",true).asInstanceOf[Boolean],
		runFastqc = args.getOrElse("runFastqc",true).asInstanceOf[Boolean],
		gzip = args.getOrElse("gzip",true).asInstanceOf[Boolean],
		minQuality = args.getOrElse("minQuality",30).asInstanceOf[Int],
		minLength = args.getOrElse("minLength",50).asInstanceOf[Int],
		stringency = args.getOrElse("stringency",2).asInstanceOf[Int],
		qualityScore = args.getOrElse("qualityScore","phred33").asInstanceOf[String],
		adapter = args.getOrElse("adapter","").asInstanceOf[String],
		extraArgs = args.getOrElse("extraArgs","").asInstanceOf[String],
		fastqcArgs = args.getOrElse("fastqcArgs","").asInstanceOf[String],
		clipR1 = args.getOrElse("clipR1",0).asInstanceOf[Int],
		clipR2 = args.getOrElse("clipR2",0).asInstanceOf[Int],
		_name = args.getOrElse("_name",null).asInstanceOf[String]
	)

	/**
	 * Loads the bundle's data types through DataTypeLoader.
	 */
	protected override def _loadBundleDataTypes() {
		DataTypeLoader.load()
	}

}

/**
 * Factory methods that build the component without new, one with named arguments and one from a
 * map. Both pass straight through to the matching constructor.
 */
object TrimGalore {
	@IgnoreName
	def apply(
		reads: SequenceSet,
		mates: SequenceSet = null,
		paired: Boolean = true,
		runFastqc: Boolean = true,
		gzip: Boolean = true,
		minQuality: Int = 30,
		minLength: Int = 50,
		stringency: Int = 2,
		qualityScore: String = "phred33",
		adapter: String = "",
		extraArgs: String = "",
		fastqcArgs: String = "",
		clipR1: Int = 0,
		clipR2: Int = 0,
		_name:String=null	) = new TrimGalore(reads, mates, paired, runFastqc, gzip, minQuality, minLength, stringency, qualityScore, adapter, extraArgs, fastqcArgs, clipR1, clipR2, _name=_name)

	@IgnoreName
	def apply(args:scala.collection.Map[String,Any]) = new TrimGalore(args)
}
