/*
 * Declares a network component, run by a perl launcher, that takes transcript IDs as CSV and
 * database connection settings as properties and produces 5' and 3' UTR sequences on two FASTA
 * output ports. The companion apply methods forward positional or map-style arguments to the
 * constructors. The class body creates the component instance, connects both upstream ports
 * without any null check, sets the type parameter, registers the instance and publishes the two
 * outputs in order. The interface method declares the matching ports, parameter, launcher and one
 * requirement.
 */
package galvino.sequencing

import org.galvino.runtime._
import scala.collection.JavaConversions._

object GetUtrSeq {
  @IgnoreName
  def apply(transcripts: Port, connection: Port, _type: String = "3prime", _name: String = null) = new GetUtrSeq(transcripts, connection, _type, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new GetUtrSeq(args)
}

class GetUtrSeq @IgnoreName() (transcripts: Port, connection: Port, _type: String = "3prime", _name: String = null) extends Component("galvino.sequencing.GetUtrSeq", "1.0", new java.io.File("/home/builder/galvino/bundles/sequencing/components/GetUtrSeq")) with Product2[Port, Port] {

    /** Builds the component from named arguments; missing ones fall back to their defaults. */
    @IgnoreName
    def this(args: scala.collection.Map[String, Any]) = this(
        args.getOrElse("transcripts", null).asInstanceOf[Port],
        args.getOrElse("connection", null).asInstanceOf[Port],
        args.getOrElse("type", "3prime").asInstanceOf[String],
        args.getOrElse("_name", null).asInstanceOf[String])

    /**
     * The inputs are numbered 1 and 2 and neither is an array; the outputs UTR5 and UTR3 are
     * numbered 1 and 2. The single requirement carries one resource of kind manual.
     */
    def _fillComponentInterface(component: _root_.org.galvino.core.network.Component, repository: _root_.org.galvino.core.network.Repository) {
        component.setBundle(repository.getBundle("sequencing"))
        component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
        component.addPort(new _root_.org.galvino.core.network.InPort(component, "transcripts", 1, "Transcript Ensembl IDs.", _root_.org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV"), false))
        component.addPort(new _root_.org.galvino.core.network.InPort(component, "connection", 2, "Connection parameters of Ensembl database, including host, database, port, user and driver information.", _root_.org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("Properties"), false))
        component.addPort(new _root_.org.galvino.core.network.OutPort(component, "UTR5", 1, "5' UTR sequences in FASTA format.", _root_.org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA")))
        component.addPort(new _root_.org.galvino.core.network.OutPort(component, "UTR3", 2, "3' UTR sequences in FASTA format.", _root_.org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA")))
        // The description lists 5prime, 3prime or both as values, but nothing here checks what is
        // passed in.
        component.addParameter(new _root_.org.galvino.core.network.Parameter("type", _root_.org.galvino.core.network.ParameterType.fromString("string"), "The type of UTR regions to be fetched. It could be one of \\n                  '5prime', '3prime' or both.", "3prime"))
        val launcherArgs = new java.util.HashMap[String, String]
        launcherArgs.put("file", "GetUtrSeq.pl")
        component.addLauncher(_makeLauncher("perl", launcherArgs, component))
        var req: _root_.org.galvino.core.network.Requirement = null
        req = new _root_.org.galvino.core.network.Requirement(null, "http://www.ensembl.org/info/docs/api/index.html", null, false)
        req.addResource(new _root_.org.galvino.core.network.RequirementResource(req, "manual", "Ensembl Perl API"))
        component.addRequires(req)
    }

    override def _loadBundleDataTypes() {
        galvino.sequencing.types.DataTypeLoader.load()
    }

    protected override val _componentInstance = _makeComponentInstance(_name)
    private val _ci = _componentInstance
    // Both transcripts and connection must be non-null ports; each upstream instance links its
    // port to the matching in-port and keeps its forced flag.
    transcripts.componentInstance.connectTo(_ci, transcripts.networkPort, _ci.getComponent.getInPort("transcripts"), transcripts.isForced)
    connection.componentInstance.connectTo(_ci, connection.networkPort, _ci.getComponent.getInPort("connection"), connection.isForced)
    
    // The Scala name _type is stored under the parameter name type.
    _ci.setParameterValue("type", _type);
    
    _addComponentInstance(_ci)

    /** 5' UTR sequences in FASTA format.
     */
    val UTR5 = new Port("UTR5", this, _ci)
    _addOutPort("UTR5", UTR5)
    /**
     * _1 and _2 satisfy Product2, so UTR5 is the first element and UTR3 the second, matching their
     * out-port numbers.
     */
    val _1 =  UTR5
    /** 3' UTR sequences in FASTA format.
     */
    val UTR3 = new Port("UTR3", this, _ci)
    _addOutPort("UTR3", UTR3)
    val _2 = UTR3
}
