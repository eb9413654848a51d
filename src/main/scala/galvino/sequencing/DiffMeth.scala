package galvino.sequencing

import java.io.File

import galvino.builtin.{BinaryFile, BinaryFolder}
import galvino.sequencing.types.DataTypeLoader
import galvino.tools.{CSVList, Latex}
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * The defaults below are repeated in the map constructor, in the companion apply and as strings in
 * _fillComponentInterface. A change to one must be made in all four.
 */
class DiffMeth @IgnoreName()(
    rawFilteredNormMethyl: BinaryFile,
    regions: BED = null,
    mode: String = "base",
    regionName: String = "",
    winSize: Int = 1000,
    stepSize: Int = 1000,
    covBases: Int = 0,
    destrand: Boolean = false,
    minPerGroup: Int,
    similarityAnalysis: Boolean = true,
    correlation: String = "pearson",
    distance: String = "correlation",
    agglMethod: String = "ward",
    slim: Boolean = true,
    weigthedMean: Boolean = true,
    numCores: Int = 1,
    dataFrame: Boolean = false,
    bedgraph: Boolean = false,
    _name: String = null)
  extends Component("galvino.sequencing.DiffMeth", "1.0",
    new File("/home/user/galvino/bundles/sequencing/components/DiffMeth"))
  with Product4[Latex,BinaryFile,BinaryFolder,CSVList]{

  @IgnoreName()
  def this(args: scala.collection.Map[String,Any]) = {
    // Defaults here must match the primary constructor. minPerGroup uses apply, so a map without
    // it throws NoSuchElementException. A missing rawFilteredNormMethyl becomes null and fails
    // when its connect runs below. asInstanceOf[Int] or [Boolean] on a value of another boxed
    // type, such as a Long 1000L, throws ClassCastException.
    this(
      args.getOrElse("rawFilteredNormMethyl",null).asInstanceOf[BinaryFile],
      args.getOrElse("regions",null).asInstanceOf[BED],
      args.getOrElse("mode","base").asInstanceOf[String],
      args.getOrElse("regionName","").asInstanceOf[String],
      args.getOrElse("winSize",1000).asInstanceOf[Int],
      args.getOrElse("stepSize",1000).asInstanceOf[Int],
      args.getOrElse("covBases",0).asInstanceOf[Int],
      args.getOrElse("destrand",false).asInstanceOf[Boolean],
      args.apply("minPerGroup").asInstanceOf[Int],
      args.getOrElse("similarityAnalysis",true).asInstanceOf[Boolean],
      args.getOrElse("correlation","pearson").asInstanceOf[String],
      args.getOrElse("distance","correlation").asInstanceOf[String],
      args.getOrElse("agglMethod","ward").asInstanceOf[String],
      args.getOrElse("slim",true).asInstanceOf[Boolean],
      args.getOrElse("weigthedMean",true).asInstanceOf[Boolean],
      args.getOrElse("numCores",1).asInstanceOf[Int],
      args.getOrElse("dataFrame",false).asInstanceOf[Boolean],
      args.getOrElse("bedgraph",false).asInstanceOf[Boolean],
      args.getOrElse("_name",null).asInstanceOf[String]
    )
  }

  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance

  // The required input is connected before any parameter is set. It has no null check, so a null
  // argument fails here.
  rawFilteredNormMethyl.componentInstance.connectTo(_ci, rawFilteredNormMethyl.networkPort,
    _ci.getComponent.getInPort("rawFilteredNormMethyl"), rawFilteredNormMethyl.isForced)
  // The regions input is optional and only connected when given
  if (regions != null) {
    regions.componentInstance.connectTo(_ci, regions.networkPort,
      _ci.getComponent.getInPort("regions"), regions.isForced)
  }

  // Each key must equal, character for character, a Parameter name declared in
  // _fillComponentInterface, including "weigthedMean". No range check happens here: winSize,
  // stepSize, covBases and numCores are passed as given.
  _ci.setParameterValue("mode", mode)
  _ci.setParameterValue("regionName", regionName)
  _ci.setParameterValue("winSize", winSize)
  _ci.setParameterValue("stepSize", stepSize)
  _ci.setParameterValue("covBases", covBases)
  _ci.setParameterValue("destrand", destrand)
  _ci.setParameterValue("minPerGroup", minPerGroup)
  _ci.setParameterValue("similarityAnalysis", similarityAnalysis)
  _ci.setParameterValue("correlation", correlation)
  _ci.setParameterValue("distance", distance)
  _ci.setParameterValue("agglMethod", agglMethod)
  _ci.setParameterValue("slim", slim)
  _ci.setParameterValue("weigthedMean", weigthedMean)
  _ci.setParameterValue("numCores", numCores)
  _ci.setParameterValue("dataFrame", dataFrame)
  _ci.setParameterValue("bedgraph", bedgraph)
  // The instance is added only after its input is wired and all sixteen parameters are set.
  _addComponentInstance(_ci)

  /**
   * _1 to _4 implement Product4[Latex,BinaryFile,BinaryFolder,CSVList]. Their order must match
   * that type list and OutPort indices 1 to 4, so a destructured val (p, d, v, a) gets plots,
   * differentialMethylation, visualization, analysis.
   */
  val plots = new Port("plots", this, _ci)
  _addOutPort("plots", plots)
  val _1 = plots
  val differentialMethylation = new Port("differentialMethylation", this, _ci)
  _addOutPort("differentialMethylation", differentialMethylation)
  val _2 = differentialMethylation
  val visualization = new Port("visualization", this, _ci)
  _addOutPort("visualization", visualization)
  val _3 = visualization
  val analysis = new Port("analysis", this, _ci)
  _addOutPort("analysis", analysis)
  val _4 = analysis

  /**
   * The final InPort flag is true only for regions, matching its null default in the constructor.
   * rawFilteredNormMethyl is declared with false and is always connected.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "rawFilteredNormMethyl", 1,
      "Binary file containing the RData output from <code>MethFilterNorm</code>", ArrayStatus.FALSE,
      repository.getDataType("BinaryFile"), false))
    component.addPort(new InPort(component, "regions", 2,
      "A 6 field BED file containing the locations and IDs of the regions where methylation has to be summarized.",
      ArrayStatus.FALSE, repository.getDataType("BED"), true))
    // OutPort indices 1 to 4 must match the val _1 to _4 order and the Product4 type parameters.
    // Each data type name here must agree with the corresponding Product4 type, e.g. "Latex" for
    // plots.
    component.addPort(new OutPort(component, "plots", 1,
      "Folder containing plots about correlation analysis, clustering and PCA.", ArrayStatus.FALSE,
      repository.getDataType("Latex")))
    component.addPort(new OutPort(component, "differentialMethylation", 2,
      "File containing the differential methylation information in RData format. This is the input file for the component <code>SelectDiffMeth</code>",
      ArrayStatus.FALSE, repository.getDataType("BinaryFile")))
    component.addPort(new OutPort(component, "visualization", 3,
      "Folder containing the bedgraph file used to visualize the differential methylation across the genome.",
      ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
    component.addPort(new OutPort(component, "analysis", 4,
      "Folder containing CSV files with methylation summarized by region/window and differential methylation information.",
      ArrayStatus.FALSE, repository.getDataType("CSVList")))
    // Default strings must stay equal to the Scala defaults, e.g. "base" for mode and "1000" for
    // winSize and stepSize.
    component.addParameter(new Parameter("mode", ParameterType.fromString("string"),
      "Designates whether methylation information have to be analyzed at base-pair, window or regional resolution. \\n        Possible values are <code>base</code>, <code>window</code> or <code>region</code>.\\n        <br/>\\n        <br/>\\n        When <code>mode</code> == <code>\\\"window\\\"</code>, it is possible to summarize the methylation in windows of specified length using the parameters <code>winSize</code>, <code>stepSize</code> and <code>covBases</code>.\\n        <br/>\\n        <br/>\\n        When <code>mode</code> == <code>\\\"region\\\"</code>, it is possible to summarize the methylation at specific regions using the parameters <code>covBases</code> and <code>strand</code>. \\n        The input file <code>regions</code> must be given as input.",
      "base"))
    component.addParameter(new Parameter("regionName", ParameterType.fromString("string"),
      "Name of the regions contained in the <code>region</code> file. No spaces nor commas are allowed in the string.",
      ""))
    component.addParameter(new Parameter("winSize", ParameterType.fromString("int"),
      "An integer for the size of the tiling windows. It has to be an integer greater than 1.", "1000"))
    component.addParameter(new Parameter("stepSize", ParameterType.fromString("int"),
      "An integer for the step size of tiling windows, it must be less or equal to winSize.", "1000"))
    component.addParameter(new Parameter("covBases", ParameterType.fromString("int"),
      "Minimum number of bases to be covered in a given window.", "0"))
    component.addParameter(new Parameter("destrand", ParameterType.fromString("boolean"),
      "Boolean paramenter. If TRUE consider only the strand specific methylated Cs.", "false"))
    // A null default leaves minPerGroup without a value here, matching the constructor, where it
    // has no default, and args.apply in the map constructor.
    component.addParameter(new Parameter("minPerGroup", ParameterType.fromString("int"),
      "Integer value denoting the minimum number of samples per condition needed to cover a region/window/base. By default only regions/bases that are covered in all samples are \\n        united as methylBase object, however by supplying an integer for this argument users can control how many samples needed to cover region/window/base to be united \\n        as methylBase object. For example, if <code>minPerGroup</code> set to 2 and there are 3 samples per condition, the bases/window/regions that are covered in at least 2 samples \\n        will be united and missing data for uncovered bases/regions will appear as NAs.",
      null))
    component.addParameter(new Parameter("similarityAnalysis", ParameterType.fromString("boolean"),
      "Boolean value indicating if correlation analysis, clustering and PCA need to be performed to analyzed the similarities among samples.",
      "true"))
    component.addParameter(new Parameter("correlation", ParameterType.fromString("string"),
      "Correlation coefficient (or covariance) to be computed when performing sample correlation. Possible values are \\\"pearson\\\", \\\"kendall\\\" and \\\"spearman\\\".",
      "pearson"))
    component.addParameter(new Parameter("distance", ParameterType.fromString("string"),
      "Distance method to be used for the clustering of samples. Possible values are \\\"correlation\\\", \\\"euclidean\\\", \\\"maximum\\\", \\\"manhattan\\\", \\\"canberra\\\", \\\"binary\\\" and \\\"minkowski\\\".",
      "correlation"))
    component.addParameter(new Parameter("agglMethod", ParameterType.fromString("string"),
      "Agglomeration method to be used for the clustering of samples. Possible values are \\\"ward\\\", \\\"single\\\", \\\"complete\\\", \\\"average\\\", \\\"mcquitty\\\", \\\"median\\\" and \\\"centroid\\\".",
      "ward"))
    component.addParameter(new Parameter("slim", ParameterType.fromString("boolean"),
      "Boolean values stating how to perform the P-value adjustment. If TRUE(default) SLIM method will be used for P-value adjustment. If FALSE, p.adjust with method=\\\"BH\\\" option will be used for P-value correction.",
      "true"))
    component.addParameter(new Parameter("weigthedMean", ParameterType.fromString("boolean"),
      "Boolean values stating if the mean methylation difference between groups has to be computed using read coverage as weights.",
      "true"))
    component.addParameter(new Parameter("numCores", ParameterType.fromString("int"),
      "Integer value denoting how many cores should be used for differential methylation calculations.", "1"))
    component.addParameter(new Parameter("dataFrame", ParameterType.fromString("boolean"),
      "Boolean value indicating if CSV files summarizing the methylation information for every sample should be printed in the <code>analysis</code> folder.",
      "false"))
    component.addParameter(new Parameter("bedgraph", ParameterType.fromString("boolean"),
      "Boolean value indicating if a bedgraph file should be printed in the <code>visualization</code> folder. The scores are meth.diff.",
      "false"))
    // The "r" launcher gets file = DiffMeth.R. Renaming that script means changing this value too.
    val launcherArgs = new java.util.HashMap[String, String]()
    launcherArgs.put("file", "DiffMeth.R")
    component.addLauncher(_makeLauncher("r", launcherArgs, component))
    // req is reused for each requirement. Each one is passed to addRequires before req is
    // reassigned, so no earlier entry is lost.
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
    req.addResource(new RequirementResource(req, "bash", "install.sh"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "methylKit"))
    component.addRequires(req)
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }

}

/**
 * Both apply methods only forward to the constructors. Defaults in the first must mirror the class
 * constructor.
 */
object DiffMeth{
  /**Makes this component
@param rawFilteredNormMethyl Binary file containing the RData output from <code>MethFilterNorm</code>
@param regions A 6 field BED file containing the locations and IDs of the regions where methylation has to be summarized.
@param mode Designates whether methylation information have to be analyzed at base-pair, window or regional resolution. 
        Possible values are <code>base</code>, <code>window</code> or <code>region</code>.
        <br/>
        <br/>
        When <code>mode</code> == <code>"window"</code>, it is possible to summarize the methylation in windows of specified length using the parameters <code>winSize</code>, <code>stepSize</code> and <code>covBases</code>.
        <br/>
        <br/>
        When <code>mode</code> == <code>"region"</code>, it is possible to summarize the methylation at specific regions using the parameters <code>covBases</code> and <code>strand</code>. 
        The input file <code>regions</code> must be given as input.
@param regionName Name of the regions contained in the <code>region</code> file. No spaces nor commas are allowed in the string.
@param winSize An integer for the size of the tiling windows. It has to be an integer greater than 1.
@param stepSize An integer for the step size of tiling windows, it must be less or equal to winSize.
@param covBases Minimum number of bases to be covered in a given window.
@param destrand Boolean paramenter. If TRUE consider only the strand specific methylated Cs.
@param minPerGroup Integer value denoting the minimum number of samples per condition needed to cover a region/window/base. By default only regions/bases that are covered in all samples are 
        united as methylBase object, however by supplying an integer for this argument users can control how many samples needed to cover region/window/base to be united 
        as methylBase object. For example, if <code>minPerGroup</code> set to 2 and there are 3 samples per condition, the bases/window/regions that are covered in at least 2 samples 
        will be united and missing data for uncovered bases/regions will appear as NAs.
@param similarityAnalysis Boolean value indicating if correlation analysis, clustering and PCA need to be performed to analyzed the similarities among samples.
@param correlation Correlation coefficient (or covariance) to be computed when performing sample correlation. Possible values are "pearson", "kendall" and "spearman".
@param distance Distance method to be used for the clustering of samples. Possible values are "correlation", "euclidean", "maximum", "manhattan", "canberra", "binary" and "minkowski".
@param agglMethod Agglomeration method to be used for the clustering of samples. Possible values are "ward", "single", "complete", "average", "mcquitty", "median" and "centroid".
@param slim Boolean values stating how to perform the P-value adjustment. If TRUE(default) SLIM method will be used for P-value adjustment. If FALSE, p.adjust with method="BH" option will be used for P-value correction.
@param weigthedMean Boolean values stating if the mean methylation difference between groups has to be computed using read coverage as weights.
@param numCores Integer value denoting how many cores should be used for differential methylation calculations.
@param dataFrame Boolean value indicating if CSV files summarizing the methylation information for every sample should be printed in the <code>analysis</code> folder.
@param bedgraph Boolean value indicating if a bedgraph file should be printed in the <code>visualization</code> folder. The scores are meth.diff.
*/
  @IgnoreName()
  def apply(rawFilteredNormMethyl: BinaryFile, regions: BED = null, mode: String = "base", regionName: String = "", winSize: Int = 1000, stepSize: Int = 1000, covBases: Int = 0, destrand: Boolean = false, minPerGroup: Int, similarityAnalysis: Boolean = true, correlation: String = "pearson", distance: String = "correlation", agglMethod: String = "ward", slim: Boolean = true, weigthedMean: Boolean = true, numCores: Int = 1, dataFrame: Boolean = false, bedgraph: Boolean = false, _name: String = null): DiffMeth = new DiffMeth(rawFilteredNormMethyl, regions, mode, regionName, winSize, stepSize, covBases, destrand, minPerGroup, similarityAnalysis, correlation, distance, agglMethod, slim, weigthedMean, numCores, dataFrame, bedgraph, _name)

   /**Makes this component from a map of named arguments
*/
  @IgnoreName()
  def apply(args: scala.collection.Map[String,Any]): DiffMeth = new DiffMeth(args)
}
