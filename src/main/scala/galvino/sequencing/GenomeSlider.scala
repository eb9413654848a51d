/*
 * Wraps the R script GenomeSlider.R as a network component that summarizes a matrix CSV over
 * predefined regions and over sliding genome windows. _fillComponentInterface declares what the
 * component offers: three CSV in-ports, two CSV out-ports, nine parameters, an R launcher and a
 * GenomicRanges requirement. Building an instance connects each supplied upstream CSV to its
 * in-port, stores the parameter values and registers the instance. It then creates the two output
 * ports, which are also exposed by position through Product2. The map constructor and the
 * companion's apply methods all end in the primary constructor.
 */
package galvino.sequencing
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}
import galvino.builtin._

/**
 * Every argument except matrix has a default, so a caller must give at least the matrix input.
 * regions and chrLengths default to null, which leaves their in-ports unconnected, and _name is
 * handed to _makeComponentInstance.
 */
class GenomeSlider @IgnoreName()(matrix:CSV,regions:CSV = null,chrLengths:CSV = null,func:String = "",windowSize:Int = 1000,stepSize:Int = 0,matrixDataColumns:String = "",matrixRegionColumns:String = "",regionColumns:String = "",echoRegionColumns:String = "",matrixCategoryColumn:String = "",matrixCollapseColumn:String = "",_name:String = null)
extends Component("galvino.sequencing.GenomeSlider","1.0",new java.io.File("/home/exampleuser/galvino/bundles/sequencing/components/GenomeSlider")) with Product2[CSV, CSV]
{
	//Component definition --------------------------------------------------------
	override val _componentInstance = _makeComponentInstance(_name)
	/**
	 * The port names registered here are the keys that the constructor later looks up with
	 * getInPort and passes to _addOutPort, so a renamed port must be changed in both places.
	 */
	protected override def _fillComponentInterface(component:NComponent, repository:Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// In-ports are numbered 1 to 3 and out-ports 1 to 2, each group on its own. The last
		// argument is false only for matrix, the one input the constructor connects without a null
		// check. regions and chrLengths get true and are connected only when non-null.
		component.addPort(new InPort(component,"matrix",1,
			"Input csv file having the data to be summarized.",ArrayStatus.FALSE,repository.getDataType("CSV"),false))
		component.addPort(new InPort(component,"regions",2,
			"Predefined regions for which summarizing will be performed. If not provided, only sliding window will be performed.",ArrayStatus.FALSE,repository.getDataType("CSV"),true))
		component.addPort(new InPort(component,"chrLengths",3,
			"CSV file containing chromosome lengths. Needed only for sliding window summarization.",ArrayStatus.FALSE,repository.getDataType("CSV"),true))
		component.addPort(new OutPort(component,"regionsSummary",1,
			"Summarization over predifined regions.",ArrayStatus.FALSE,repository.getDataType("CSV")))
		component.addPort(new OutPort(component,"windowsSummary",2,
			"Summarization over sliding windows.",ArrayStatus.FALSE,repository.getDataType("CSV")))
		// The default strings given here ("", "1000", "0") repeat the Scala defaults in the
		// primary constructor, the map constructor and the companion apply. A changed default
		// must be edited in all four places.
		component.addParameter(new Parameter("func",ParameterType.fromString("string"),
			"The summarization function can be one of the following: \\\"mean\\\",\\\"median\\\",\\\"sum\\\",\\\"max\\\",\\\"min\\\". If empty string (default) was selected, the summarization will count events in <code>matrix</code> that overlaps with predefined regions or windows.",""))
		component.addParameter(new Parameter("windowSize",ParameterType.fromString("int"),
			"The size of sliding window.","1000"))
		component.addParameter(new Parameter("stepSize",ParameterType.fromString("int"),
			"Step size for sliding window. If zero (default), non-overlapping windows will be generated.","0"))
		component.addParameter(new Parameter("matrixDataColumns",ParameterType.fromString("string"),
			"R expression for selecting the data columns in <code>matrix</code> input e.g. \\\"c(1,2,3)\\\", \\\"1:3\\\", \\\"c('column1','column2','column3')\\\". If empty (default), the summarization will count events in <code>matrix</code> that overlaps with predefined regions or windows.",""))
		component.addParameter(new Parameter("matrixRegionColumns",ParameterType.fromString("string"),
			"Comma-separated column names for the chr-start-end columns in <code>matrix</code> input respectively. If empty (default), first three columns will be considered.",""))
		component.addParameter(new Parameter("regionColumns",ParameterType.fromString("string"),
			"Comma-separated column names for the chr-start-end columns in <code>regions</code> input respectively. If empty (default), first three columns will be considered.",""))
		component.addParameter(new Parameter("echoRegionColumns",ParameterType.fromString("string"),
			"Comma-separated column names for the columns from <code>regions</code> input to be echoed in the <code>regionSummary</code> output. If empty (default), no columns will be echoed.",""))
		component.addParameter(new Parameter("matrixCategoryColumn",ParameterType.fromString("string"),
			"Name of the column that has different categories. The output will have one column for each category in this column with values corresponding to category counts in each genomic region.",""))
		component.addParameter(new Parameter("matrixCollapseColumn",ParameterType.fromString("string"),
			"Name of the column that has different categories or IDs. The output will have one column having collapsed (comma-separated) unique categories or IDs present in the coresponding genomic region.",""));
		{
			// Runs through the "r" launcher with GenomeSlider.R as its file argument. The
			// surrounding braces keep launcherArgs local to this step.
			val launcherArgs = new java.util.HashMap[String,String]()
			launcherArgs.put("file", "GenomeSlider.R")
			component.addLauncher(_makeLauncher("r", launcherArgs, component))
		}
		{
			var req:Requirement = null;
			{
				// Attaches one requirement whose only resource names the GenomicRanges package
				// with the R-bioconductor resource type.
				req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/GenomicRanges.html", null, false)
				req.addResource(new RequirementResource(req, "R-bioconductor", "GenomicRanges"))
				component.addRequires(req)
			}
		}
	}
		
	/**
	 * Delegates to the sequencing bundle's DataTypeLoader, so that bundle's data types are loaded
	 * through this hook.
	 */
	protected override def _loadBundleDataTypes() {
		galvino.sequencing.types.DataTypeLoader.load()
	}

	//Constructors ----------------------------------------------------------------
	private val _ci = _componentInstance;
	{
		// matrix is dereferenced with no null check, so a null matrix makes construction fail
		// here. Each connection passes the upstream instance's networkPort and isForced flag to
		// connectTo, which wires that output into the named in-port of this instance.
		matrix.componentInstance.connectTo(_ci, matrix.networkPort, _ci.getComponent.getInPort("matrix"), matrix.isForced)
		if (regions != null) regions.componentInstance.connectTo(_ci, regions.networkPort, _ci.getComponent.getInPort("regions"), regions.isForced)
		if (chrLengths != null) chrLengths.componentInstance.connectTo(_ci, chrLengths.networkPort, _ci.getComponent.getInPort("chrLengths"), chrLengths.isForced)
		// Empty strings are passed through unchanged because the parameter descriptions give ""
		// its own meaning. For func and matrixDataColumns it means counting overlapping events,
		// for the region column lists it means using the first three columns, and for
		// echoRegionColumns that none are echoed.
		_ci.setParameterValue("func",func)
		// windowSize and stepSize are stored as Int values. With the defaults, 1000 and 0, the
		// stepSize description calls for non-overlapping windows 1000 wide.
		_ci.setParameterValue("windowSize",windowSize)
		_ci.setParameterValue("stepSize",stepSize)
		_ci.setParameterValue("matrixDataColumns",matrixDataColumns)
		_ci.setParameterValue("matrixRegionColumns",matrixRegionColumns)
		_ci.setParameterValue("regionColumns",regionColumns)
		_ci.setParameterValue("echoRegionColumns",echoRegionColumns)
		_ci.setParameterValue("matrixCategoryColumn",matrixCategoryColumn)
		_ci.setParameterValue("matrixCollapseColumn",matrixCollapseColumn)
		_addComponentInstance(_ci)
	}

	//Output ports ----------------------------------------------------------------
	val regionsSummary = new Port("regionsSummary",this,_ci)
	// Each output Port is registered under the same name as its OutPort in
	// _fillComponentInterface.
	_addOutPort("regionsSummary", regionsSummary)
	/**
	 * _1 and _2 satisfy Product2[CSV, CSV] and give access to the outputs by position: _1 is
	 * regionsSummary and _2 is windowsSummary.
	 */
	val _1 = regionsSummary
	val windowsSummary = new Port("windowsSummary",this,_ci)
	_addOutPort("windowsSummary", windowsSummary)
	val _2 = windowsSummary
	
	/**
	 * Builds the component from a name-to-value map. Keys must match the argument names exactly,
	 * absent keys get the same defaults as the primary constructor, and other keys are ignored.
	 * Each value is cast, so a value of the wrong type, such as "500" given as a String for
	 * windowSize, throws ClassCastException during construction.
	 */
	@IgnoreName
	def this(args:scala.collection.Map[String, Any]) = this(
		args.getOrElse("matrix", null).asInstanceOf[CSV],
		args.getOrElse("regions", null).asInstanceOf[CSV],
		args.getOrElse("chrLengths", null).asInstanceOf[CSV],
		args.getOrElse("func", "").asInstanceOf[String],
		args.getOrElse("windowSize", 1000).asInstanceOf[Int],
		args.getOrElse("stepSize", 0).asInstanceOf[Int],
		args.getOrElse("matrixDataColumns", "").asInstanceOf[String],
		args.getOrElse("matrixRegionColumns", "").asInstanceOf[String],
		args.getOrElse("regionColumns", "").asInstanceOf[String],
		args.getOrElse("echoRegionColumns", "").asInstanceOf[String],
		args.getOrElse("matrixCategoryColumn", "").asInstanceOf[String],
		args.getOrElse("matrixCollapseColumn", "").asInstanceOf[String],
		args.getOrElse("_name", null).asInstanceOf[String]
	)
}

/**
 * Companion factories that create the component without new.
 */
object GenomeSlider
{
	/**
	 * Takes the same arguments and defaults as the primary constructor and forwards them in order.
	 */
	@IgnoreName
	def apply(matrix:CSV,regions:CSV = null,chrLengths:CSV = null,func:String = "",windowSize:Int = 1000,stepSize:Int = 0,matrixDataColumns:String = "",matrixRegionColumns:String = "",regionColumns:String = "",echoRegionColumns:String = "",matrixCategoryColumn:String = "",matrixCollapseColumn:String = "",_name:String = null) = new GenomeSlider(matrix,regions,chrLengths,func,windowSize,stepSize,matrixDataColumns,matrixRegionColumns,regionColumns,echoRegionColumns,matrixCategoryColumn,matrixCollapseColumn,_name)
	/**
	 * Forwards to the map-based constructor.
	 */
	@IgnoreName
	def apply(args:scala.collection.Map[String, Any]) = new GenomeSlider(args)
}
