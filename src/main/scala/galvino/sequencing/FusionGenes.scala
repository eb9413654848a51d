/*
 * Declares a sequencing workflow component that takes an array of alignment output folders, runs a
 * post-processing step for fusion search on them and exposes one output folder port. The class
 * body creates its network component instance first, then connects the input, sets the options and
 * two directory parameters, registers the instance and finally builds the output port.
 * _fillComponentInterface describes the same port names and parameters to the repository, along
 * with a bash launcher script and two requirements. The companion object offers apply methods
 * matching both constructors.
 */
package galvino.sequencing

import galvino.builtin._
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import java.io.File
import galvino.sequencing.types._
import scala.collection.JavaConversions._
import org.galvino.runtime._
import java.util.HashMap;

/** Runs tophat-fusion-post over an array of TopHat output folders. */
class FusionGenes @IgnoreName() (in : BinaryFolder, options:String = "-p 8 --num-fusion-reads 1 --num-fusion-pairs 2 --num-fusion-both 5", annotationsDir : String, referenceDir : String, _name: String = null) extends 
		Component("galvino.sequencing.FusionGenes", "1.0", new File("/home/user/galvino/bundles/sequencing/components/FusionGenes")) with Product1[BinaryFolder] {

  /**
   * Must be created before the following statements, which all use _ci.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci: ComponentInstance = _componentInstance

  // The in-port named "in" must match the InPort declared below; a null input throws
  // NullPointerException here.
  in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
  // The options string is passed through unchanged as one parameter value; the two directory paths
  // are stored as given, even when null.
  _ci.setParameterValue("options", options)
  _ci.setParameterValue("annotationsDir", annotationsDir)
  _ci.setParameterValue("referenceDir", referenceDir)
  _addComponentInstance(_ci)

  /**
   * The sole output is also exposed as _1 to satisfy Product1.
   */
  val out: Port = new Port("out", this, _ci)
  _addOutPort("out", out)
  val _1: Port = out

  /** Builds the component from named arguments; annotationsDir and referenceDir are required. */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) =
    // Unlike the other keys, annotationsDir and referenceDir are read with apply rather than
    // getOrElse, so a map missing either one throws NoSuchElementException instead of passing null
    // on.
    this(
      args.getOrElse("in", null).asInstanceOf[BinaryFolder],
      args.getOrElse("options", "-p 8 --num-fusion-reads 1 --num-fusion-pairs 2 --num-fusion-both 5").asInstanceOf[String],
      args("annotationsDir").asInstanceOf[String],
      args("referenceDir").asInstanceOf[String],
      args.getOrElse("_name", null).asInstanceOf[String])

  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // ArrayStatus.TRUE lets this port accept an array of folders, unlike the single-value output
    // port.
    component.addPort(new InPort(component, "in", 1, "An array with the output folders of the TopHat runs. Each folder should "+
      "contain the accepted_hits.bam file plus the other files that\\n            TopHat produces when run on fusion search mode.",
      ArrayStatus.TRUE, repository.getDataType("BinaryFolder"), false))
    component.addPort(new OutPort(component, "out", 1, "A SAM file filtered.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
    component.addParameter(new Parameter("options", ParameterType.fromString("string"), "Parameters for tophat-fusion-post.", "-p 8 --num-fusion-reads 1 --num-fusion-pairs 2 --num-fusion-both 5"))
    // Both directory parameters have a null default, so no value is filled in for them when a
    // caller gives none.
    component.addParameter(
      new Parameter("annotationsDir", ParameterType.fromString("string"), "A folder that contains the required annotations for TopHat fusion "+
        "(ensGene.txt, refGene.txt, blast database). Since these files\\n            need to be in the same directory where the alignments are, "+
        "a hard link is created from these files to the execution directory. This means\\n            that the files have to be in the same "+
        "filesystem as the execution directory.", null))
    component.addParameter(new Parameter("referenceDir", ParameterType.fromString("string"), "The reference genome along with Bowtie index files.", null))
    // The launcher runs the script runFusion.sh with bash.
    val launcherArgs = new HashMap[String, String]()
    launcherArgs.put("file", "runFusion.sh")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))
    // Two requirements are added: one resolved manually, and one of kind installer that runs
    // install.sh with bash.
    var _req: Requirement = null
    _req = new Requirement(null, null, null, false)
    _req.addResource(new RequirementResource(_req, "manual", "TopHat"))
    component.addRequires(_req)
    _req = new Requirement("installer", null, null, false)
    _req.addResource(new RequirementResource(_req, "bash", "install.sh"))
    component.addRequires(_req)
  }

  override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}

/**
 * Because options has a default while annotationsDir does not, a caller who leaves options out
 * must pass the directories as named arguments.
 */
object FusionGenes {
  @IgnoreName
  def apply(in: BinaryFolder, options: String = "-p 8 --num-fusion-reads 1 --num-fusion-pairs 2 --num-fusion-both 5", annotationsDir: String, referenceDir: String, _name: String = null): FusionGenes =
    new FusionGenes(in, options, annotationsDir, referenceDir, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): FusionGenes = new FusionGenes(args)
}
