/*
 * Wraps a bash-launched component as a Scala node that takes a BAM input and a CSV annotation and
 * gives one BAM output. Construction creates the component instance, connects both upstream ports
 * to it, sets the chrCol parameter, registers the instance and then creates the out port.
 * _fillComponentInterface separately declares the ports, parameter, launcher script and
 * requirements against the repository. The map constructor and both companion apply methods all
 * end in the primary constructor.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types._
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._
import java.io.File

class SubsetBam @IgnoreName() (in: BAM, annotation: CSV, chrCol: String = "chr,start,end", _name: String = null) extends Component(
    "galvino.sequencing.SubsetBam",
    "1.0",
    new File("/home/jdoe/galvino/bundles/sequencing/components/SubsetBam")) with Product1[BAM] {
  /**
   * The instance must exist before the connectTo calls below, which look up its in and annotation
   * ports by name.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci: ComponentInstance = _componentInstance
  // Each upstream connection passes on the source's own isForced flag.
  in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent().getInPort("in"), in.isForced)
  annotation.componentInstance.connectTo(_ci, annotation.networkPort, _ci.getComponent().getInPort("annotation"), annotation.isForced)
  // chrCol is either a comma-separated list of three column names or the name of a single
  // region-formatted column.
  _ci.setParameterValue("chrCol", chrCol)
  _addComponentInstance(_ci)
  /**
   * _1 re-exports this port so the node works as a one-element Product whose only element is its
   * BAM output.
   */
  val out = new Port("out", this, _ci)
  _addOutPort("out", out)
  val _1 = out

  
  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "in", 1, "Input sorted and indexed BAM file.", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
    // The port names here must match the getInPort strings used in the constructor, or those
    // lookups will not find the ports.
    component.addPort(new InPort(component, "annotation", 2, "DNARegions which are used for subsetting. Locus information can be either in the\\n                 DNARegion format ('chr:start-end') or as separate columns 'chr,start,end'. Set 'chrCol'\\n                 parameter accordingly.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new OutPort(component, "out", 1, "Subsetted BAM file.", ArrayStatus.FALSE, repository.getDataType("BAM")))
    component.addParameter(new Parameter("chrCol", ParameterType.fromString("string"), "Column name or names for annotation input. If the locus information is on multiple columns,\\n                 this parameter needs to be a comma-separated list of column names in 'annotation'. Otherwise,\\n                 the name of the DNARegion formatted column in 'annotation'.", "chr,start,end"))
    var launcherArgs = new java.util.HashMap[String,String]()
    launcherArgs.put("file", "SubsetBam.sh")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))
    // req is reused, and each requirement is added to the component before the variable is
    // reassigned.
    var req: Requirement = null
    req = new Requirement(null, "http://samtools.sourceforge.net/", null, false)
    req.addResource(new RequirementResource(req, "manual", "samtools"))
        component.addRequires(req)
    req = new Requirement(null, "https://csvkit.readthedocs.org/en/0.9.1/", null, false)
    req.addResource(new RequirementResource(req, "manual", "csvkit"))
        component.addRequires(req)}
  override protected def _loadBundleDataTypes() {
    DataTypeLoader.load()
  }
  @IgnoreName
  def this(args: scala.collection.Map[String,Any]) {
    // If the in or annotation key is missing, the primary constructor gets null for it, and its
    // connectTo calls then dereference that null, so both keys must be present.
    this(
      args.getOrElse("in", null).asInstanceOf[BAM],
      args.getOrElse("annotation", null).asInstanceOf[CSV],
      args.getOrElse("chrCol", "chr,start,end").asInstanceOf[String],
      args.getOrElse("_name", null).asInstanceOf[String]
    )
  }
}

object SubsetBam {
  @IgnoreName
  def apply(in: BAM, annotation: CSV, chrCol: String = "chr,start,end", _name: String = null) = {
    new SubsetBam(in, annotation, chrCol, _name)
  }
  @IgnoreName
  def apply(args: scala.collection.Map[String,Any]) = {
    new SubsetBam(args)
  }
}
