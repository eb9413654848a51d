/*
 * Wraps the Trimmomatic read-trimming tool as a workflow component. Building an instance creates a
 * component instance, wires the FASTQ read input and any given mate and adapter inputs to it,
 * records every tuning value as a parameter and publishes four output ports. The class body runs
 * top to bottom, so the instance is made first, then inputs and parameters are set on it, then it
 * is registered, and only then are the ports that refer to it created. _fillComponentInterface
 * separately declares ports, parameters with default strings, a java launcher and two requirements
 * against a Repository. The companion object offers the same named-argument and map construction
 * without new.
 */
package galvino.sequencing

import java.io.File

import galvino.builtin.{BinaryFile, CSV, TextFile}
import galvino.microarray.FASTA
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * Only read has no default; mate and adapter default to null and are then left unconnected. The
 * default values here are repeated in the map constructor, in the companion apply and as strings
 * in the Parameter declarations, so changing one default means changing all four places.
 */
class Trimmomatic @IgnoreName() (
	read: FASTQ,
	mate: FASTQ = null,
	adapter: FASTA = null,
	leading: Int = 30,
	trailing: Int = 30,
	crop: Int = -1,
	headcrop: Int = -1,
	minlen: Int = 30,
	qual: String = "phred64",
	threads: Int = 4,
	seedMM: Int = 2,
	simpleClip: Int = 12,
	slidingWindow: String = "null",
	illuminaAdapter: String = "",
	gzip: Boolean = false,
	_name: String = null
) extends Component("galvino.sequencing.Trimmomatic", "2.1", new File("/home/user/galvino/bundles/sequencing/components/Trimmomatic"))
	with Product4[FASTQ, BinaryFile, CSV, TextFile] {

	/**
	 * Builds from a name-to-value map, falling back to the primary defaults for absent keys, e.g.
	 * a map holding only read gives leading 30 and qual "phred64". A key present with a value of
	 * the wrong type throws ClassCastException at the cast, and a key mapped to null for an Int or
	 * Boolean yields 0 or false, not the default.
	 */
	@IgnoreName def this(args: scala.collection.Map[String, Any]) = this(
		args.getOrElse("read", null).asInstanceOf[FASTQ],
		args.getOrElse("mate", null).asInstanceOf[FASTQ],
		args.getOrElse("adapter", null).asInstanceOf[FASTA],
		args.getOrElse("leading", 30).asInstanceOf[Int],
		args.getOrElse("trailing", 30).asInstanceOf[Int],
		args.getOrElse("crop", -1).asInstanceOf[Int],
		args.getOrElse("headcrop", -1).asInstanceOf[Int],
		args.getOrElse("minlen", 30).asInstanceOf[Int],
		args.getOrElse("qual", "phred64").asInstanceOf[String],
		args.getOrElse("threads", 4).asInstanceOf[Int],
		args.getOrElse("seedMM", 2).asInstanceOf[Int],
		args.getOrElse("simpleClip", 12).asInstanceOf[Int],
		args.getOrElse("slidingWindow", "null").asInstanceOf[String],
		args.getOrElse("illuminaAdapter", "").asInstanceOf[String],
		args.getOrElse("gzip", false).asInstanceOf[Boolean],
		args.getOrElse("_name", null).asInstanceOf[String]
	)

	/**
	 * Must come before every use of _ci below, since a val read earlier in the class body would
	 * still be null.
	 */
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance

	// Connect the inputs; optional ones only when given
	read.componentInstance.connectTo(_ci, read.networkPort, _ci.getComponent.getInPort("read"), read.isForced)
	// mate and adapter are connected only when non-null, matching their optional declaration in
	// _fillComponentInterface; a null read has no such guard and fails here.
	if (mate != null) {
		mate.componentInstance.connectTo(_ci, mate.networkPort, _ci.getComponent.getInPort("mate"), mate.isForced)
	}
	if (adapter != null) {
		adapter.componentInstance.connectTo(_ci, adapter.networkPort, _ci.getComponent.getInPort("adapter"), adapter.isForced)
	}

	// Every parameter is set, even when it still holds its default, so the instance carries a full
	// set of values.
	_ci.setParameterValue("leading", leading)
	_ci.setParameterValue("trailing", trailing)
	_ci.setParameterValue("crop", crop)
	_ci.setParameterValue("headcrop", headcrop)
	_ci.setParameterValue("minlen", minlen)
	_ci.setParameterValue("qual", qual)
	_ci.setParameterValue("threads", threads)
	_ci.setParameterValue("seedMM", seedMM)
	_ci.setParameterValue("simpleClip", simpleClip)
	_ci.setParameterValue("slidingWindow", slidingWindow)
	_ci.setParameterValue("illuminaAdapter", illuminaAdapter)
	_ci.setParameterValue("gzip", gzip)
	// Registration happens after all inputs and parameters are set on _ci.
	_addComponentInstance(_ci)

	/**
	 * Each output Port is built against _ci, which is why the ports come after the instance has
	 * been created and registered.
	 */
	val trimmedReads = new Port("trimmedReads", this, _ci)
	_addOutPort("trimmedReads", trimmedReads)
	/**
	 * _1 to _4 expose the output ports positionally as the Product4 elements, in the order
	 * trimmedReads, stdout, stats, log, which matches the port numbers 1 to 4 declared in
	 * _fillComponentInterface.
	 */
	val _1 = trimmedReads

	val stdout = new Port("stdout", this, _ci)
	_addOutPort("stdout", stdout)
	val _2 = stdout

	val stats = new Port("stats", this, _ci)
	_addOutPort("stats", stats)
	val _3 = stats

	val log = new Port("log", this, _ci)
	_addOutPort("log", log)
	val _4 = log

	/**
	 * Declares the component's interface on the given Repository: bundle, instance class, three in
	 * ports, four out ports, twelve parameters, a java launcher and two requirements. The port and
	 * parameter names here must match those used by the constructor's getInPort, setParameterValue
	 * and _addOutPort calls.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// The final flag is false only for read and true for mate and adapter, the two inputs the
		// constructor connects only when given.
		component.addPort(new InPort(component, "read", 1, "Sequence files in FASTQ format.", ArrayStatus.FALSE,
			repository.getDataType("FASTQ"), false))
		component.addPort(new InPort(component, "mate", 2, "Sequence files in FASTQ format.", ArrayStatus.FALSE,
			repository.getDataType("FASTQ"), true))
		component.addPort(new InPort(component, "adapter", 3, "Fasta file for adapters.", ArrayStatus.FALSE,
			repository.getDataType("FASTA"), true))
		// trimmedReads is the only port declared with ArrayStatus.TRUE; its description names the
		// keys of the array it carries.
		component.addPort(new OutPort(component, "trimmedReads", 1,
			"An array with trimmed reads. The keys are 'Reads', 'Mates', and 'Uread' and 'Umate' for unpaired reads and mates.",
			ArrayStatus.TRUE, repository.getDataType("FASTQ")))
		component.addPort(new OutPort(component, "stdout", 2, "Stdout of Trimmomatic.", ArrayStatus.FALSE,
			repository.getDataType("BinaryFile")))
		component.addPort(new OutPort(component, "stats", 3, "Short statistics.", ArrayStatus.FALSE,
			repository.getDataType("CSV")))
		component.addPort(new OutPort(component, "log", 4, "Log", ArrayStatus.FALSE, repository.getDataType("TextFile")))
		// Each default is given as a string, e.g. "30" for leading and "-1" for crop, mirroring
		// the Scala defaults of the constructor.
		component.addParameter(new Parameter("leading", ParameterType.fromString("int"),
			"Remove bases from the start of the read, if quality value is \\n                  below the given threshold. Specifies the minimum quality \\n                  required to keep a base. No trimming is done if  the value is \\n                  set to -1.",
			"30"))
		component.addParameter(new Parameter("trailing", ParameterType.fromString("int"),
			"Remove bases from the end of the read, if quality value is \\n                  below the given threshold. Specifies the minimum quality \\n                  required to keep a base. No trimming is done if the value is \\n                  set to -1.",
			"30"))
		component.addParameter(new Parameter("crop", ParameterType.fromString("int"),
			"Cut the read so it has maximally the specified length. The \\n                  number of bases to keep, from the start of the read. No \\n                  trimming is done if the value is set to -1.",
			"-1"))
		component.addParameter(new Parameter("headcrop", ParameterType.fromString("int"),
			"The number of bases to remove from the start of the \\n                  read. No trimming is done if the value is set to -1.",
			"-1"))
		component.addParameter(new Parameter("minlen", ParameterType.fromString("int"),
			"Specifies the minimum length of reads to keep. Reads are \\n                  dropped if they are below a specified length. No reads are\\n                  dropped if the value is set to -1.",
			"30"))
		component.addParameter(new Parameter("qual", ParameterType.fromString("string"),
			"Quality scores. Either 'phred33' or 'phred64'.", "phred64"))
		component.addParameter(new Parameter("threads", ParameterType.fromString("int"),
			"The number of threads to use.", "4"))
		component.addParameter(new Parameter("seedMM", ParameterType.fromString("int"),
			"Seed mismatched for adapters. \\n\\t\\t        It specifies the maximum mismatch count which will still allow a full match to be performed.",
			"2"))
		component.addParameter(new Parameter("simpleClip", ParameterType.fromString("int"),
			"A threshold specifies how accurate the match between any adapter etc. sequence must be against a read. \\n\\t\\t  Each matching base adds just over 0.6. Thus, a perfect match of a 20 base sequence will score just \\n\\t\\t  over 12, while 25 bases are needed to score 15.",
			"12"))
		// The description declares the literal string 'null', not a missing value, as the setting
		// that turns sliding-window trimming off, which is why the constructor default is "null".
		component.addParameter(new Parameter("slidingWindow", ParameterType.fromString("string"),
			"Sliding window trimming where the sequence is cut if the \\n                  average quality of the bases within the sliding window falls \\n                  below the defined threshold. A string specifies the window \\n                  size and the average required quality in the sliding window.\\n                  The format is windowSize:requiredQuality. For example, 4:15 \\n                  (window size = 4; required quality = 15). No trimming is done\\n                  if value is set to 'null'.",
			"null"))
		component.addParameter(new Parameter("illuminaAdapter", ParameterType.fromString("string"),
			"Illumina-specific sequences from the read included with Trimmomatic. Choose TruSeq2-SE.fa, TruSeq2-PE.fa, TruSeq3-SE.fa, or  \\n              TruSeq3-PE.fa for specifying the file to use; leave it blank otherwise.",
			""))
		component.addParameter(new Parameter("gzip", ParameterType.fromString("boolean"),
			"Defines if the output sequences should be gzipped or not.", "false"))
		// The launcher is keyed "java" and points at the TrimmomaticComponent class and its source
		// file.
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("class", "TrimmomaticComponent")
		launcherArgs.put("source", "TrimmomaticComponent.java")
		component.addLauncher(_makeLauncher("java", launcherArgs, component))
		// Two separate requirements are added: the first lists the Trimmomatic jar as a resource,
		// the second is tagged "installer" and lists a bash install script.
		var req: Requirement = null
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "jar", "trimmomatic-0.32.jar"))
		component.addRequires(req)
		req = new Requirement("installer", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)
	}

	/**
	 * Delegates to DataTypeLoader.load() so the bundle's data types are loaded for this component.
	 */
	override protected def _loadBundleDataTypes(): Unit = {
		DataTypeLoader.load()
	}
}

/**
 * Mirrors both constructors so components can be created without new, with the same defaults.
 */
object Trimmomatic {
	@IgnoreName def apply(
		read: FASTQ,
		mate: FASTQ = null,
		adapter: FASTA = null,
		leading: Int = 30,
		trailing: Int = 30,
		crop: Int = -1,
		headcrop: Int = -1,
		minlen: Int = 30,
		qual: String = "phred64",
		threads: Int = 4,
		seedMM: Int = 2,
		simpleClip: Int = 12,
		slidingWindow: String = "null",
		illuminaAdapter: String = "",
		gzip: Boolean = false,
		_name: String = null
	): Trimmomatic = new Trimmomatic(
		read,
		mate,
		adapter,
		leading,
		trailing,
		crop,
		headcrop,
		minlen,
		qual,
		threads,
		seedMM,
		simpleClip,
		slidingWindow,
		illuminaAdapter,
		gzip,
		_name
	)

	/**
	 * Forwards to the map constructor, so absent keys take the same defaults as the named-argument
	 * form.
	 */
	@IgnoreName def apply(args: scala.collection.Map[String, Any]): Trimmomatic = new Trimmomatic(args)
}
