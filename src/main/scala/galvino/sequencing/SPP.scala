/*
 * Wraps an R script as a workflow component that takes two binary-file inputs and produces one CSV
 * of peaks. Building an instance connects each input's upstream producer to a new component
 * instance, records four numeric parameters on it, and registers the instance and its output port.
 * The component's interface is described separately in _fillComponentInterface: its ports, its
 * parameters with string defaults, an R launcher for SPP.r and its install requirements. The
 * companion's apply methods only forward to the two constructors.
 */
package galvino.sequencing

import java.io.File

import _root_.galvino.builtin.{BinaryFile, CSV}
import org.galvino.runtime._
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, ParameterType, Repository, Requirement, RequirementResource}
    
/**
 *  @param srange_max default: "500"  
 *  @param srange_min default: "50"*/
class SPP @IgnoreName() (treatment: BinaryFile,
    control: BinaryFile,
    srange_max: Int = 500,
    srange_min: Int = 50,
    /** bin tags within the specified number of basepairs to speed up calculation */
    bin: Int = 5,
    /** Desired FDR. */
    fdr: Double = 0.01,
    _name: String = null) 
extends Component("galvino.sequencing.SPP", "1.0",
new File("/home/user/galvino/bundles/sequencing/components/SPP")) with Product1[CSV] {

    /**
     * Builds from a name-keyed map. Absent optional keys get the same defaults as the primary
     * constructor. A value of the wrong type throws ClassCastException at its asInstanceOf cast.
     */
    @IgnoreName def this(args: collection.Map[String, Any]) = this(
        args.getOrElse("treatment", null).asInstanceOf[BinaryFile],
        args.getOrElse("control", null).asInstanceOf[BinaryFile],
        args.getOrElse("srange_max", 500).asInstanceOf[Int],
        args.getOrElse("srange_min", 50).asInstanceOf[Int],
        args.getOrElse("bin", 5).asInstanceOf[Int],
        args.getOrElse("fdr", 0.01).asInstanceOf[Double],
        args.getOrElse("_name", null).asInstanceOf[String]
)
  /**
   * Must be initialised before _ci and the connection statements below, because Scala runs body
   * statements in order. A null _name is passed through unchanged.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance

// Links the treatment producer's network port to this instance's in-port named "treatment",
// keeping the producer's forced flag.
treatment.componentInstance.connectTo(_ci, treatment.networkPort, _ci.getComponent().getInPort("treatment"), treatment.isForced)
control.componentInstance.connectTo(_ci, control.networkPort, _ci.getComponent().getInPort("control"), control.isForced)
  // These keys must match the parameter names declared in _fillComponentInterface, or the values
  // attach to undeclared parameters.
  _ci.setParameterValue("srange_max", srange_max)
  _ci.setParameterValue("srange_min", srange_min)
  _ci.setParameterValue("bin", bin)
  _ci.setParameterValue("fdr", fdr)
  _addComponentInstance(_ci)

    override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
        component.setBundle(repository.getBundle("sequencing"))
        component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
        // Inputs are numbered 1 and 2, and ArrayStatus.FALSE marks each as a single value. The
        // declared type is BinaryFile even though the description mentions CSV.
        component.addPort(new InPort(component, "treatment", 1, "Sample CSV file, with fields: chromosome name, region middle position, strand (either 1 for forward or 2 for reverse)", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
        component.addPort(new InPort(component, "control", 2, "Control CSV file with similar format as treatment file.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
        // Output numbering is separate from input numbering, so this port is also number 1.
        component.addPort(new OutPort(component, "peaks", 1, "Called peaks regions ...", ArrayStatus.FALSE, repository.getDataType("CSV")))
        // Defaults are given as strings and repeat the Scala defaults: 500, 50, 5 and 0.01 must be
        // changed in both places.
        component.addParameter(new _root_.org.galvino.core.network.Parameter("srange_max", ParameterType.fromString("int"), "", "500"))
        component.addParameter(new _root_.org.galvino.core.network.Parameter("srange_min", ParameterType.fromString("int"), "", "50"))
        component.addParameter(new _root_.org.galvino.core.network.Parameter("bin", ParameterType.fromString("int"), "bin tags within the specified number of basepairs to speed up calculation", "5"))
        // Declared as "float" while the Scala field is a Double.
        component.addParameter(new _root_.org.galvino.core.network.Parameter("fdr", ParameterType.fromString("float"), "Desired FDR.", "0.01"))
        
        val SPP_launcherArgs = new java.util.HashMap[String, String]()
        SPP_launcherArgs.put("file", "SPP.r")
        // The launcher of kind "r" is told which script to run through the "file" argument.
        component.addLauncher(_makeLauncher("r", SPP_launcherArgs, component))
        
        // One variable is reused for both requirements. Each one is passed to addRequires before
        // the variable is reassigned, so both are kept.
        var requirement: Requirement = null
        requirement = new Requirement(null, "http://www.r-project.org/", null, false)
        requirement.addResource(new RequirementResource(requirement, "manual", "R"))
        component.addRequires(requirement)
        requirement = new Requirement(null, "http://compbio.med.harvard.edu/Supplements/ChIP-seq/spp_1.10.tar.gz", null, false)
        requirement.addResource(new RequirementResource(requirement, "R-package", "SPP 1.10"))
        component.addRequires(requirement)
        
    }
    
    override protected def _loadBundleDataTypes(): Unit = _root_.galvino.sequencing.types.DataTypeLoader.load()

  /** Called peaks regions ... */
  val peaks = new Port("peaks", this, _ci)
  // Registers the port under the same name as the declared out-port "peaks".
  _addOutPort("peaks", peaks)
  // Exposes peaks as the single element required by Product1[CSV].
  val _1 = peaks
}

object SPP {
    @IgnoreName def apply(
        treatment: BinaryFile,
    control: BinaryFile,
    srange_max: Int = 500,
    srange_min: Int = 50,
    /** bin tags within the specified number of basepairs to speed up calculation */
    bin: Int = 5,
    /** Desired FDR. */
    fdr: Double = 0.01,
    _name: String = null ) = new SPP(treatment, control, srange_max, srange_min, bin, fdr, _name)
    @IgnoreName def apply(args: collection.Map[String, Any]) = new SPP(args)
}
