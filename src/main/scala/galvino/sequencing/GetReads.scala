/*
 * Declares a network component, run through a java launcher, that takes one BAM input or an array
 * of BAM inputs plus a chromosome name and position, and exposes a single text-file output of
 * reads. The companion apply methods forward positional or map-style arguments to the matching
 * constructors. The class body runs top to bottom: it creates the component instance, wires any
 * supplied upstream ports into it, records both parameters, registers the instance and then
 * publishes the output port. The interface method describes the same ports, parameters, launcher
 * and requirements to a repository.
 */
package galvino.sequencing

import org.galvino.runtime._
import scala.collection.JavaConversions._

object GetReads {
  @IgnoreName
  def apply(alignment: Port = null, array: Port = null, chromosome: String, position: Int, _name: String = null) = new GetReads(alignment, array, chromosome, position, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new GetReads(args)
}

/** Fetches reads from the given position.
 *
 */
class GetReads @IgnoreName() (alignment: Port = null, array: Port = null, chromosome: String, position: Int, _name: String = null) extends Component("galvino.sequencing.GetReads", "1.0", new java.io.File("/home/builder/galvino/bundles/sequencing/components/GetReads")) with Product1[Port] {

    /** Builds the component from named arguments; missing optional ones fall back to their defaults. */
    @IgnoreName
    def this(args: scala.collection.Map[String, Any]) = this(
        args.getOrElse("alignment", null).asInstanceOf[Port],
        args.getOrElse("array", null).asInstanceOf[Port],
        args("chromosome").asInstanceOf[String],
        args("position").asInstanceOf[Int],
        args.getOrElse("_name", null).asInstanceOf[String])

    /**
     * Input ports are numbered 1 and 2 and both use the repository's BAM data type, the second as
     * an array; the single output is numbered 1 and typed as TextFile. Both parameters are
     * declared with no default value.
     */
    def _fillComponentInterface(component: _root_.org.galvino.core.network.Component, repository: _root_.org.galvino.core.network.Repository) {
        component.setBundle(repository.getBundle("sequencing"))
        component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
        component.addPort(new _root_.org.galvino.core.network.InPort(component, "alignment", 1, "A bam or sam file", _root_.org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BAM"), true))
        component.addPort(new _root_.org.galvino.core.network.InPort(component, "array", 2, "An array of bam or sam files", _root_.org.galvino.core.network.ArrayStatus.TRUE, repository.getDataType("BAM"), true))
        component.addPort(new _root_.org.galvino.core.network.OutPort(component, "reads", 1, "Reads in the given position", _root_.org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("TextFile")))
        component.addParameter(new _root_.org.galvino.core.network.Parameter("chromosome", _root_.org.galvino.core.network.ParameterType.fromString("string"), "", null))
        component.addParameter(new _root_.org.galvino.core.network.Parameter("position", _root_.org.galvino.core.network.ParameterType.fromString("int"), "", null))
        val launcherArgs = new java.util.HashMap[String, String]
        launcherArgs.put("class", "VisualizeReads")
        component.addLauncher(_makeLauncher("java", launcherArgs, component))
        // Each requirement is a fresh object holding exactly one resource before it is added, so
        // the variable is simply reassigned three times.
        var req: _root_.org.galvino.core.network.Requirement = null
        req = new _root_.org.galvino.core.network.Requirement(null, "http://picard.sourceforge.net/", null, false)
        req.addResource(new _root_.org.galvino.core.network.RequirementResource(req, "jar", "picard-1.62.jar"))
        component.addRequires(req)
        req = new _root_.org.galvino.core.network.Requirement(null, "http://picard.sourceforge.net/", null, false)
        req.addResource(new _root_.org.galvino.core.network.RequirementResource(req, "jar", "sam-1.32.jar"))
        component.addRequires(req)
        // This last requirement names an installer with a bash script resource instead of a
        // location.
        req = new _root_.org.galvino.core.network.Requirement("installer", null, null, false)
        req.addResource(new _root_.org.galvino.core.network.RequirementResource(req, "bash", "install.sh"))
        component.addRequires(req)
    }

    override def _loadBundleDataTypes() {
        galvino.sequencing.types.DataTypeLoader.load()
    }

    /**
     * The instance must exist before the connections and parameter values below, since every one
     * of them goes through _ci.
     */
    protected override val _componentInstance = _makeComponentInstance(_name)
    private val _ci = _componentInstance
    
    // Skipped when no alignment port was passed; otherwise the upstream instance links its port to
    // this instance's alignment in-port, carrying over the upstream forced flag.
    if (alignment != null) alignment.componentInstance.connectTo(_ci, alignment.networkPort, _ci.getComponent.getInPort("alignment"), alignment.isForced)
    if (array != null) array.componentInstance.connectTo(_ci, array.networkPort, _ci.getComponent.getInPort("array"), array.isForced)
    
    // Position is stored as an Int, matching the int type declared for that parameter in the
    // interface.
    _ci.setParameterValue("chromosome", chromosome);
    _ci.setParameterValue("position", position);
    
    _addComponentInstance(_ci)

    /** Reads in the given position
     */
    val reads = new Port("reads", this, _ci)
    _addOutPort("reads", reads)
    
    
    /**
     * _1 satisfies Product1, so the component can be used as a one-element product whose only
     * element is the reads port.
     */
    val _1 =  reads
}
