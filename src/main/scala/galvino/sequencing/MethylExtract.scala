/*
 * Wraps an external methylation-extraction tool as a network component. The constructor wires the
 * BAM and reference-genome inputs into a fresh component instance, stores the eleven tool
 * parameters on it, registers it and exposes five output ports. `_fillComponentInterface`
 * separately declares the same port and parameter names, their defaults and a bash launcher, so
 * every name string in the constructor must match a declaration there. `Product5` lets callers
 * destructure the outputs as three CSV tables, a VCF and a folder. A map-based constructor and
 * companion `apply` methods build the same component with the same defaults.
 */
package galvino.sequencing

import galvino.builtin.{BinaryFolder, CSV}
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}
import java.io.File
import scala.collection.JavaConversions._

 
/**
 * The defaults in this parameter list are repeated in the map constructor, the companion `apply`
 * and the default strings of `_fillComponentInterface`. Changing one without the others makes them
 * disagree. `_name` may stay null and is handed unchanged to `_makeComponentInstance`.
 */
class MethylExtract(
            bam: BAM,           
            refGenome: BinaryFolder,
            
               phredScore: String = "phred33-quals" ,
               destrand: Boolean = false ,
               paired: Boolean = true ,
               removeOverlap: Boolean = true ,
               context: String = "CG" ,
               threads: Int = 1 ,
               conversionFiltering: Double = 0.9 ,
               firstIgnor: Int = 1 ,
               lastIgnore: Int = 0 ,
               minCoverage: Int = 1 ,
               removeChr: Boolean = true 
            ,_name: String = null) extends Component("galvino.sequencing.MethylExtract", "1.0", new File("/home/user/galvino/bundles/sequencing/components/MethylExtract"))
