/*
 * Declares a pipeline component that aligns bisulfite sequencing reads with Bismark and exposes
 * six result ports. The constructor wires the upstream inputs into a new component instance,
 * copies each setting onto it as a named parameter, registers the instance and then creates the
 * output ports. _fillComponentInterface describes the same ports and parameters to the repository,
 * with a bash launcher and tool requirements. That description must use the same port and
 * parameter names as the constructor. The map constructor and the companion's apply methods build
 * the same component from named arguments or a map of values.
 */
package galvino.sequencing

import java.io.File

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}

import galvino.builtin._
import galvino.microarray._
import galvino.tools._
import org.galvino.runtime._

/**
 * The defaults here (fastq, bowtie2, paired, trimming 1 and 2 bases) must match the default
 * strings in _fillComponentInterface, the map constructor and the companion apply. Otherwise
 * components built by different routes would disagree.
 */
class BismarkAlign @IgnoreName() (reads: SequenceSet, refGenome: BinaryFolder, mates: SequenceSet=null, inputFormat: String = "fastq", aligner: String="bowtie2", alignExtra: String="", paired: Boolean=true, extract: Boolean=true, directional: Boolean=true, dupRemoval: Boolean=true, deleteNonCpG: Boolean=true, extractExtra: String="", ignoreR1: Int=1, ignoreR2: Int=2, _name: String=null) extends Component("galvino.sequencing.BismarkAlign", "1.0", new File("/home/user/galvino/bundles/sequencing/components/BismarkAlign")) with Product6[CSV, BED, BAM, BinaryFile, HTMLFile, BinaryFolder] {
	/**
	 * The component instance is created first because every connection, parameter and port below
	 * refers to it through _ci.
	 */
	override val _componentInstance = _makeComponentInstance(_name)
	private	val _ci = _componentInstance
	// reads and refGenome are dereferenced unconditionally, so both must be non-null. A null value
	// fails here with a NullPointerException before any parameter is set.
	reads.componentInstance.connectTo(_ci, reads.networkPort, _ci.getComponent().getInPort("reads"), reads.isForced)
	refGenome.componentInstance.connectTo(_ci, refGenome.networkPort, _ci.getComponent().getInPort("refGenome"), refGenome.isForced)
	// mates defaults to null and is only connected when given. This matches the mates in-port
	// being declared optional in _fillComponentInterface.
	if (mates != null)
		mates.componentInstance.connectTo(_ci, mates.networkPort, _ci.getComponent().getInPort("mates"), mates.isForced)
	// Parameter names must match the names registered with addParameter in
	// _fillComponentInterface. The values are passed as typed Scala values, while the interface
	// declares the defaults as strings.
	_ci.setParameterValue("inputFormat", inputFormat)
	_ci.setParameterValue("aligner", aligner)
	_ci.setParameterValue("alignExtra", alignExtra)
	_ci.setParameterValue("paired", paired)
	_ci.setParameterValue("extract", extract)
	_ci.setParameterValue("directional", directional)
	_ci.setParameterValue("dupRemoval", dupRemoval)
	_ci.setParameterValue("deleteNonCpG", deleteNonCpG)
	_ci.setParameterValue("extractExtra", extractExtra)
	_ci.setParameterValue("ignoreR1", ignoreR1)
	_ci.setParameterValue("ignoreR2", ignoreR2)
	// The instance is registered only after its inputs and parameters are set, and before any
	// output port is created from it.
	this._addComponentInstance(_ci)

	// Output ports
	val methylationCalls = new Port("methylationCalls", this, _ci)
	// Each output is registered under the same name as its OutPort in _fillComponentInterface.
	this._addOutPort("methylationCalls", methylationCalls)
	/**
	 * _1 through _6 alias the outputs in port-number order (methylationCalls, bedGraph, alignment,
	 * Mbias, report, analysis). This lets the component be used as a Product6 whose element types
	 * follow CSV, BED, BAM, BinaryFile, HTMLFile, BinaryFolder.
	 */
	val _1 = methylationCalls
	val bedGraph = new Port("bedGraph", this, _ci)
	this._addOutPort("bedGraph", bedGraph)
	val _2 = bedGraph
	val alignment = new Port("alignment", this, _ci)
	this._addOutPort("alignment", alignment)
	val _3 = alignment
	val Mbias = new Port("Mbias", this, _ci)
	this._addOutPort("Mbias", Mbias)
	val _4 = Mbias
	val report = new Port("report", this, _ci)
	this._addOutPort("report", report)
	val _5 = report
	val analysis = new Port("analysis", this, _ci)
	this._addOutPort("analysis", analysis)
	val _6 = analysis


