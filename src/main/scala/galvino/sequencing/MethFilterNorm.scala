/*
 * Creates one workflow node for methylation-call filtering and normalization, and connects it to
 * its upstream data. The constructor links the two CSV inputs to a component instance and stores
 * nine settings on it. It then registers that instance and exposes four output ports, which also
 * serve as the Product4 fields. _fillComponentInterface describes the same ports and parameters to
 * the repository, together with an R launcher and its requirements. The map constructor and the
 * companion's apply methods are other ways to build the node, and they use the same defaults.
 */
package galvino.sequencing
import galvino.sequencing.types._
import org.galvino.runtime._
import java.io.File

/**
 * The default values here are repeated as strings in _fillComponentInterface and again in the map
 * constructor, so a changed default must be changed in all three places. The Product4 type order
 * matches the data types of output ports 1 to 4.
 */
class MethFilterNorm @IgnoreName() (methCallArray:galvino.builtin.CSV,groupIDs:galvino.builtin.CSV,assembly:String = "hg19",context:String = "",loThr:Double = 10.0,hiThr:Double = 0.999,normalize:Boolean = true,method:String = "median",bedgraph:Boolean = false,dataFrame:Boolean = false,bothStrands:Boolean = false,_name:String = null) extends Component("galvino.sequencing.MethFilterNorm","1.0",new File("/home/developer/galvino/bundles/sequencing/components/MethFilterNorm")) with Product4[galvino.builtin.BinaryFile,galvino.tools.Latex,galvino.tools.CSVList,galvino.builtin.BinaryFolder] {
	import _root_.org.galvino.core.network._
	import org.galvino.runtime.Port

	
	/**
	 * _name is passed through unchanged and defaults to null.
	 */
	override val _componentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// Each input sends its upstream port and isForced flag to the input port of the same name
	// declared in _fillComponentInterface. Both inputs are dereferenced here, so a null CSV
	// argument throws NullPointerException. That includes a map passed to the map constructor that
	// lacks the key.
	methCallArray.componentInstance.connectTo(_ci, methCallArray.networkPort, _ci.getComponent.getInPort("methCallArray"), methCallArray.isForced)
	groupIDs.componentInstance.connectTo(_ci, groupIDs.networkPort, _ci.getComponent.getInPort("groupIDs"), groupIDs.isForced)

	// The parameter names must match the Parameter names declared in _fillComponentInterface
	// exactly, or the value is stored under a name the interface does not declare.
	_ci.setParameterValue("assembly", assembly)
	_ci.setParameterValue("context", context)
	_ci.setParameterValue("loThr", loThr)
	_ci.setParameterValue("hiThr", hiThr)
	_ci.setParameterValue("normalize", normalize)
	_ci.setParameterValue("method", method)
	_ci.setParameterValue("bedgraph", bedgraph)
	_ci.setParameterValue("dataFrame", dataFrame)
	_ci.setParameterValue("bothStrands", bothStrands)

	    
	// The instance is added only after its inputs are connected and all parameters are set.
	_addComponentInstance(_ci)
	
	/**
	 * Each Port is tied to both this node and _ci. It is registered under the same name as its
	 * OutPort, and its _n alias gives positional access in output-index order.
	 */
	val rawFilteredNormMethyl: Port = new Port("rawFilteredNormMethyl", this, _ci)
	_addOutPort("rawFilteredNormMethyl", rawFilteredNormMethyl)
	val _1: Port = rawFilteredNormMethyl
	
	val statistics: Port = new Port("statistics", this, _ci)
	_addOutPort("statistics", statistics)
	val _2: Port = statistics
	
	val analysis: Port = new Port("analysis", this, _ci)
	_addOutPort("analysis", analysis)
	val _3: Port = analysis
	
