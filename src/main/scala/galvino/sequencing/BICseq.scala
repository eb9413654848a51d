/*
 * Wraps a BICseq run as a network component. The constructor wires the two BAM inputs to a fresh
 * component instance, records every tuning value as an instance parameter, registers the instance,
 * and exposes three output ports that double as the tuple's elements. _fillComponentInterface
 * separately describes the same ports and parameters, a bash launcher and three requirements on a
 * component definition taken from a repository. Defaults are written out in the primary
 * constructor, the map constructor, the companion's apply and the interface (there as strings), so
 * changing one means changing all four.
 */
package galvino.sequencing

import galvino.builtin.{BinaryFolder, CSV}
import galvino.sequencing.types.DataTypeLoader
import java.io.File
import java.util.HashMap
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * Both inputs must be non-null, since construction reads their instance, port and forced flag at
 * once; _name may stay null and is handed unchanged to _makeComponentInstance.
 */
class BICseq @IgnoreName() (
    test: BAM,
    control: BAM,
    bicseqHome: String = "/mnt/csc-gc5/opt/BICseq",
    binSize: Int = 100,
    lambda: Int = 4,
    aligner: String = "BWA",
    insertSD: String = "500,50",
    pairedEnd: Boolean = true,
    chromosomes: String = "*",
    threshold: Double = 0.25,
    outputName: String = "output",
    thetaDir: String = "",
    runTHetA: Boolean = false,
    threads: Int = 2,
    _name: String = null
  ) extends Component("galvino.sequencing.BICseq", "1.0",
      new File("/home/builder/galvino/bundles/sequencing/components/BICseq"))
    with Product3[BinaryFolder, CSV, CSV] {

  /** Builds the component from named arguments; missing entries fall back to the defaults. */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("test", null).asInstanceOf[BAM],
    args.getOrElse("control", null).asInstanceOf[BAM],
    args.getOrElse("bicseqHome", "/mnt/csc-gc5/opt/BICseq").asInstanceOf[String],
    args.getOrElse("binSize", 100).asInstanceOf[Int],
    args.getOrElse("lambda", 4).asInstanceOf[Int],
    args.getOrElse("aligner", "BWA").asInstanceOf[String],
    args.getOrElse("insertSD", "500,50").asInstanceOf[String],
    args.getOrElse("pairedEnd", true).asInstanceOf[Boolean],
    args.getOrElse("chromosomes", "*").asInstanceOf[String],
    args.getOrElse("threshold", 0.25).asInstanceOf[Double],
    args.getOrElse("outputName", "output").asInstanceOf[String],
    args.getOrElse("thetaDir", "").asInstanceOf[String],
    args.getOrElse("runTHetA", false).asInstanceOf[Boolean],
    args.getOrElse("threads", 2).asInstanceOf[Int],
    args.getOrElse("_name", null).asInstanceOf[String])

  /**
   * The instance is created first because the wiring, parameter values and ports below all refer
   * to it. The map-based constructor also reaches this point, so each value it finds must already
   * have the expected runtime type: a missing binSize gives 100, but a present boxed Long fails
   * the Int cast before this line runs.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance

  // Each upstream port is connected to the in-port of the same name on this instance's component
  // and keeps the upstream's forced flag; the names must match those added in
  // _fillComponentInterface.
  test.componentInstance.connectTo(_ci, test.networkPort, _ci.getComponent.getInPort("test"), test.isForced)
  control.componentInstance.connectTo(_ci, control.networkPort, _ci.getComponent.getInPort("control"), control.isForced)

  // Parameter names must equal those registered in _fillComponentInterface; values keep their
  // Scala types here, while the interface stores defaults as strings, for example binSize 100 here
  // against "100" there.
  _ci.setParameterValue("bicseqHome", bicseqHome)
  _ci.setParameterValue("binSize", binSize)
  _ci.setParameterValue("lambda", lambda)
  _ci.setParameterValue("aligner", aligner)
  _ci.setParameterValue("insertSD", insertSD)
  _ci.setParameterValue("pairedEnd", pairedEnd)
  _ci.setParameterValue("chromosomes", chromosomes)
  _ci.setParameterValue("threshold", threshold)
  _ci.setParameterValue("outputName", outputName)
  _ci.setParameterValue("thetaDir", thetaDir)
  _ci.setParameterValue("runTHetA", runTHetA)
  _ci.setParameterValue("threads", threads)

  // Registration comes after the wiring and parameter values are set, so the instance is complete
  // when it is added.
  _addComponentInstance(_ci)

  /**
   * Each out-port is also exposed as a tuple element: results, calls and cloneCalls become _1, _2
   * and _3, matching the positions 1, 2 and 3 given to their OutPorts.
   */
  val results = new Port("results", this, _ci)
  _addOutPort("results", results)
  val _1: Port = results

  val calls = new Port("calls", this, _ci)
  _addOutPort("calls", calls)
  val _2: Port = calls

  /**
   * This port is created whatever runTHetA holds; the flag reaches the run only as a parameter
   * value.
   */
  val cloneCalls = new Port("cloneCalls", this, _ci)
  _addOutPort("cloneCalls", cloneCalls)
  val _3: Port = cloneCalls

  /**
   * Describes the component definition rather than this instance: bundle, instance class, numbered
   * ports with data types, typed parameters with string defaults, the launcher and the external
   * requirements. Data types are looked up by name in the repository, so BAM, BinaryFolder and CSV
   * must be known there.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // In-ports and out-ports are numbered separately, each starting from 1.
    component.addPort(new InPort(component, "test", 1, "Input test sample in sorted and indexed BAM format",
      ArrayStatus.FALSE, repository.getDataType("BAM"), false))
    component.addPort(new InPort(component, "control", 2, "Input control sample in sorted and indexed BAM format",
      ArrayStatus.FALSE, repository.getDataType("BAM"), false))
    component.addPort(new OutPort(component, "results", 1,
      "Folder containing all the output files produced by BICseq.", ArrayStatus.FALSE,
      repository.getDataType("BinaryFolder")))
    component.addPort(new OutPort(component, "calls", 2,
      "CSV file for the final segmentation. The segments are classified into amplifications and deletions according to\\n            the <code>threshold</code> parameter. The original unfiltered segmentation file can be found in the folder output.",
      ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "cloneCalls", 3,
      "Clone specific copy number by THetA algorithm. Only present if the parameter <code>runTheta</code> set to true.",
      ArrayStatus.FALSE, repository.getDataType("CSV")))
    // Type names such as "int", "float" and "boolean" are parsed by ParameterType.fromString;
    // threshold is declared float here although the constructor takes a Double.
    component.addParameter(new Parameter("bicseqHome", ParameterType.fromString("string"),
      "The installation directory of BICseq.", "/mnt/csc-gc5/opt/BICseq"))
    component.addParameter(new Parameter("binSize", ParameterType.fromString("int"), "Initial bin size for BICseq.",
      "100"))
    component.addParameter(new Parameter("lambda", ParameterType.fromString("int"),
      "Lambda parameter affect the smootheness of the calls. recommended values 2 or 4, 4 for smoother profile.",
      "4"))
    component.addParameter(new Parameter("aligner", ParameterType.fromString("string"),
      "The used aligner in the bam file inputs. BICseq accepts \\\"BWA\\\" or \\\"Bowtie\\\".", "BWA"))
    component.addParameter(new Parameter("insertSD", ParameterType.fromString("string"),
      "Comma delimited insert size and standard deviation of the library.", "500,50"))
    component.addParameter(new Parameter("pairedEnd", ParameterType.fromString("boolean"),
      "Set true for paired-end reads.", "true"))
    component.addParameter(new Parameter("chromosomes", ParameterType.fromString("string"),
      "A set of comma-delimited chromosomes to be included in the analysis, \\\"*\\\" for all\\n            chromosomes included in the BAM inputs. The format should agree with the BAM files i.e. chr1 or 1.",
      "*"))
    component.addParameter(new Parameter("threshold", ParameterType.fromString("float"),
      "Absolute value of the threshold for calling amplifications and deletions(negative).", "0.25"))
    component.addParameter(new Parameter("outputName", ParameterType.fromString("string"),
      "The base name for result files e.g. sample name.", "output"))
    component.addParameter(new Parameter("thetaDir", ParameterType.fromString("string"),
      "Path to ThetA bin directory.", ""))
    component.addParameter(new Parameter("runTHetA", ParameterType.fromString("boolean"),
      "Whether to run ThetA to infer clone-specific copy number.", "false"))
    component.addParameter(new Parameter("threads", ParameterType.fromString("int"),
      "Number of threads used when running ThetA", "2"))

    // The launcher runs through bash, with the script named by the file entry in its argument map.
    val launcherArgs = new HashMap[String, String]()
    launcherArgs.put("file", "BICseq.bash")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))

    // One var is reused for all three requirements; each gets a single manual resource naming its
    // tool before being added, so they are added in the order listed.
    var req: Requirement = null
    req = new Requirement(null, "http://compbio.med.harvard.edu/Supplements/PNAS11.html", null, false)
    req.addResource(new RequirementResource(req, "manual", "BICseq"))
    component.addRequires(req)
    req = new Requirement(null, "http://samtools.sourceforge.net/", null, false)
    req.addResource(new RequirementResource(req, "manual", "samtools"))
    component.addRequires(req)
    req = new Requirement(null, "https://github.com/raphael-group/THetA", null, false)
    req.addResource(new RequirementResource(req, "manual", "THetA"))
    component.addRequires(req)
  }

  /**
   * Data types for this bundle are loaded through DataTypeLoader.
   */
  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}

/**
 * The factory methods mirror the two constructors, so a component can be built without new.
 */
object BICseq {

  @IgnoreName
  def apply(
    test: BAM,
    control: BAM,
    bicseqHome: String = "/mnt/csc-gc5/opt/BICseq",
    binSize: Int = 100,
    lambda: Int = 4,
    aligner: String = "BWA",
    insertSD: String = "500,50",
    pairedEnd: Boolean = true,
    chromosomes: String = "*",
    threshold: Double = 0.25,
    outputName: String = "output",
    thetaDir: String = "",
    runTHetA: Boolean = false,
    threads: Int = 2,
    _name: String = null
  ): BICseq = {
    // Arguments are passed by position, so their order must match the primary constructor's
    // parameter list exactly.
    new BICseq(test, control, bicseqHome, binSize, lambda, aligner, insertSD, pairedEnd, chromosomes,
      threshold, outputName, thetaDir, runTHetA, threads, _name)
  }

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): BICseq = {
    // Delegates to the map-based constructor, which supplies its defaults and casts.
    new BICseq(args)
  }
}