with Product5[CSV,CSV,CSV,VCF,BinaryFolder]
{
  
  /**
   * The instance is created once, during construction, and every later step in the constructor
   * works on it through the `_ci` alias.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance
  // Each input is connected from its producer's instance and port into this instance's port,
  // looked up by name, and passes on the producer's forced flag. A null `bam` or `refGenome` fails
  // here with a NullPointerException, because the code dereferences it.
  bam.componentInstance.connectTo(_ci, bam.networkPort, _ci.getComponent().getInPort("bam"), bam.isForced())
  refGenome.componentInstance.connectTo(_ci, refGenome.networkPort, _ci.getComponent().getInPort("refGenome"), refGenome.isForced())
  
  // Parameter values are stored under the same names as the `Parameter` declarations in
  // `_fillComponentInterface`, so a misspelt key would not line up with its declaration.
  _ci.setParameterValue("phredScore", phredScore)
  _ci.setParameterValue("destrand", destrand)
  _ci.setParameterValue("paired", paired)
  _ci.setParameterValue("removeOverlap", removeOverlap)
  _ci.setParameterValue("context", context)
  _ci.setParameterValue("threads", threads)
  _ci.setParameterValue("conversionFiltering", conversionFiltering)
  _ci.setParameterValue("firstIgnor", firstIgnor)
  _ci.setParameterValue("lastIgnore", lastIgnore)
  _ci.setParameterValue("minCoverage", minCoverage)
  _ci.setParameterValue("removeChr", removeChr)
  
  // The instance is registered only after its inputs are connected and its parameters set.
  _addComponentInstance(_ci)
  
  /**
   * Each output port is bound to this component and its instance and registered under its own
   * name. It is also aliased as `_1` to `_5` to fulfil `Product5`. The order CpG, CHG, CHH, SNVs,
   * analysis must match both the type arguments and the OutPort indices 1 to 5.
   */
  val CpGmeth = new Port("CpGmeth", this, _ci)
  _addOutPort("CpGmeth", CpGmeth)
  val _1 = CpGmeth
  val CHGmeth = new Port("CHGmeth", this, _ci)
  _addOutPort("CHGmeth", CHGmeth)
  val _2 = CHGmeth
  val CHHmeth = new Port("CHHmeth", this, _ci)
  _addOutPort("CHHmeth", CHHmeth)
  val _3 = CHHmeth
  val SNVs = new Port("SNVs", this, _ci)
  _addOutPort("SNVs", SNVs)
  val _4 = SNVs
  val analysis = new Port("analysis", this, _ci)
  _addOutPort("analysis", analysis)
  val _5 = analysis
/**
 * Builds the static description of the component on the given `NComponent`: the bundle, the
 * instance class, the two indexed inputs, the five indexed outputs, the parameters with typed
 * defaults, the launcher and an external requirement.
 */
override protected def _fillComponentInterface(component: NComponent, repository: Repository)
{
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
component.addPort(new InPort(component, "bam", 1, "Aligned Bisulfite sequencing bam file", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
component.addPort(new InPort(component, "refGenome", 2, "Reference genome used for alignment", ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), false))
component.addPort(new OutPort(component, "CpGmeth", 1, "Extracted methylation in CpG context.", ArrayStatus.FALSE, repository.getDataType("CSV")))
component.addPort(new OutPort(component, "CHGmeth", 2, "Extracted methylation in CHG context.", ArrayStatus.FALSE, repository.getDataType("CSV")))
component.addPort(new OutPort(component, "CHHmeth", 3, "Extracted methylation in CHH context.", ArrayStatus.FALSE, repository.getDataType("CSV")))
component.addPort(new OutPort(component, "SNVs", 4, "Single nucleotide variations detected in VCF format.", ArrayStatus.FALSE, repository.getDataType("VCF")))
component.addPort(new OutPort(component, "analysis", 5, "Folder containing all produced files other than outputs including logs.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
// Each parameter's default is written as a string of its declared type. For example, "1" for
// `threads` must match the constructor default of 1.
component.addParameter(new Parameter("phredScore", ParameterType.fromString("string"), "Available options: \\\"phred33-quals\\\", \\\"phred64-quals\\\", \\\"solexa-quals\\\" or \\\"solexa1.3-quals\\\".", "phred33-quals"))
component.addParameter(new Parameter("destrand", ParameterType.fromString("boolean"), "Merge methylation calls from the two strands in CpG context.", "false"))
component.addParameter(new Parameter("paired", ParameterType.fromString("boolean"), "Set true for paired-end reads.", "true"))
component.addParameter(new Parameter("removeOverlap", ParameterType.fromString("boolean"), "If the read and mate overlaps, consider methylation only one time from the read and ignoring the mate.", "true"))
component.addParameter(new Parameter("context", ParameterType.fromString("string"), "Contexts to be extracted. Options are \\\"CG\\\", \\\"CHG\\\", \\\"CHH\\\" or \\\"ALL\\\".", "CG"))
component.addParameter(new Parameter("threads", ParameterType.fromString("int"), "The number of threads to be used.", "1"))
// Declared as "float" while the constructor field is a `Double`. Its default "0.9" must match the
// constructor default of 0.9.
component.addParameter(new Parameter("conversionFiltering", ParameterType.fromString("float"), "The value can be the fraction of methylated non-CpG contexts within a read ( value between 0 and 1) or the absolute number of methylated\\n            non-CpG contexts (integers higher than 1). Default value is 0.9, i.e. a read is discarded when more than 90% of its non-CpG contexts are methylated. A value of 0\\n\\t\\t\\twill turn off the bisulfite check", "0.9"))
component.addParameter(new Parameter("firstIgnor", ParameterType.fromString("int"), "The number of bases to be ignored from the beginning of the reads (both read and mate)", "1"))
component.addParameter(new Parameter("lastIgnore", ParameterType.fromString("int"), "The number of bases to be ignored from the end of the reads (both read and mate).", "0"))
component.addParameter(new Parameter("minCoverage", ParameterType.fromString("int"), "Minimum coverage for a methylation call.", "1"))
component.addParameter(new Parameter("removeChr", ParameterType.fromString("boolean"), "Remove chromosomes other than autosomal, sex and mitochondrial chromosomes.", "true"))
import java.util.HashMap; val launcherArgs = new HashMap[String, String]();
launcherArgs.put("file", "methylExtract.sh");
component.addLauncher(_makeLauncher("bash", launcherArgs, component));
/**
 * Registers the external tool as a requirement with one "manual" resource attached.
 */
var req: Requirement = null;
req = new Requirement(null,"http://bioinfo2.ugr.es/MethylExtract/", null, false);
req.addResource(new RequirementResource(req, "manual", "MethylExtract"));
component.addRequires(req);
}
/**
 * Hands loading of this bundle's data types to the sequencing bundle's type loader.
 */
override protected def _loadBundleDataTypes()
{
galvino.sequencing.types.DataTypeLoader.load();
}
/**
 * Every missing key falls back to the same default as the primary constructor. Missing `bam` or
 * `refGenome` yields null, which fails at `connectTo`. A value of the wrong runtime type fails in
 * `asInstanceOf`; for example, "threads" mapped to 2.0 throws a ClassCastException rather than
 * converting.
 */
@IgnoreName def this(args: scala.collection.Map[String, Any]) = this(
args.getOrElse("bam",null).asInstanceOf[BAM],
args.getOrElse("refGenome",null).asInstanceOf[BinaryFolder],
args.getOrElse("phredScore","phred33-quals").asInstanceOf[String],
args.getOrElse("destrand",false).asInstanceOf[Boolean],
args.getOrElse("paired",true).asInstanceOf[Boolean],
args.getOrElse("removeOverlap",true).asInstanceOf[Boolean],
args.getOrElse("context","CG").asInstanceOf[String],
args.getOrElse("threads",1).asInstanceOf[Int],
args.getOrElse("conversionFiltering",0.9).asInstanceOf[Double],
args.getOrElse("firstIgnor",1).asInstanceOf[Int],
args.getOrElse("lastIgnore",0).asInstanceOf[Int],
args.getOrElse("minCoverage",1).asInstanceOf[Int],
args.getOrElse("removeChr",true).asInstanceOf[Boolean]
,args.getOrElse("_name", null).asInstanceOf[String])
}



	

/**
 * The companion gives `new`-free construction in two forms, one with named arguments and one with
 * a map.
 */
object MethylExtract                                                                                                                                       
{                                                                                                                                                            
  /**
   * Mirrors the primary constructor's parameters and defaults and forwards them in order, so any
   * new parameter must be added in both places.
   */
  @IgnoreName def apply(
            bam: BAM,
            refGenome: BinaryFolder,
               phredScore: String = "phred33-quals" ,
               destrand: Boolean = false ,
               paired: Boolean = true ,
               removeOverlap: Boolean = true ,
               context: String = "CG" ,
               threads: Int = 1 ,
               conversionFiltering: Double = 0.9 ,
               firstIgnor: Int = 1 ,
               lastIgnore: Int = 0 ,
               minCoverage: Int = 1 ,
               removeChr: Boolean = true 
            ,_name: String = null) =
    new MethylExtract(
            bam,
            refGenome,
               phredScore ,
               destrand ,
               paired ,
               removeOverlap ,
               context ,
               threads ,
               conversionFiltering ,
               firstIgnor ,
               lastIgnore ,
               minCoverage ,
               removeChr 
        ,_name)

  /**
   * Delegates to the map constructor, so key lookup, defaults and cast failures behave exactly as
   * described there.
   */
  @IgnoreName def apply(args: scala.collection.Map[String, Any]) = new MethylExtract(args)
}
