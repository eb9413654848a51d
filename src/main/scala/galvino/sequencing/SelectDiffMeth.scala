/*
 * Wraps an R script as a workflow component that selects significant differential methylation
 * results. The constructor connects the upstream binary result and the optional BED features to a
 * new component instance, stores five scalar parameters on it, and exposes four output ports,
 * which also serve as the four tuple elements. `_fillComponentInterface` describes the same ports
 * and parameters with their defaults, an R launcher and install requirements. The input, parameter
 * and port name strings used in the constructor must match the ones declared there exactly.
 */
package galvino.sequencing

import java.io._
import galvino.tools._
import galvino.builtin._
import galvino.sequencing.types._
import org.galvino.core.network._
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}

/**
 * The default argument values mirror the default strings declared for each parameter in
 * `_fillComponentInterface`, so a change to one should be made in both places.
 */
class SelectDiffMeth @IgnoreName() (differentialMethylation: BinaryFile, features: BED = null, destrand: Boolean = false, diffMeth: Int = 25, qvalue: Double = 0.01, flankSize: Int = 0, featureName: String = "", _name: String = null) extends Component("galvino.sequencing.SelectDiffMeth", "1.0", new File("/home/exampleuser/galvino/bundles/sequencing/components/SelectDiffMeth")) with Product4[CSV,Latex,BinaryFolder,BinaryFolder] {
	/**
	 * Any key missing from the map falls back to the same default as the primary constructor, but
	 * `differentialMethylation` falls back to null. A value of the wrong runtime type fails in the
	 * cast, for example the String "25" under `diffMeth`.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		differentialMethylation = args.getOrElse("differentialMethylation", null).asInstanceOf[BinaryFile],
		features = args.getOrElse("features", null).asInstanceOf[BED],
		destrand = args.getOrElse("destrand", false).asInstanceOf[Boolean],
		diffMeth = args.getOrElse("diffMeth", 25).asInstanceOf[Int],
		qvalue = args.getOrElse("qvalue", 0.01).asInstanceOf[Double],
		flankSize = args.getOrElse("flankSize", 0).asInstanceOf[Int],
		featureName = args.getOrElse("featureName", "").asInstanceOf[String],
		_name = args.getOrElse("_name", null).asInstanceOf[String]
	)
	override val _componentInstance = _makeComponentInstance(_name)
	private val _ci: ComponentInstance = _componentInstance
	
	// The required input is dereferenced without a null check, so it must be supplied. Its
	// upstream port is connected to the "differentialMethylation" in-port, passing along its
	// forced flag.
	differentialMethylation.componentInstance.connectTo(_ci, differentialMethylation.networkPort, _ci.getComponent.getInPort("differentialMethylation"), differentialMethylation.isForced)
	// Features are connected only when given, which matches the "features" in-port being declared
	// optional below.
	if (features != null) features.componentInstance.connectTo(_ci, features.networkPort, _ci.getComponent.getInPort("features"), features.isForced)
	// The parameter values are stored under the names declared with `addParameter`, so the
	// launched script receives the caller's values instead of the declared defaults.
	_ci.setParameterValue("destrand", destrand)
	_ci.setParameterValue("diffMeth", diffMeth)
	_ci.setParameterValue("qvalue", qvalue)
	_ci.setParameterValue("flankSize", flankSize)
	_ci.setParameterValue("featureName", featureName)
	// Registration happens only after the inputs and parameters are set on the instance.
	_addComponentInstance(_ci)
	
	/**
	 * Each output port is bound to this component and its instance and registered by name. The
	 * `_1` to `_4` aliases supply the `Product4` elements in the same order as the declared
	 * out-port indexes 1 to 4.
	 */
	val signifDiffMeth = new Port("signifDiffMeth", this, _ci)
	_addOutPort("signifDiffMeth", signifDiffMeth)
	val _1 = signifDiffMeth
	
	val plots = new Port("plots", this, _ci)
	_addOutPort("plots", plots)
	val _2 = plots
	
