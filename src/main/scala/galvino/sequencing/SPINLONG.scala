/*
 * Wraps an external Java segmenter as a network component that takes short-read BED files, a
 * pattern definition and genomic regions, and publishes segment scores, plots and an HTML dump of
 * the patterns. Construction runs in a fixed order: create the component instance, connect the
 * upstream outputs to named input ports, record eleven parameter values, register the instance,
 * then create the three output ports. `_fillComponentInterface` declares the same port and
 * parameter names, plus the Java launcher and jar requirements, so the names used in the
 * constructor body must match them. The companion object's `apply` overloads forward to the two
 * constructors.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools._
import java.io.File
import java.util.HashMap
import galvino.sequencing.types.DataTypeLoader

import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}

import scala.collection.JavaConversions._

/**
 * Primary constructor. The first three inputs are required. The other parameters default to the
 * values also declared in `_fillComponentInterface`.
 */
class SPINLONG @IgnoreName() (
                   	     bedFiles: BinaryFolder, 
                   	     patterns: XML, 
                   	     regions: CSV, 
                   chromosomes: CSV = null, 
                   mappability: BinaryFile = null, 
                   control: BinaryFile = null, 
                   plotSegments: Boolean = true, 
                   plotOptimizer: Boolean = false, 
                   scoreThreshold: Double = 0.1, 
                   chromosomePreset: String = "hs37", 
                   chromosomePattern: String = "", 
                   fragmentSize: Int = 200, 
                   maxDuplicateReads: Int = 0, 
                   threads: Int = 4, 
                   yLog: Boolean = false, 
                   minRegionLength: Int = 0, 
                   seed: Int = -1,
                   _name: String = null)
                  extends Component("galvino.sequencing.SPINLONG", "1.0", new File("/home/jdoe/galvino/bundles/sequencing/components/SPINLONG")) with Product3[CSV, ImageList, HTML]{
  
  /**
   * The instance is created first because every connection, parameter and port below refers to it;
   * `_name` is passed through as given, null included.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  /**
   * Same instance under a local name with an explicit type.
   */
  private val _ci: ComponentInstance = _componentInstance
  
  // Each `connectTo` passes the upstream port, the input port found by name on this component, and
  // the upstream's forced flag. The three required inputs are dereferenced without a check, so
  // they must not be null.
  bedFiles.componentInstance.connectTo(_ci, bedFiles.networkPort, _ci.getComponent.getInPort("bedFiles"), bedFiles.isForced)
  patterns.componentInstance.connectTo(_ci, patterns.networkPort, _ci.getComponent.getInPort("patterns"), patterns.isForced)
  regions.componentInstance.connectTo(_ci, regions.networkPort, _ci.getComponent.getInPort("regions"), regions.isForced)
  // The optional inputs are connected only when non-null. Through the map constructor a missing
  // key becomes null, so that input is simply left unconnected.
  if (chromosomes != null) chromosomes.componentInstance.connectTo(_ci, chromosomes.networkPort, _ci.getComponent.getInPort("chromosomes"), chromosomes.isForced)
  if (mappability != null) mappability.componentInstance.connectTo(_ci, mappability.networkPort, _ci.getComponent.getInPort("mappability"), mappability.isForced)
  if (control != null) control.componentInstance.connectTo(_ci, control.networkPort, _ci.getComponent.getInPort("control"), control.isForced)
  
  // Parameter names here must match those declared in `_fillComponentInterface`. Values go in as
  // typed Scala values, while the declarations carry their defaults as strings.
  _ci.setParameterValue("plotSegments", plotSegments)
  _ci.setParameterValue("plotOptimizer", plotOptimizer)
  _ci.setParameterValue("scoreThreshold", scoreThreshold)
  _ci.setParameterValue("chromosomePreset", chromosomePreset)
  _ci.setParameterValue("chromosomePattern", chromosomePattern)
  _ci.setParameterValue("fragmentSize", fragmentSize)
  _ci.setParameterValue("maxDuplicateReads", maxDuplicateReads)
  _ci.setParameterValue("threads", threads)
  _ci.setParameterValue("yLog", yLog)
  _ci.setParameterValue("minRegionLength", minRegionLength)
  _ci.setParameterValue("seed", seed)
  // Registration comes after the connections and parameters are set and before any output port is
  // created.
  _addComponentInstance(_ci)
  /**
   * Each output port is bound to both this wrapper and the instance and registered under the name
   * that `_fillComponentInterface` declares. `_1`, `_2` and `_3` return the outputs in declared
   * order (scores, plots, patternsDump) for the `Product3` view.
   */
  val scores: Port = new Port("scores", this, _ci)
  _addOutPort("scores", scores)
  val _1 = scores
  val plots: Port = new Port("plots", this, _ci)
  _addOutPort("plots", plots)
  val _2 = plots
  val patternsDump: Port = new Port("patternsDump", this, _ci)
  _addOutPort("patternsDump", patternsDump)
  val _3 = patternsDump

  
  // Builds the component from a map of named arguments; missing entries take the defaults.
  @IgnoreName
  def this(args: scala.collection.Map[String,Any]) = this(
   	   args.getOrElse("bedFiles", null).asInstanceOf[BinaryFolder],
    args.getOrElse("patterns", null).asInstanceOf[XML],
    args.getOrElse("regions", null).asInstanceOf[CSV],
    args.getOrElse("chromosomes", null).asInstanceOf[CSV],
    args.getOrElse("mappability", null).asInstanceOf[BinaryFile],
    args.getOrElse("control", null).asInstanceOf[BinaryFile],
    args.getOrElse("plotSegments", true).asInstanceOf[Boolean],
    args.getOrElse("plotOptimizer", false).asInstanceOf[Boolean],
    args.getOrElse("scoreThreshold", 0.1).asInstanceOf[Double],
    args.getOrElse("chromosomePreset", "hs37").asInstanceOf[String],
    args.getOrElse("chromosomePattern", "").asInstanceOf[String],
    args.getOrElse("fragmentSize", 200).asInstanceOf[Int],
    args.getOrElse("maxDuplicateReads", 0).asInstanceOf[Int],
    args.getOrElse("threads", 4).asInstanceOf[Int],
    args.getOrElse("yLog", false).asInstanceOf[Boolean],
    args.getOrElse("minRegionLength", 0).asInstanceOf[Int],
    args.getOrElse("seed", -1).asInstanceOf[Int],
    args.getOrElse("_name", null).asInstanceOf[String]
  )  
  
  
  /**
   * Declares the schema the constructor relies on: six input ports numbered 1 to 6, three output
   * ports numbered 1 to 3, eleven parameters, a launcher and seven jar requirements. In each
   * `InPort` the last argument is true only for chromosomes, mappability and control, the same
   * three inputs the constructor null-checks.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository){
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "bedFiles", 1, "Short reads in BED formats. The files may\\n            optionally by gzipped.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), false))
    component.addPort(new InPort(component, "patterns", 2, "XML file defining the patterns.", ArrayStatus.FALSE, repository.getDataType("XML"), false))
    component.addPort(new InPort(component, "regions", 3, "Genomic regions.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new InPort(component, "chromosomes", 4, "Metadata for chromosomes. Must contain the columns\\n            Chromosome and Size, where Size gives the length of the\\n            chromosome. If not present, the parameter chromosomePreset\\n            is used.", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
    component.addPort(new InPort(component, "mappability", 5, "If given, contains genomic regions that are uniquely\\n            mappable in BED format. This is used to scale short read\\n            densities.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
    component.addPort(new InPort(component, "control", 6, "If given, contains a control track in BED format that\\n            is subtracted from primary tracks (bedFiles input).", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
    component.addPort(new OutPort(component, "scores", 1, "Segment scores.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "plots", 2, "Segment plots and optionally optimizer plots. If both\\n            plotSegments and plotOptimizer are false, this output is\\n            empty.", ArrayStatus.FALSE, repository.getDataType("ImageList")))
    component.addPort(new OutPort(component, "patternsDump", 3, "Patterns formatted as HTML.", ArrayStatus.FALSE, repository.getDataType("HTML")))
    // Each parameter default is stored as text and mirrors the constructor default, for example
    // "0.1" for `scoreThreshold` and "-1" for `seed`. Changing a default in one place without the
    // other makes the declared default disagree with the value actually set.
    component.addParameter(new Parameter("plotSegments", ParameterType.fromString("boolean"), "If true, visualize results of regions whose score is\\n            over the threshold. If false, omit plotting.", "true"))
    component.addParameter(new Parameter("plotOptimizer", ParameterType.fromString("boolean"), "If true, visualize the progression of the optimizer.\\n            If false, omit optimizer plotting.", "false"))
    component.addParameter(new Parameter("scoreThreshold", ParameterType.fromString("float"), "Minimum score for including a pattern match in the score and\\n            plot outputs. Notice that the score distribution depends on the\\n            scoring method.", "0.1"))
    component.addParameter(new Parameter("chromosomePreset", ParameterType.fromString("string"), "If a custom chromosomes input is not given, this parameter\\n            is used to select a predefined chromosome set. Currently the\\n            legal values are hs36 (Homo sapiens, genome build 36) and\\n            hs37 (Homo sapiens, build 37).", "hs37"))
    component.addParameter(new Parameter("chromosomePattern", ParameterType.fromString("string"), "Java regular expression that selects the chromosomes to be\\n            used in analysis. The empty value selects all chromosomes.\\n            The pattern is matched against the first column of BED files.", ""))
    component.addParameter(new Parameter("fragmentSize", ParameterType.fromString("int"), "Size of sequences DNA fragments. The short reads are elongated so\\n            their final length matches this number. Setting this to 0 disables\\n            elongation.", "200"))
    component.addParameter(new Parameter("maxDuplicateReads", ParameterType.fromString("int"), "The maximum number of duplicate short reads (same position and strand)\\n            that are utilized for each position. The rest are filtered out.\\n            This allows to renive reads that may be technical artefacts. If 0 or\\n            negative, all repeats are used.", "0"))
    component.addParameter(new Parameter("threads", ParameterType.fromString("int"), "Maximum number of threads to use.", "4"))
    component.addParameter(new Parameter("yLog", ParameterType.fromString("boolean"), "If true, the Y axis is plotted using logarithmic scale.", "false"))
    component.addParameter(new Parameter("minRegionLength", ParameterType.fromString("int"), "Minimum length for input regions that are processed. If 0, all\\n            regions are processed. This allows to filter out very short genes.", "0"))
    component.addParameter(new Parameter("seed", ParameterType.fromString("int"), "Seed for random number generator. If negative, an automatically\\n            generated seed is used. Using a pre-defined seed ensures that results\\n            are deterministic.", "-1"))
    
    // The launcher gets a single "class" entry naming the Java class to run under the "java"
    // launcher type.
    val launcherArgs: HashMap[String,String] = new HashMap[String,String]
    launcherArgs.put("class", "fi.helsinki.ltdk.csbl.javatools.seq.pattern.galvino.SegmenterComponent")
    component.addLauncher(_makeLauncher("java", launcherArgs, component))
    
    // One `Requirement` object per jar; the variable is reused, and each object is added before
    // the next one is created.
    var req: Requirement = null
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "commons-primitives-1.0.jar"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "commons-math-2.1.jar"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "csbl-javatools.jar"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "jahmm-0.6.1.jar"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "jcommon-1.0.16.jar"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "jfreechart-1.0.13.jar"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "saxon9he.jar"))
    component.addRequires(req)
  }
  
  
  /**
   * Makes the bundle's data types available, such as those that `repository.getDataType` looks up
   * by name above.
   */
  override protected def _loadBundleDataTypes(){
    DataTypeLoader.load()
  }
}