	/**
	 * Builds the repository-side interface: the bundle, the instance class, three numbered
	 * in-ports, six numbered out-ports, eleven parameters, one launcher and five requirements.
	 * Data types are looked up by name in the repository.
	 */
	protected override def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addPort(new InPort(component, "reads", 1, "Input reads in fastq or fasta format", ArrayStatus.FALSE, repository.getDataType("SequenceSet"), false))
		component.addPort(new InPort(component, "refGenome", 2, """The folder containing the converted reference genome. The conversion can be\n            performed using <code>bismark_genome_preparation</code> tool.""", ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), false))
		// The final true marks mates as optional, unlike reads and refGenome which pass false.
		component.addPort(new InPort(component, "mates", 3, "Input mates in fastq or fasta format", ArrayStatus.FALSE, repository.getDataType("SequenceSet"), true))
		component.addPort(new OutPort(component, "methylationCalls", 1, """Methylation calls in CpG context. For other contexts,\n            check bismark documentation and include appropriate parameters in \n            <code>extractExtra</code> parameter. The CSV contains the following columns:\n            chr, position, strand, coverage, MethC.""", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new OutPort(component, "bedGraph", 2, """BedGraph output for methylation calls in CpG context. For other contexts,\n            check bismark documentation and include appropriate parameters in \n            <code>extractExtra</code> parameter.""", ArrayStatus.FALSE, repository.getDataType("BED")))
		component.addPort(new OutPort(component, "alignment", 3, """Aligned reads in BAM format. If the parameter <code>dupRemoval</code> is set to true,\n            this output will be deduplicated.""", ArrayStatus.FALSE, repository.getDataType("BAM")))
		component.addPort(new OutPort(component, "Mbias", 4, "M-bias file reporting methylation percentage at different positions of reads in different contexts.", ArrayStatus.FALSE, repository.getDataType("BinaryFile")))
		component.addPort(new OutPort(component, "report", 5, "The report of alignment, methylation extraction and deduplication (if performed).", ArrayStatus.FALSE, repository.getDataType("HTMLFile")))
		component.addPort(new OutPort(component, "analysis", 6, "Folder containing all produced files other than outputs.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		// Each default is given as a string: "true" for booleans and "1" or "2" for ints. The
		// declared type string ("string", "boolean", "int") is converted by
		// ParameterType.fromString.
		component.addParameter(new Parameter("inputFormat", ParameterType.fromString("string"), """Input format, fastq or fasta.""", "fastq"))
		component.addParameter(new Parameter("aligner", ParameterType.fromString("string"), """The aligner to be used, can be \"bowtie\" or \"bowtie2\". The input <code>refGenome</code> should \n            be constructed with the same aligner.""", "bowtie2"))
		component.addParameter(new Parameter("alignExtra", ParameterType.fromString("string"), "Extra flags to be passed to the align function. Check bisrmak documentation.", ""))
		component.addParameter(new Parameter("paired", ParameterType.fromString("boolean"), "Set true for paired-end reads.", "true"))
		component.addParameter(new Parameter("extract", ParameterType.fromString("boolean"), "Whether to extract methylation from bam file.", "true"))
		component.addParameter(new Parameter("directional", ParameterType.fromString("boolean"), """Set true for directional BS-Seq libraries. In directional alignment, reads will\n            be aligned to the original top and bottom strands. In non-directional alignment, reads\n            will be aligned to original top and bottom strands in addition to the strands complementary\n            to original top and bottom strands.""", "true"))
		component.addParameter(new Parameter("dupRemoval", ParameterType.fromString("boolean"), "Set true for performing duplicate removal. Do not use with RRBS data!", "true"))
		component.addParameter(new Parameter("deleteNonCpG", ParameterType.fromString("boolean"), "Set true for deleting non-CpG context files.", "true"))
		component.addParameter(new Parameter("extractExtra", ParameterType.fromString("string"), "Extra flags to be passed to the methylation extraction function. Check bismark documentation.", ""))
		component.addParameter(new Parameter("ignoreR1", ParameterType.fromString("int"), """Ignore the first \"number\" of bp from the 5’ end of reads when \n            processing the methylation call string.""", "1"))
		component.addParameter(new Parameter("ignoreR2", ParameterType.fromString("int"), """Ignore the first \"number\" of bp from the 5’ end of mates when \n            processing the methylation call string. (only with paired end).""", "2"))
		// The bash launcher receives the script file name as its "file" argument. The script is
		// what actually runs the alignment, extraction and deduplication.
		val launcherArgs = new java.util.HashMap[String,String]()
		launcherArgs.put("file", "BismarkAlign.sh")
		component.addLauncher(_makeLauncher("bash", launcherArgs, component))
		// A single var is reused for each requirement. Every Requirement is added with addRequires
		// before req is reassigned, so the order of addResource and addRequires per block matters.
		var req :Requirement = null
		req = new Requirement(null, "http://www.bioinformatics.babraham.ac.uk/projects/bismark/", null, false)
		req.addResource(new RequirementResource(req, "manual", "bismark"))
		component.addRequires(req)
		req = new Requirement(null, "http://samtools.sourceforge.net/", null, false)
		req.addResource(new RequirementResource(req, "manual", "samtools"))
		component.addRequires(req)
		req = new Requirement(null, "http://bowtie-bio.sourceforge.net/index.shtml", null, false)
		req.addResource(new RequirementResource(req, "manual", "bowtie"))
		component.addRequires(req)
		req = new Requirement(null, "http://bowtie-bio.sourceforge.net/bowtie2/index.shtml", null, false)
		req.addResource(new RequirementResource(req, "manual", "bowtie2"))
		component.addRequires(req)
		// This requirement has no URL and a resource of kind bash pointing at install.sh, unlike
		// the four manual entries above.
		req = new Requirement("installer", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)
	}

	/**
	 * Loads the sequencing bundle's data types so that names such as SequenceSet or BAM can be
	 * resolved by getDataType.
	 */
	protected override def _loadBundleDataTypes(): Unit = galvino.sequencing.types.DataTypeLoader.load()

	@IgnoreName
	def this(args: scala.collection.Map[String,Any]) = 
		// Missing keys fall back to the same defaults as the primary constructor; a value of the
		// wrong type throws ClassCastException at the cast. For example, Map("reads" -> r,
		// "refGenome" -> g, "paired" -> false) yields no mates connection, aligner bowtie2 and
		// paired false. A key present with a null value casts to 0 for Int or false for Boolean,
		// not to the default.
		this(
			args.getOrElse("reads", null).asInstanceOf[SequenceSet],
			args.getOrElse("refGenome", null).asInstanceOf[BinaryFolder],
			args.getOrElse("mates", null).asInstanceOf[SequenceSet],
			args.getOrElse("inputFormat", "fastq").asInstanceOf[String],
			args.getOrElse("aligner", "bowtie2").asInstanceOf[String],
			args.getOrElse("alignExtra", "").asInstanceOf[String],
			args.getOrElse("paired", true).asInstanceOf[Boolean],
			args.getOrElse("extract", true).asInstanceOf[Boolean],
			args.getOrElse("directional", true).asInstanceOf[Boolean],
			args.getOrElse("dupRemoval", true).asInstanceOf[Boolean],
			args.getOrElse("deleteNonCpG", true).asInstanceOf[Boolean],
			args.getOrElse("extractExtra", "").asInstanceOf[String],
			args.getOrElse("ignoreR1", 1).asInstanceOf[Int],
			args.getOrElse("ignoreR2", 2).asInstanceOf[Int],
			args.getOrElse("_name", null).asInstanceOf[String]
		)
}

/**
 * Companion factories let pipelines create the component without new, using either named arguments
 * or a map.
 */
object BismarkAlign {
	/**
	 * Forwards every argument positionally, so its parameter order and defaults must stay aligned
	 * with the class constructor.
	 */
	@IgnoreName
	def apply(
		reads: SequenceSet, 
		refGenome: BinaryFolder, 
		mates: SequenceSet=null, 
		inputFormat: String="fastq", 
		aligner: String="bowtie2", 
		alignExtra: String="", 
		paired: Boolean=true, 
		extract: Boolean=true, 
		directional: Boolean=true, 
		dupRemoval: Boolean=true, 
		deleteNonCpG: Boolean=true, 
		extractExtra: String="", 
		ignoreR1: Int=1, 
		ignoreR2: Int=2,
		_name: String=null
	) = new BismarkAlign(
			reads, 
			refGenome, 
			mates, 
			inputFormat, 
			aligner, 
			alignExtra, 
			paired, 
			extract, 
			directional, 
			dupRemoval, 
			deleteNonCpG, 
			extractExtra, 
			ignoreR1, 
			ignoreR2,
			_name
		)

	/**
	 * Delegates to the map constructor, so key lookup, defaults and casting behave exactly as
	 * described there.
	 */
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new BismarkAlign(args)
}