	val annotation = new Port("annotation", this, _ci)
	_addOutPort("annotation", annotation)
	val _3 = annotation
	
	val visualization = new Port("visualization", this, _ci)
	_addOutPort("visualization", visualization)
	val _4 = visualization
	
	
	/**
	 * Builds the static interface description (ports, parameters, launcher and requirements) for
	 * the component record taken from the repository.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)		
		
		// Inputs
		component.addPort(new InPort(component, "differentialMethylation", 1, "Binary file containing the RData output from <code>DiffMeth</code>.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
		component.addPort(new InPort(component, "features", 2, "6 field BED file containing the region for the methylation annotation.", ArrayStatus.FALSE, repository.getDataType("BED"), true))
		
		// Outputs
		component.addPort(new OutPort(component, "signifDiffMeth", 1, "CSV files containing the significantly differentially methylated regions/windows/cytosines.", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new OutPort(component, "plots", 2, "Folder containg plots showing the distribution of hypo- and hypermethylated regions in every chromosome.", ArrayStatus.FALSE, repository.getDataType("Latex")))
		component.addPort(new OutPort(component, "annotation", 3, "Folder containing the annotation information.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		component.addPort(new OutPort(component, "visualization", 4, "Folder containing the bedgraph files to visualize the significantly differentially methylated regions/windows/cytosines.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		
		// Parameters
		component.addParameter(new Parameter("destrand", ParameterType.fromString("boolean"), "Boolean paramenter. If <code>true</code> consider only the strand specific methylated Cs.", "false"))
		component.addParameter(new Parameter("diffMeth", ParameterType.fromString("int"), "Cutoff for percent methylation difference between states (e.g. between test and control).", "25"))
		component.addParameter(new Parameter("qvalue", ParameterType.fromString("float"), "Cutoff for qvalue of differential methylation statistic.", "0.01"))
		component.addParameter(new Parameter("flankSize", ParameterType.fromString("int"), "Integer value indicating the number of basepairs for the flanking regions. Used (but not compulsory) when the file features is given.", "0"))
		component.addParameter(new Parameter("featureName", ParameterType.fromString("string"), "String stating the type of features contained in the <code>features</code> file. No spaces nor commas are allowed in the string.", ""))
		
		// The launcher is of kind "r" and is given the script name through the "file" argument.
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "SelectDiffMeth.R")
		component.addLauncher(_makeLauncher("r", launcherArgs, component))
		
		// One `req` variable is reused for all requirements. Each one is created, given a single
		// resource and added before the next assignment, so the added objects are not overwritten.
		var req: Requirement = null
		req = new Requirement(null, "http://www.r-project.org/", null, false)
		req.addResource(new RequirementResource(req, "manual", "R"))
		component.addRequires(req)
		req = new Requirement(null, "http://bioconductor.org/packages/release/bioc/html/GenomicRanges.html", null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "GenomicRanges"))
		component.addRequires(req)
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "R-package", "data.table"))
		component.addRequires(req)
		req = new Requirement("download", null, null, false)
		req.addResource(new RequirementResource(req, "ant", ""))
		component.addRequires(req)
		req = new Requirement(null, "http://methylkit.googlecode.com/", null, false)
		req.addResource(new RequirementResource(req, "R-package", "methylKit"))
		component.addRequires(req)
		req = new Requirement("installer", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.bash"))
		component.addRequires(req)
		
	}
	
	/**
	 * Data type loading for this bundle is delegated to `DataTypeLoader`.
	 */
	override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
	
}

/**
 * Both apply overloads forward to the matching constructor.
 */
object SelectDiffMeth {
	@IgnoreName
	def apply(differentialMethylation: BinaryFile, features: BED = null, destrand: Boolean = false, diffMeth: Int = 25, qvalue: Double = 0.01, flankSize: Int = 0, featureName: String = "", _name: String = null) =
	new SelectDiffMeth(differentialMethylation, features, destrand, diffMeth, qvalue, flankSize, featureName, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) =
	new SelectDiffMeth(args)
}
