package galvino.sequencing
import org.galvino.core.network.{ArrayStatus, InPort, OutPort}
import org.galvino.runtime._
import galvino.sequencing.types.DataTypeLoader

/**
 * Wires an upstream Port into a component whose single CSV inport "in" feeds one CSV outport
 * "out". Product1 exposes that outport as _1.
 */
class HazardRatio(in:Port,
    _name:String=null
) extends Component(
    "galvino.sequencing.HazardRatio",
    "1.0",
    new java.io.File("/home/jdoe/galvino/bundles/sequencing/components/HazardRatio")
)
with Product1[Port]
{
    /**
     * The instance is built from _name before anything else, because the connection, the
     * registration and the out port below all use it.
     */
    val _componentInstance = _makeComponentInstance(_name)
    private val _ci = _componentInstance

    // Connects the upstream port's instance and network port to this instance's "in" inport, and
    // passes along the upstream isForced flag.
    in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
    _addComponentInstance(_ci)

    /**
     * The outport is created after the input is connected. _1 aliases it, so tuple-style access
     * returns the same Port.
     */
    val out = new Port( "out", this, _ci)
    _addOutPort("out", out)
    val _1 = out

    /**
     * Builds the component's description in the repository: bundle, instance class, ports, an R
     * launcher and a requirement. The port names here must match the "in" and "out" used in the
     * constructor.
     */
    override def _fillComponentInterface(component: org.galvino.core.network.Component, repository: org.galvino.core.network.Repository): Unit = {
        component.setBundle(repository.getBundle("sequencing"))

        // This is a non-native component, and has Scala ComponentClass
        component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

        // Inports
        component.addPort( new InPort( component, "in", 1, """A matrix of different risk groups. Each column is one group.\n\t      Column one is the corner class.\n\t      Row 1 is the 'risk time' (e.g. number of genes). Row 2 is the number of cases (e.g. peaks).""", ArrayStatus.FALSE, repository.getDataType("CSV"), false) )

        // Outports
        component.addPort( new OutPort( component, "out", 1, "String matrix of hazard ratios, columns labelled.", ArrayStatus.FALSE, repository.getDataType("CSV")) )

        // Launcher commands
        var launcherArgs = new java.util.HashMap[String,String]()
        // The "r" launcher gets the script to run through the "file" key.
        launcherArgs.put("file", "hazard_ratio.r")
        component.addLauncher(_makeLauncher("r", launcherArgs, component) )

        // Requirements
        var req : org.galvino.core.network.Requirement = null
        /* Requires R / core library */
        req = new org.galvino.core.network.Requirement(null, null, null, false)
        // The requirement's constructor arguments are all null or false, so this manual resource
        // naming the R core library is its only content.
        req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "R core library"))
        component.addRequires(req)

    }

    override def _loadBundleDataTypes(): Unit = {
        DataTypeLoader.load
    }

    /**
     * Missing keys become null, and a value of the wrong type fails the cast with a
     * ClassCastException.
     */
    @IgnoreName
    def this(args:scala.collection.Map[String,Any]) = this(
        args.getOrElse("in", null ).asInstanceOf[Port],
        args.getOrElse("_name", null ).asInstanceOf[String]
    )
}

/**
 * Both factories mirror the two constructors, so callers can build the component without new.
 */
object HazardRatio {
    @IgnoreName
    def apply(in:Port, _name:String=null) = new HazardRatio(in, _name)
    @IgnoreName
    def apply(args:scala.collection.Map[String,Any]) = new HazardRatio(args)
}
