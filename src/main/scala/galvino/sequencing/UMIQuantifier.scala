/*
 * Declares a workflow component that takes a sorted alignment and a gene annotation and produces
 * three outputs: a folder of every file the tools wrote, a deduplicated alignment and a table of
 * counts. Building an instance wires both upstream ports into a new component instance, sets five
 * parameters, registers the instance and then creates the three output ports.
 * _fillComponentInterface separately describes the same ports, parameters, launcher and package
 * requirements to the repository. The port and parameter names used in both places must match,
 * because the constructor looks ports up and sets parameters by name.
 */
package galvino.sequencing

import java.io.File
import java.util.HashMap

import galvino.builtin.{BinaryFile, CSV}
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * Mixing in Product3 exposes the outputs positionally as _1 folder, _2 rmdupAlignment and _3
 * table, in the same order as the out-port positions 1 to 3.
 */
class UMIQuantifier @IgnoreName() (
    alignment: BAM,
    annotation: GTF,
    dedupParams: String = "method='adjacency' --edit-distance-threshold=1",
    picard: String = "/opt/share/picard/picard.jar",
    featureCountsParams: String = "-F GTF -R -s 1 --read2pos 5",
    UMIlen: Int = 6,
    sampleID: String,
    _name: String = null)
  extends Component("galvino.sequencing.UMIQuantifier", "1.0",
    new File("/home/exampleuser/galvino/bundles/sequencing/components/UMIQuantifier"))
  with Product3[BinaryFile, BAM, CSV] {

  /**
   * Any key that is absent falls back to the same default as the primary constructor, except
   * sampleID, which is read with apply, so a map without it throws NoSuchElementException. An
   * absent alignment or annotation becomes null and then fails at its connectTo call below.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("alignment", null).asInstanceOf[BAM],
    args.getOrElse("annotation", null).asInstanceOf[GTF],
    args.getOrElse("dedupParams", "method='adjacency' --edit-distance-threshold=1").asInstanceOf[String],
    args.getOrElse("picard", "/opt/share/picard/picard.jar").asInstanceOf[String],
    args.getOrElse("featureCountsParams", "-F GTF -R -s 1 --read2pos 5").asInstanceOf[String],
    args.getOrElse("UMIlen", 6).asInstanceOf[Int],
    args("sampleID").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String])

  /**
   * This must come first, because every later statement in the body uses _ci, and vals initialise
   * in declaration order.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci: ComponentInstance = _componentInstance

  // Connect the inputs to this instance and set its parameters
  alignment.componentInstance.connectTo(_ci, alignment.networkPort,
    _ci.getComponent.getInPort("alignment"), alignment.isForced)
  // Each input keeps its own isForced flag when it is connected to the in-port of the same name.
  annotation.componentInstance.connectTo(_ci, annotation.networkPort,
    _ci.getComponent.getInPort("annotation"), annotation.isForced)
  // These names must equal those declared with addParameter. UMIlen is stored as an Int, while its
  // declared default is the string "6".
  _ci.setParameterValue("dedupParams", dedupParams)
  _ci.setParameterValue("picard", picard)
  _ci.setParameterValue("featureCountsParams", featureCountsParams)
  _ci.setParameterValue("UMIlen", UMIlen)
  _ci.setParameterValue("sampleID", sampleID)
  // Registration happens only after both inputs and all five parameters are in place.
  _addComponentInstance(_ci)

  /**
   * Each output is registered under the name that _fillComponentInterface gives its OutPort, so
   * "folder" here pairs with out-port position 1.
   */
  val folder = new Port("folder", this, _ci)
  _addOutPort("folder", folder)
  val _1 = folder

  val rmdupAlignment = new Port("rmdupAlignment", this, _ci)
  _addOutPort("rmdupAlignment", rmdupAlignment)
  val _2 = rmdupAlignment

  val table = new Port("table", this, _ci)
  _addOutPort("table", table)
  val _3 = table

  /**
   * Every port uses ArrayStatus.FALSE, so each one carries a single value rather than an array.
   * Input positions are 1 and 2 and output positions are 1 to 3.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "alignment", 1,
      "Sorted alignment file, with the index file in the same folder.", ArrayStatus.FALSE,
      repository.getDataType("BAM"), false))
    component.addPort(new InPort(component, "annotation", 2,
      "GTF file defining genes and exons. Make sure the contig names (\\\"1\\\",\\\"2\\\", etc or \\\"chr1\\\",\\\"chr2\\\", etc) are the same as those in BAM.",
      ArrayStatus.FALSE, repository.getDataType("GTF"), false))
    component.addPort(new OutPort(component, "folder", 1, "All files produced by the tools.", ArrayStatus.FALSE,
      repository.getDataType("BinaryFile")))
    component.addPort(new OutPort(component, "rmdupAlignment", 2,
      "Aligned reads after remove duplicates in sorted bam format", ArrayStatus.FALSE,
      repository.getDataType("BAM")))
    component.addPort(new OutPort(component, "table", 3, "Gene level or exon level UMIcounts.", ArrayStatus.FALSE,
      repository.getDataType("CSV")))
    // These default strings repeat the constructor defaults, so a change to one set must be made
    // to the other. sampleID is declared with a null default, yet both constructors require a
    // value.
    component.addParameter(new Parameter("dedupParams", ParameterType.fromString("string"),
      "Define parameters to be used with dedup in UMItools, avaliable methods are \\\"unique\\\", \\\"percentile\\\", \\\"cluster\\\", \\\"adjacency\\\", \\\"directional-adjacency\\\". For more information: https://github.com/CGATOxford/UMI-tools/blob/master/dedup.py. Do not include any that requiere an input file defined above.",
      "method='adjacency' --edit-distance-threshold=1"))
    component.addParameter(new Parameter("picard", ParameterType.fromString("string"),
      "Path to Picard directory, e.g. \\\"/opt/picard\\\", which containg the Picard-tools .jar files. If empty, \\\"/opt/share/picard/picard.jar\\\" will be used, PICARD_HOME environment variable is assumed to point to the Picard directory.",
      "/opt/share/picard/picard.jar"))
    component.addParameter(new Parameter("featureCountsParams", ParameterType.fromString("string"),
      "Define parameters to be used with featureCounts, do not include any that requiere an input file defined above.",
      "-F GTF -R -s 1 --read2pos 5"))
    component.addParameter(new Parameter("UMIlen", ParameterType.fromString("int"),
      "The length of unique molecular identifiers (UMIs).", "6"))
    component.addParameter(new Parameter("sampleID", ParameterType.fromString("string"),
      "Identifier for the sample (well for single cell experiments); useful when joining statistics tables from different samples or wells",
      null))
    // The component runs as a bash script, main.sh, from the component folder.
    val launcherArgs = new HashMap[String, String]()
    launcherArgs.put("file", "main.sh")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))
    // One variable is reused for every requirement. Each assignment builds a fresh Requirement
    // holding one resource, which is added before the next reassignment.
    var req: Requirement = null
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "DEB", "libpq-dev"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "DEB", "libboost-dev"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "python", "cython"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "python", "pysam"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "python", "pandas"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "python", "numpy"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "python", "future"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "python", "umi_tools"))
    component.addRequires(req)
    // Only this last requirement has a name, "installer", and it points to a bash script rather
    // than to a package.
    req = new Requirement("installer", null, null, false)
    req.addResource(new RequirementResource(req, "bash", "install.bash"))
    component.addRequires(req)
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}

object UMIQuantifier {
  @IgnoreName
  def apply(
      alignment: BAM,
      annotation: GTF,
      dedupParams: String = "method='adjacency' --edit-distance-threshold=1",
      picard: String = "/opt/share/picard/picard.jar",
      featureCountsParams: String = "-F GTF -R -s 1 --read2pos 5",
      UMIlen: Int = 6,
      sampleID: String,
      _name: String = null): UMIQuantifier =
    // The apply method forwards its arguments in order to the primary constructor, which has the
    // same defaults.
    new UMIQuantifier(alignment, annotation, dedupParams, picard, featureCountsParams, UMIlen, sampleID, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): UMIQuantifier =
    // The same map rules apply here, including the exception when sampleID is missing.
    new UMIQuantifier(args)
}