	val visualization: Port = new Port("visualization", this, _ci)
	_addOutPort("visualization", visualization)
	val _4: Port = visualization
	
	
	/**
	 * Declares what the component offers: its bundle, instance class, two inputs, four outputs,
	 * nine parameters, the launcher and five requirements. Port indices and names here must agree
	 * with the connections and Port fields built in the constructor.
	 */
	protected override def _fillComponentInterface(component : NComponent, repository : Repository) {
		import _root_.org.galvino.core.network.ParameterType
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// req is reassigned for each requirement, and each object is passed to addRequires before
		// the next one replaces it.
		var req : Requirement = null;
		// ArrayStatus.TRUE makes this input an array of CSV files, while groupIDs at index 2 takes
		// a single file.
		component.addPort(new InPort(component, "methCallArray", 1, "An array pointing to CSV files containing the methylation calls information. Each of these files must include the following columns:\\n        <br/>\\n        - <code>chr</code>, the chromosome location in the format <code>chr1</code>\\n        <br/>\\n        - <code>pos</code>, the position (1-based) of the cytosine inside the chromosome\\n        <br/>\\n        - <code>strand</code>, the strand where the cytosine is located\\n        <br/>\\n        - <code>coverage</code>, how many reads are aligned at that specific position\\n        <br/>\\n        - <code>freqC</code>, the percentage of methylated cytosines aligned at that specific position.",org.galvino.core.network.ArrayStatus.TRUE,repository.getDataType("CSV"),false))
		component.addPort(new InPort(component, "groupIDs", 2, "CSV file containg 2 columns:\\n        <br/>\\n        - <code>Key</code>, the same sample IDs associated to the <code>methCallArray</code> array elements\\n        <br/>\\n        - <code>Treatment</code>, a boolean value (0 or 1) denoting which samples belongs to one state (e.g. controls) which samples belongs to another (e.g. test).\\n        <br/>",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV"),false))
		component.addPort(new OutPort(component, "rawFilteredNormMethyl", 1, "RData file containing the methylRawList object to be used as input for DiffMeth component.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("BinaryFile")))
		component.addPort(new OutPort(component, "statistics", 2, "Directory containing plots related to coverage and methylation statistics before and after normalization and filtering.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("Latex")))
		component.addPort(new OutPort(component, "analysis", 3, "Directory containing CSV files with <code>numCs</code>, <code>coverage</code> and <code>perc.meth</code> information (one file per sample).",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSVList")))
		component.addPort(new OutPort(component, "visualization", 4, "Directory containing the bedgraph files for the visualization. The positions are 0-based and every bedgraph file contains data for every sample but with different score value \\n        (either <code>numCs</code>, <code>coverage</code> or <code>perc.meth</code>).",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("BinaryFolder")))
		// Defaults are given as strings that mirror the constructor defaults. For example, "10"
		// here corresponds to loThr = 10.0.
		component.addParameter(new Parameter("assembly", ParameterType.fromString("string"), "A string containing the assembly genome used during the alignment.", "hg19"))
		component.addParameter(new Parameter("context", ParameterType.fromString("string"), "A string stating the methylation context. Allowed values are <code>CpG</code>, <code>CHG</code>, <code>CHH</code> or just the empty string <code>\\\"\\\"</code> \\n        in case the context is not relevant in the analysis.", ""))
		// By these descriptions, the defaults work as follows. loThr = 10 is above 1, so it counts
		// reads. hiThr = 0.999 lies between 0 and 1, so it is read as a percentage.
		component.addParameter(new Parameter("loThr", ParameterType.fromString("float"), "An value for filtering the read counts. When the value is between 0 and 1 it indicates the percentage of reads that are aligned, \\n        while when it is higher than 1 it indicates the number of reads.\\n        <br/>\\n        Bases having lower coverage than this value are discarded.\\n        <br/>\\n        If the data don not have to be filtered, both <code>loThr</code> and <code>hiThr</code> must be set as <code>NULL</code>.", "10"))
		component.addParameter(new Parameter("hiThr", ParameterType.fromString("float"), "An value for filtering the read counts. When the value is between 0 and 1 it indicates the percentage of reads that are aligned, \\n        while when it is higher than 1 it indicates the number of reads.\\n        <br/>\\n        Bases having higher coverage than this value are discarded.\\n        <br/>\\n        If the data don not have to be filtered, both <code>loThr</code> and <code>hiThr</code> must be set as <code>NULL</code>.", "0.999"))
		component.addParameter(new Parameter("normalize", ParameterType.fromString("boolean"), "Boolean values stating if the coverage has to be normalized or not.", "true"))
		component.addParameter(new Parameter("method", ParameterType.fromString("string"), "String denoting the method used to calculate the scaling factor during normalization. Allowed values are <code>median</code> or <code>mean</code>.", "median"))
		component.addParameter(new Parameter("bedgraph", ParameterType.fromString("boolean"), "Boolean value indicating if three bedgraph files should be printed in the <code>visualization</code> folder. Each of the three files contains a different parameter as score (respectivelly numCs, coverage and percMeth).", "false"))
		component.addParameter(new Parameter("dataFrame", ParameterType.fromString("boolean"), "Boolean value indicating if CSV files summarizing the methylation information for every sample should be printed in the <code>analysis</code> folder.", "false"))
		component.addParameter(new Parameter("bothStrands", ParameterType.fromString("boolean"), "Boolean value indicating whether the plots of coverage and methylation statistics should summarize either both strands in the same plot (<code>FALSE</code>) or produce two strand-specific plots (<code>TRUE</code>).", "false"))
		// The "r" launcher receives only the script file name through this map.
		val launcherArgs = new java.util.HashMap[String, String]
		launcherArgs.put("file","MethFilterNorm.R")
		component.addLauncher(_makeLauncher("r", launcherArgs, component))
		// Each requirement gets one resource. Here they are R itself (manual), GenomicRanges
		// (R-bioconductor), data.table (R-package), install.sh (bash) and methylKit (manual).
		req = new Requirement(null, "http://www.r-project.org/", null, false)
		req.addResource(new RequirementResource(req, "manual", "R"))
		component.addRequires(req)
		req = new Requirement(null, "http://bioconductor.org/packages/release/bioc/html/GenomicRanges.html", null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "GenomicRanges"))
		component.addRequires(req)
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "R-package", "data.table"))
		component.addRequires(req)
		// This is the only requirement whose first constructor argument is set, to "download"; all
		// others pass null.
		req = new Requirement("download", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "manual", "methylKit"))
		component.addRequires(req)
	}
	
	/**
	 * Loads the bundle's data types before they are used, for example when repository.getDataType
	 * looks up "CSVList" or "Latex".
	 */
	override protected def _loadBundleDataTypes() { DataTypeLoader.load() }
	
        // Looks up each argument by name and uses the primary-constructor default when a key is
        // missing. asInstanceOf does not convert types. So loThr given as the Int 10 throws
        // ClassCastException and must be 10.0, while a key mapped to null gives 0.0 or false for
        // numeric and Boolean fields.
        @IgnoreName
	def this(args:scala.collection.Map[String,Any]) = this(
		args.getOrElse("methCallArray",null).asInstanceOf[galvino.builtin.CSV],
		args.getOrElse("groupIDs",null).asInstanceOf[galvino.builtin.CSV],
		args.getOrElse("assembly","hg19").asInstanceOf[String],
		args.getOrElse("context","").asInstanceOf[String],
		args.getOrElse("loThr",10.0).asInstanceOf[Double],
		args.getOrElse("hiThr",0.999).asInstanceOf[Double],
		args.getOrElse("normalize",true).asInstanceOf[Boolean],
		args.getOrElse("method","median").asInstanceOf[String],
		args.getOrElse("bedgraph",false).asInstanceOf[Boolean],
		args.getOrElse("dataFrame",false).asInstanceOf[Boolean],
		args.getOrElse("bothStrands",false).asInstanceOf[Boolean],
		args.getOrElse("_name",null).asInstanceOf[String]
	)
  
}

/**
 * Factory methods that only forward to the two constructors, so they carry the same defaults and
 * the same null and cast behaviour.
 */
object MethFilterNorm {
	/**
	 * Lets callers build the node with named and default arguments without writing new.
	 */
	@IgnoreName
	def apply(methCallArray:galvino.builtin.CSV,groupIDs:galvino.builtin.CSV,assembly:String = "hg19",context:String = "",loThr:Double = 10.0,hiThr:Double = 0.999,normalize:Boolean = true,method:String = "median",bedgraph:Boolean = false,dataFrame:Boolean = false,bothStrands:Boolean = false,_name:String = null) = new MethFilterNorm(methCallArray,groupIDs,assembly,context,loThr,hiThr,normalize,method,bedgraph,dataFrame,bothStrands,_name)
	/**
	 * Builds the node from an untyped name-to-value map through the map constructor.
	 */
	@IgnoreName
	def apply(args:scala.collection.Map[String,Any]) = new MethFilterNorm(args)
}
