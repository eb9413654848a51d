/*
 * Declares a sequencing workflow component that takes two FASTQ inputs, wires them to its network
 * component instance, records three string parameters and exposes one output folder port. The
 * class body runs in order: the instance is created, inputs are connected and parameters set, the
 * instance is registered, and only then is the output port built on it. _fillComponentInterface
 * separately describes the same ports and parameters to the repository, together with a bash
 * launcher and the external tools the launcher needs. The companion object mirrors both
 * constructors as apply methods.
 */
package galvino.sequencing

import galvino.builtin._
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import java.io.File
import galvino.sequencing.types._
import scala.collection.JavaConversions._
import org.galvino.runtime._
import java.util.HashMap;

/** Runs the selected fusion detection tool on a pair of read files and writes its results to an output folder. */
class FusionCaller @IgnoreName() (reads : FASTQ, mates : FASTQ, tool : String = "FC", length: String = "", threads: String = "4", _name: String = null) extends 
		Component("galvino.sequencing.FusionCaller", "1.0", new File("/home/user/galvino/bundles/sequencing/components/FusionCaller")) with Product1[BinaryFolder] {

  /**
   * Must come first because every later statement in the body wires or configures this instance,
   * and Scala runs class-body statements top to bottom, so moving it down would leave _ci null
   * when those statements run.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci: ComponentInstance = _componentInstance

  // The upstream instance connects its own port to this component's in-port by name, so "reads"
  // and "mates" must match the InPort names declared in _fillComponentInterface. A null input
  // throws NullPointerException here, which is what a missing key in the map constructor leads to.
  reads.componentInstance.connectTo(_ci, reads.networkPort, _ci.getComponent.getInPort("reads"), reads.isForced)
  mates.componentInstance.connectTo(_ci, mates.networkPort, _ci.getComponent.getInPort("mates"), mates.isForced)
  // Values are stored as strings as given; the defaults "FC", "" and "4" match the default values
  // declared on the Parameters below.
  _ci.setParameterValue("tool", tool)
  _ci.setParameterValue("length", length)
  _ci.setParameterValue("threads", threads)
  _addComponentInstance(_ci)

  /**
   * The single output port is also exposed as _1 to satisfy Product1, so the component can stand
   * in for its one output.
   */
  val folder: Port = new Port("folder", this, _ci)
  _addOutPort("folder", folder)
  val _1: Port = folder

  /** Builds the component from named arguments; missing optional ones fall back to their defaults. */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) =
    // Each key falls back to the same default as the primary constructor; for example Map("reads"
    // -> r, "mates" -> m, "threads" -> "8") yields tool "FC", length "" and threads "8". A value
    // of the wrong type throws ClassCastException.
    this(
      args.getOrElse("reads", null).asInstanceOf[FASTQ],
      args.getOrElse("mates", null).asInstanceOf[FASTQ],
      args.getOrElse("tool", "FC").asInstanceOf[String],
      args.getOrElse("length", "").asInstanceOf[String],
      args.getOrElse("threads", "4").asInstanceOf[String],
      args.getOrElse("_name", null).asInstanceOf[String])

  /**
   * Port indices are counted per direction, so reads is 1 and mates is 2 among inputs while folder
   * is 1 among outputs; ArrayStatus.FALSE means each port carries a single value.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "reads", 1, "Reads in .fq.gz format.", ArrayStatus.FALSE, repository.getDataType("FASTQ"), false))
    component.addPort(new InPort(component, "mates", 2, "Mates in .fq.gz format.", ArrayStatus.FALSE, repository.getDataType("FASTQ"), false))
    component.addPort(new OutPort(component, "folder", 1, "Output folder.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
    component.addParameter(new Parameter("tool", ParameterType.fromString("string"), "Fusion detection tool used. Possibile values: FC (FusionCatcher), CS (ChimeraScan), DF (deFuse), SF (SOAPfuse), ES (EricScript).", "FC"))
    component.addParameter(new Parameter("length", ParameterType.fromString("string"), "read length parameter for SOAPfuse.", ""))
    component.addParameter(new Parameter("threads", ParameterType.fromString("string"), "Number of threads for parallelization.", "4"))
    // The launcher runs the script main.sh with bash.
    val launcherArgs = new HashMap[String, String]()
    launcherArgs.put("file", "main.sh")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))
    // One variable is reused: each of the eleven requirements is built, given one manual resource
    // naming the tool, and added before the variable is overwritten.
    var _req: Requirement = null
    _req = new Requirement(null, "http://www.boost.org/", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "boost c++ development libraries."))
    component.addRequires(_req)
    _req = new Requirement(null, null, null, false)
    _req.addResource(new RequirementResource(_req, "manual", "R"))
    component.addRequires(_req)
    _req = new Requirement(null, null, null, false)
    _req.addResource(new RequirementResource(_req, "manual", "R ada package"))
    component.addRequires(_req)
    _req = new Requirement(null, "http://bowtie-bio.sourceforge.net/index.shtml", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "Bowtie"))
    component.addRequires(_req)
    _req = new Requirement(null, null, null, false)
    _req.addResource(new RequirementResource(_req, "manual", "Blat"))
    component.addRequires(_req)
    _req = new Requirement(null, null, null, false)
    _req.addResource(new RequirementResource(_req, "manual", "faToTwoBit"))
    component.addRequires(_req)
    _req = new Requirement(null, "http://bio-bwa.sourceforge.net/", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "BWA"))
    component.addRequires(_req)
    _req = new Requirement(null, "http://research-pub.gene.com/gmap/", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "GMAP"))
    component.addRequires(_req)
    _req = new Requirement(null, "https://github.com/lh3/seqtk", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "Seqtk"))
    component.addRequires(_req)
    _req = new Requirement(null, "https://github.com/arq5x/bedtools2", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "Bedtools"))
    component.addRequires(_req)
    _req = new Requirement(null, "https://github.com/pysam-developers/pysam", null, false)
    _req.addResource(new RequirementResource(_req, "manual", "Pysam"))
    component.addRequires(_req)
  }

  /**
   * Delegates loading of the bundle's data types to DataTypeLoader.
   */
  override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}

/**
 * Both apply methods forward to the matching constructor, so defaults and failure cases are the
 * same as calling new.
 */
object FusionCaller {
  @IgnoreName
  def apply(reads: FASTQ, mates: FASTQ, tool: String = "FC", length: String = "", threads: String = "4", _name: String = null): FusionCaller =
    new FusionCaller(reads, mates, tool, length, threads, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): FusionCaller = new FusionCaller(args)
}
