/*
 * Wraps a genome-building step as a network component that is launched through bash. The
 * constructor connects the FASTA input, plus the annotation and junction inputs when they are
 * given, to a new component instance. It then stores the two parameters and exposes one folder
 * output named genome. _fillComponentInterface declares the same port and parameter names the
 * constructor uses, so a rename must be made in both places. The map constructor and the
 * companion's apply methods are other ways in, and they fall back to the same defaults.
 */
package galvino.sequencing
import galvino.builtin._
import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}

/**
 * Produces intermediate STAR files that are not compatible between releases.
 * Also see the manual.
 *
 * In order to generate this component, find where STAR's option parametersDefault is.
 * If the build dir is <starRoot>/source come back to parent directory and build with ./build.py
 */
class STARGenome @IgnoreName() (genomeFasta: BinaryFile, annotation: BinaryFile = null, spliceJunctions: CSV = null, threads: Int = 1, genomeParameters: String = "--sjdbOverhang 100", _name: String = null)
    extends Component("galvino.sequencing.STARGenome", "0.1", new java.io.File("/home/jdoe/galvino/bundles/sequencing/components/STARGenome")) with Product1[BinaryFolder] {

  /**
   * The instance is created first because every wiring, parameter and port step below goes through
   * it.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance

  // genomeFasta is dereferenced without a null check, so passing null fails here, unlike the two
  // optional inputs.
  genomeFasta.componentInstance.connectTo(_ci, genomeFasta.networkPort, _ci.getComponent.getInPort("genomeFasta"), genomeFasta.isForced)
  // A null annotation leaves its port unconnected; spliceJunctions on the next line follows the
  // same rule.
  if (annotation != null) annotation.componentInstance.connectTo(_ci, annotation.networkPort, _ci.getComponent.getInPort("annotation"), annotation.isForced)
  if (spliceJunctions != null) spliceJunctions.componentInstance.connectTo(_ci, spliceJunctions.networkPort, _ci.getComponent.getInPort("spliceJunctions"), spliceJunctions.isForced)
  // The names "threads" and "genomeParameters" must match the Parameter names declared in
  // _fillComponentInterface.
  _ci.setParameterValue("threads", threads)
  _ci.setParameterValue("genomeParameters", genomeParameters)
  _addComponentInstance(_ci)
  val genome = new Port("genome", this, _ci)
  _addOutPort("genome", genome)
  /**
   * _1 gives the genome port as the single element of the Product1 view.
   */
  val _1 = genome

  /**
   * Missing keys take the primary defaults, so Map("genomeFasta" -> f, "threads" -> 8) builds an
   * instance with no annotation, no junctions and "--sjdbOverhang 100". A present value of the
   * wrong type fails its asInstanceOf cast.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("genomeFasta", null).asInstanceOf[BinaryFile],
    args.getOrElse("annotation", null).asInstanceOf[BinaryFile],
    args.getOrElse("spliceJunctions", null).asInstanceOf[CSV],
    args.getOrElse("threads", 1).asInstanceOf[Int],
    args.getOrElse("genomeParameters", "--sjdbOverhang 100").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String])

  protected override def _fillComponentInterface(component: NComponent, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // The trailing flag is false here and true for annotation and spliceJunctions, which matches
    // the inputs that the constructor allows to be null.
    component.addPort(new InPort(component, "genomeFasta", 1, "If you are using this for a second pass, sequence should correspond to the main genome.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
    component.addPort(new InPort(component, "annotation", 2, """Genome annotation for splice junctions.\n                A GTF file will work by default.\n                For a GFF3 file add to genomeParameters: \"--sjdbGTFtagExonParentTranscript Parent\"\n                Not needed for 2nd pass of STAR.""", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
    component.addPort(new InPort(component, "spliceJunctions", 3, """Splice junctions produced from previous STAR alignment or manually.\n                See the output field of STAR component for a description.\n                Typically not needed for 1st pass of STAR.""", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
    component.addPort(new OutPort(component, "genome", 1, "Genome with given splice junctions.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
    // The default is given as the string "1", which mirrors the constructor default of 1.
    component.addParameter(new Parameter("threads", ParameterType.fromString("int"), "Number of threads passed to STAR.", "1"))
    component.addParameter(new Parameter("genomeParameters", ParameterType.fromString("string"), """Parameters supplied when generating a genome. Default is enough for 2-pass STAR's second pass, without providing an annotation.\n\n                Consult the parametersDefault file in STAR source, or STAR manual.\n\n                Example: BIAS=\"--sjdbScore 3\" (=2 by default) provides extra alignment score for alignments that cross database junctions. If this score is positive, it will bias the alignment toward annotated junctions.""", "--sjdbOverhang 100"))

    // The launcher runs main.sh with bash.
    val launcherArgs = new java.util.HashMap[String, String]()
    launcherArgs.put("file", "main.sh")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))

    // Declares one requirement whose only resource is the "manual" entry named STAR.
    val req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "STAR"))
    component.addRequires(req)

  }

  /**
   * Hands data-type loading to the sequencing bundle's own loader.
   */
  protected override def _loadBundleDataTypes() {
    galvino.sequencing.types.DataTypeLoader.load()
  }
}

object STARGenome {
  /**
   * Forwards to the primary constructor with the same defaults, so STARGenome(fasta) equals new
   * STARGenome(fasta).
   */
  @IgnoreName
  def apply(genomeFasta: BinaryFile, annotation: BinaryFile = null, spliceJunctions: CSV = null, threads: Int = 1, genomeParameters: String = "--sjdbOverhang 100", _name: String = null) = new STARGenome(genomeFasta, annotation, spliceJunctions, threads, genomeParameters, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new STARGenome(args)
}
