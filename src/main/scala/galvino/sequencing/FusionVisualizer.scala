/*
 * Declares a pipeline component that runs a bash launcher over a fusion list, an annotation file
 * and one or two read files, and yields one output folder. _fillComponentInterface describes the
 * ports, string parameters, launcher and external requirements to the repository. The constructor
 * body then creates the component instance, wires each supplied input into its matching in-port,
 * copies the parameter values and registers the instance. It also exposes the "folder" port as the
 * single Product1 element. The instance must exist before the inputs are connected and parameters
 * set, which is why _componentInstance is initialised first.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader
import java.util.HashMap
import org.galvino.core.network.Repository
import org.galvino.core.network.Requirement
import org.galvino.core.network.RequirementResource
import org.galvino.core.network.ArrayStatus
import org.galvino.core.network.ParameterType
import org.galvino.runtime._

/**
 * A null mates means single-end input. Every tuning value is a String to match the string-typed
 * parameters declared below. The same defaults appear in this signature, the map constructor, the
 * companion apply and the Parameter declarations, so a changed default must be changed in all
 * four.
 */
class FusionVisualizer @IgnoreName() (fusionList: CSV, annotations: GTF, reads: FASTQ, mates: FASTQ = null, gene5pID: String = "gene5p_id", gene3pID: String = "gene3p_id", gene5pBP: String = "gene5p_bp", gene3pBP: String = "gene3p_bp", release: String = "84", as: String = "0.95", threads: String = "8", _name: String = null) extends Component("galvino.sequencing.FusionVisualizer", "1.1", new java.io.File("/home/builder/galvino/bundles/sequencing/components/FusionVisualizer")) with Product1[BinaryFolder] {
override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
// In-ports are numbered 1 to 4 in declaration order. Only mates passes true as the last flag,
// which matches it being the one input the constructor may leave unconnected.
component.addPort(new org.galvino.core.network.InPort(component, "fusionList", 1, "4 columns tab separated file containing a header line with the column names and a line for each fusion annotated with the IDs of the genes involved and the fusion breakpoints in 1-based coordinates. The column names must be passed as parameters.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
component.addPort(new org.galvino.core.network.InPort(component, "annotations", 2, "Ensembl gtf annotation file.", ArrayStatus.FALSE, repository.getDataType("GTF"), false))
component.addPort(new org.galvino.core.network.InPort(component, "reads", 3, "Single-end or first paired-end (reads) file. (The file format allowed are: .fa,.fq,.fq.gz).", ArrayStatus.FALSE, repository.getDataType("FASTQ"), false))
component.addPort(new org.galvino.core.network.InPort(component, "mates", 4, "Second paired-end (mates) files (leave empty if single-end). (The file format allowed are: .fa,.fq,.fq.gz).", ArrayStatus.FALSE, repository.getDataType("FASTQ"), true))
// The out-port has its own numbering starting at 1. Its name "folder" must equal the name given to
// the Port and _addOutPort at the end of the constructor.
component.addPort(new org.galvino.core.network.OutPort(component, "folder", 1, "Output folder containing the output files", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
component.addParameter(new org.galvino.core.network.Parameter("gene5pID", ParameterType.fromString("string"), "5'pair gene ID column name in fusionList.", "gene5p_id"))
component.addParameter(new org.galvino.core.network.Parameter("gene3pID", ParameterType.fromString("string"), "3'pair gene ID column name in fusionList.", "gene3p_id"))
component.addParameter(new org.galvino.core.network.Parameter("gene5pBP", ParameterType.fromString("string"), "5'pair gene breakpoint coordinate column name in fusionList.", "gene5p_bp"))
component.addParameter(new org.galvino.core.network.Parameter("gene3pBP", ParameterType.fromString("string"), "3'pair gene breakpoint coordinate column name in fusionList.", "gene3p_bp"))
component.addParameter(new org.galvino.core.network.Parameter("release", ParameterType.fromString("string"), "Ensembl release number.", "84"))
component.addParameter(new org.galvino.core.network.Parameter("as", ParameterType.fromString("string"), "STAR --outFilterScoreMinOverLread parameter: Alignment will be output if its score is higher than or equal to this value (normalized to the read length).", "0.95"))
component.addParameter(new org.galvino.core.network.Parameter("threads", ParameterType.fromString("string"), "STAR -runThreadN parameter: number of threads used by STAR.", "8"))
/**
 * The "file" entry names the shell script that the bash launcher executes for this component.
 */
val launcherArgs = new HashMap[String, String]
launcherArgs.put("file", "fusionvisualizercomp.sh")
component.addLauncher(_makeLauncher("bash", launcherArgs, component))
/**
 * One variable is reused for every requirement. Each Requirement gets its resource and is passed
 * to addRequires before req is reassigned, so all five are registered.
 */
var req: Requirement = null;
req = new Requirement(null, "http://www.bioperl.org/", null, false);
req.addResource(new RequirementResource(req, "manual", "BioPerl"));
component.addRequires(req);
req = new Requirement(null, "http://www.ensembl.org/info/docs/api/api_installation.html", null, false);
req.addResource(new RequirementResource(req, "manual", "Ensembl Perl API"));
component.addRequires(req);
req = new Requirement(null, "https://github.com/alexdobin/STAR", null, false);
req.addResource(new RequirementResource(req, "manual", "STAR"));
component.addRequires(req);
req = new Requirement(null, "https://github.com/samtools/samtools", null, false);
req.addResource(new RequirementResource(req, "manual", "Samtools"));
component.addRequires(req);
// Unlike the four "manual" entries, this requirement is of kind "installer" and points at a bash
// resource, install.sh, instead of a web page.
req = new Requirement("installer", null, null, false);
req.addResource(new RequirementResource(req, "bash", "install.sh"));
component.addRequires(req);
}
/**
 * Registers the bundle's own data types, such as CSV, GTF and FASTQ, which getDataType looks up by
 * name above.
 */
override protected def _loadBundleDataTypes() {
DataTypeLoader.load()
}
// constructor taking the arguments as a map keyed by name
@IgnoreName
def this(args: scala.collection.Map[String, Any]) = this(fusionList = args.getOrElse("fusionList", null).asInstanceOf[CSV], annotations = args.getOrElse("annotations", null).asInstanceOf[GTF], reads = args.getOrElse("reads", null).asInstanceOf[FASTQ], mates = args.getOrElse("mates", null).asInstanceOf[FASTQ], gene5pID = args.getOrElse("gene5pID", "gene5p_id").asInstanceOf[String], gene3pID = args.getOrElse("gene3pID", "gene3p_id").asInstanceOf[String], gene5pBP = args.getOrElse("gene5pBP", "gene5p_bp").asInstanceOf[String], gene3pBP = args.getOrElse("gene3pBP", "gene3p_bp").asInstanceOf[String], release = args.getOrElse("release", "84").asInstanceOf[String], as = args.getOrElse("as", "0.95").asInstanceOf[String], threads = args.getOrElse("threads", "8").asInstanceOf[String], _name = args.getOrElse("_name", null).asInstanceOf[String]
)
/**
 * _name may be null when the caller gives no explicit instance name.
 */
override val _componentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance

// connect inputs
{
import fusionList._
// The import brings the source's componentInstance, networkPort and isForced into scope. The edge
// runs from that source port to this instance's in-port of the same name declared in the
// interface.
componentInstance.connectTo(_ci, networkPort, _ci.getComponent.getInPort("fusionList"),
isForced)
}

{
import annotations._
componentInstance.connectTo(_ci, networkPort, _ci.getComponent.getInPort("annotations"),
isForced)
}

{
import reads._
componentInstance.connectTo(_ci, networkPort, _ci.getComponent.getInPort("reads"),
isForced)
}
// When mates is null the block is skipped entirely, so the "mates" port stays unconnected and
// nothing is imported from a null value.
if (mates != null)
{
import mates._
componentInstance.connectTo(_ci, networkPort, _ci.getComponent.getInPort("mates"),
isForced)
}
// set parameters
_ci.setParameterValue("gene5pID", gene5pID)
// Each key must match a name passed to addParameter, otherwise the value is not tied to a declared
// parameter.
_ci.setParameterValue("gene3pID", gene3pID)
_ci.setParameterValue("gene5pBP", gene5pBP)
_ci.setParameterValue("gene3pBP", gene3pBP)
_ci.setParameterValue("release", release)
_ci.setParameterValue("as", as)
_ci.setParameterValue("threads", threads)
// add to network
_addComponentInstance(_ci)
/**
 * The output Port is bound to this wrapper and its instance, then registered under "folder".
 * Assigning it to _1 satisfies Product1, so callers can take the result's single element as the
 * folder.
 */
val folder = new Port("folder", this, _ci)
_addOutPort("folder", folder)
val _1 = folder
}
object FusionVisualizer {
/**
 * Both overloads simply forward to the matching constructor, letting callers build the component
 * without new, either by named arguments or from a map keyed by parameter name.
 */
@IgnoreName
def apply(fusionList: CSV, annotations: GTF, reads: FASTQ, mates: FASTQ = null, gene5pID: String = "gene5p_id", gene3pID: String = "gene3p_id", gene5pBP: String = "gene5p_bp", gene3pBP: String = "gene3p_bp", release: String = "84", as: String = "0.95", threads: String = "8", _name: String = null) = new FusionVisualizer(fusionList = fusionList, annotations = annotations, reads = reads, mates = mates, gene5pID = gene5pID, gene3pID = gene3pID, gene5pBP = gene5pBP, gene3pBP = gene3pBP, release = release, as = as, threads = threads, _name = _name)
// factory taking the arguments as a map keyed by name
@IgnoreName
def apply(args: scala.collection.Map[String, Any]) = new FusionVisualizer(args)
}
