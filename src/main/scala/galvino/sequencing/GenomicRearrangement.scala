/*
 * Wraps an external rearrangement-calling tool as a node in a component network. Constructing it
 * creates a component instance, connects any supplied upstream ports to three inputs, stores every
 * scalar argument as an instance parameter and exposes one output port named delly. Arguments come
 * either as named parameters or as a string-keyed map, and the companion object forwards to the
 * matching constructor. _fillComponentInterface declares the same port and parameter names to the
 * repository, so names and defaults must agree across both constructors, the companion apply and
 * the interface.
 */
package galvino.sequencing

import java.io.File

import org.galvino.runtime._
import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader

/**
 * Upstream inputs default to null, meaning unconnected; algorithm has no default and must always
 * be given.
 */
class GenomicRearrangement @IgnoreName() (
	reference: AlignedReadSet = null, input: AlignedReadSet = null, folder: BinaryFolder = null, algorithm: String, dellyEnv: String = "../../lib/", minMapQuality: Int = 0, minFlankSize: Int = 13, madCutoff: Int = 5, maxEpsilon: Double = -1, inversionOverlapMerge: Int = 80, distMergeCutoff: Int = 300, verbose: Boolean = false,
	_name: String = null )
extends Component(
	"galvino.sequencing.GenomicRearrangement",
	"0.1",
	new File("/home/user/galvino/bundles/sequencing/components/GenomicRearrangement") ) with Product1[BinaryFolder] {

	@IgnoreName
	def this(args: scala.collection.Map[String,Any]) = {
		this(
			reference = args.getOrElse("reference", null).asInstanceOf[AlignedReadSet],
			input = args.getOrElse("input", null).asInstanceOf[AlignedReadSet],
			folder = args.getOrElse("folder", null).asInstanceOf[BinaryFolder],
			algorithm = args("algorithm").asInstanceOf[String],
			dellyEnv = args.getOrElse("dellyEnv", "../../lib/").asInstanceOf[String],
			minMapQuality = args.getOrElse("minMapQuality", 0).asInstanceOf[Int],
			minFlankSize = args.getOrElse("minFlankSize", 13).asInstanceOf[Int],
			madCutoff = args.getOrElse("madCutoff", 5).asInstanceOf[Int],
			maxEpsilon = args.getOrElse("maxEpsilon", -1.0).asInstanceOf[Double],
			inversionOverlapMerge = args.getOrElse("inversionOverlapMerge", 80).asInstanceOf[Int],
			distMergeCutoff = args.getOrElse("distMergeCutoff", 300).asInstanceOf[Int],
			verbose = args.getOrElse("verbose", false).asInstanceOf[Boolean],
			_name = args.getOrElse("_name", null).asInstanceOf[String]
		)
	}

	/**
	 * Class-body statements run top to bottom, so the instance must exist before the wiring below;
	 * reading _ci above its own line would give null.
	 */
	override val _componentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance

	// Each non-null source is connected to the in-port of the same name, passing its forced flag
	// through unchanged.
	if (reference != null)
		reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent().getInPort("reference"), reference.isForced())
	if (input != null)
		input.componentInstance.connectTo(_ci, input.networkPort, _ci.getComponent().getInPort("input"), input.isForced())
	if (folder != null)
		folder.componentInstance.connectTo(_ci, folder.networkPort, _ci.getComponent().getInPort("folder"), folder.isForced())

	// Every argument is stored even when it equals its default, so maxEpsilon becomes -1.0 unless
	// overridden, which the parameter description says leaves the tool's own defaults in effect.
	_ci.setParameterValue("algorithm", algorithm)
	_ci.setParameterValue("dellyEnv", dellyEnv)
	_ci.setParameterValue("minMapQuality", minMapQuality)
	_ci.setParameterValue("minFlankSize", minFlankSize)
	_ci.setParameterValue("madCutoff", madCutoff)
	_ci.setParameterValue("maxEpsilon", maxEpsilon)
	_ci.setParameterValue("inversionOverlapMerge", inversionOverlapMerge)
	_ci.setParameterValue("distMergeCutoff", distMergeCutoff)
	_ci.setParameterValue("verbose", verbose)

	// Registers the instance only once its connections and parameters are set.
	_addComponentInstance(_ci)

	/**
	 * The single output is named delly whichever algorithm is chosen.
	 */
	val delly = new Port("delly", this, _ci)
	_addOutPort("delly", delly)

	/**
	 * Satisfies Product1, so the output is also reachable as _1.
	 */
	val _1 = delly

	/**
	 * Input ports are numbered 1 to 3 and the output 1, with types looked up by name. Parameter
	 * defaults here are strings that must match the Scala defaults, e.g. "13" for minFlankSize.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addPort(new org.galvino.core.network.InPort(component, "reference", 1, "Input reference genome. Not setting reference will disable split-read analysis.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("AlignedReadSet"), true))
		component.addPort(new org.galvino.core.network.InPort(component, "input", 2, "Input BAM file for case\u00a0sample.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("AlignedReadSet"), true))
		component.addPort(new org.galvino.core.network.InPort(component, "folder", 3, "Folder of input files.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), true))
		component.addPort(new org.galvino.core.network.OutPort(component, "delly", 1, "", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		// The description lists four accepted values, but this class passes the string through
		// without checking it.
		component.addParameter(new org.galvino.core.network.Parameter("algorithm", org.galvino.core.network.ParameterType.fromString("string"), "Type of rearrangement to call. There are four possible values:\\n                 'delly' for deletions; 'duppy' for duplications; 'invy' for\\n                 inversions; and 'jumpy' for translocations.", null))
		component.addParameter(new org.galvino.core.network.Parameter("dellyEnv", org.galvino.core.network.ParameterType.fromString("string"), "DELLY location in the system. By default the location \\n                 is assumed to be globally defined by the environment variable '$DELLY_HOME'.", "../../lib/"))
		component.addParameter(new org.galvino.core.network.Parameter("minMapQuality", org.galvino.core.network.ParameterType.fromString("int"), "Minimum mapping quality for a paired-end read.", "0"))
		component.addParameter(new org.galvino.core.network.Parameter("minFlankSize", org.galvino.core.network.ParameterType.fromString("int"), "Minimum length of the sequence flanking the putative breakpoint.", "13"))
		component.addParameter(new org.galvino.core.network.Parameter("madCutoff", org.galvino.core.network.ParameterType.fromString("int"), "Size of the insert-size cutoff. Only used if algorithm='delly'.", "5"))
		component.addParameter(new org.galvino.core.network.Parameter("maxEpsilon", org.galvino.core.network.ParameterType.fromString("float"), "Maximum allowed deviation of PE vs. SR duplication. Negative values\\n                 of this parameter use delly defaults. Only used if\\n                 algorithm is one of 'delly', 'duppy', or 'invy'.", "-1"))
		component.addParameter(new org.galvino.core.network.Parameter("inversionOverlapMerge", org.galvino.core.network.ParameterType.fromString("int"), "Percentage of overlap to merge inversions.", "80"))
		component.addParameter(new org.galvino.core.network.Parameter("distMergeCutoff", org.galvino.core.network.ParameterType.fromString("int"), "Cutoff distance in bp for merging translocations. Only used if\\n                 algorithm='jumpy'.", "300"))
		component.addParameter(new org.galvino.core.network.Parameter("verbose", org.galvino.core.network.ParameterType.fromString("boolean"), "Enable verbose output.", "false"))

		// Registers a java launcher whose arguments name the class and its source file.
		val launcherArgs = new java.util.HashMap[String,String]()
		launcherArgs.put("class", "GenomicRearrangement")
		launcherArgs.put("source", "GenomicRearrangement.java")
		component.addLauncher(_makeLauncher("java", launcherArgs, component))

		// One variable is reused; each requirement gets its resource and is added before
		// reassignment. The first carries a manual resource with the flag true, the second a bash
		// install script with the flag false.
		var req: org.galvino.core.network.Requirement = null
		req = new org.galvino.core.network.Requirement(null, "http://tools.example/delly.html", null, true)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "DELLY 0.0.10 or later"))
		component.addRequires(req)
		req = new org.galvino.core.network.Requirement("installer", null, null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)
	}
	
	/**
	 * Delegates loading of the bundle's data types to DataTypeLoader.
	 */
	override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}

/**
 * Factories mirroring both constructors so callers can omit new, with the same defaults.
 */
object GenomicRearrangement {
	@IgnoreName
	def apply(reference: AlignedReadSet = null, input: AlignedReadSet = null, folder: BinaryFolder = null, algorithm: String, dellyEnv: String = "../../lib/", minMapQuality: Int = 0, minFlankSize: Int = 13, madCutoff: Int = 5, maxEpsilon: Double = -1, inversionOverlapMerge: Int = 80, distMergeCutoff: Int = 300, verbose: Boolean = false,
		_name: String = null): GenomicRearrangement =
		new GenomicRearrangement(reference, input, folder, algorithm, dellyEnv, minMapQuality, minFlankSize, madCutoff, maxEpsilon, inversionOverlapMerge, distMergeCutoff, verbose, _name)

	@IgnoreName
	def apply(args: scala.collection.Map[String,Any]): GenomicRearrangement =
		new GenomicRearrangement(args)
}