/** Factory object for instantiating components from Scala. */
object SPINLONG{
  /**
   * Named-argument factory that forwards every argument unchanged, so `SPINLONG(b, p, r, threads =
   * 8)` builds the same component as `new SPINLONG(b, p, r, threads = 8)`.
   */
  @IgnoreName
  def apply(
   	      bedFiles: BinaryFolder, 
   	      patterns: XML, 
   	      regions: CSV, 
   chromosomes: CSV = null, 
   mappability: BinaryFile = null, 
   control: BinaryFile = null, 
   plotSegments: Boolean = true, 
   plotOptimizer: Boolean = false, 
   scoreThreshold: Double = 0.1, 
   chromosomePreset: String = "hs37", 
   chromosomePattern: String = "", 
   fragmentSize: Int = 200, 
   maxDuplicateReads: Int = 0, 
   threads: Int = 4, 
   yLog: Boolean = false, 
   minRegionLength: Int = 0, 
   seed: Int = -1, _name: String = null): SPINLONG = {
    // Named arguments keep each value tied to its parameter, which matters because many
    // neighbouring parameters share a type (Int, Boolean, String).
    return new SPINLONG(
      bedFiles = bedFiles, 
      patterns = patterns, 
      regions = regions, 
      chromosomes = chromosomes, 
      mappability = mappability, 
      control = control, 
      plotSegments = plotSegments, 
      plotOptimizer = plotOptimizer, 
      scoreThreshold = scoreThreshold, 
      chromosomePreset = chromosomePreset, 
      chromosomePattern = chromosomePattern, 
      fragmentSize = fragmentSize, 
      maxDuplicateReads = maxDuplicateReads, 
      threads = threads, 
      yLog = yLog, 
      minRegionLength = minRegionLength, 
      seed = seed, 
      _name = _name)
  }
  
  /**
   * Map-based factory that delegates to the auxiliary constructor. A key whose value has the wrong
   * runtime type, such as "threads" -> "8", fails with ClassCastException at the cast there. An
   * absent key takes the default, so Map("bedFiles" -> b, "patterns" -> p, "regions" -> r) gives
   * threads 4 and seed -1.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String,Any]) = new SPINLONG(args)
}
