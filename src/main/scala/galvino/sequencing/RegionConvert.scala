/*
 * Builds one conversion step in a dataflow network. The constructor connects any of three upstream
 * binary inputs to its in ports, records six conversion parameters on the new instance, registers
 * it and exposes three out ports that mirror the inputs. The interface method declares those ports
 * and parameters, a python launcher and two install requirements. The companion object offers the
 * same construction from named arguments or a map. The constructor body must run in order, because
 * every connection, parameter and out port goes through the instance created first.
 */
package galvino.sequencing
import galvino.builtin._
import org.galvino.core.network._
import org.galvino.runtime.{Component, IgnoreName, Port}
import galvino.sequencing.types._
import java.util.HashMap
/**
 * Mixing in Product3 means _1, _2 and _3 below must return the file, array and folder out ports,
 * in that order.
 */
class RegionConvert @IgnoreName() (_file: BinaryFile = null,_array: BinaryFile = null,_folder: BinaryFolder = null,from: String = "",to: String = "csv",method: String = "GROK",id_column: String = "",threads: Int = 1,options: String = "",_name: String = null) extends Component("galvino.sequencing.RegionConvert", "0.1", new java.io.File("/home/builder/galvino/bundles/sequencing/components/RegionConvert")) with Product3[BinaryFile,BinaryFile,BinaryFolder] {
 
 /**
  * Keys that are absent fall back to the primary constructor's defaults. A present value of the
  * wrong type fails its cast with ClassCastException, and a null stored under "threads" becomes 0.
  */
 @IgnoreName
 def this(args: collection.Map[String,Any]) = this(
  args.getOrElse("file", null).asInstanceOf[BinaryFile],
  args.getOrElse("array", null).asInstanceOf[BinaryFile],
  args.getOrElse("folder", null).asInstanceOf[BinaryFolder],
  args.getOrElse("from", "").asInstanceOf[String],
  args.getOrElse("to", "csv").asInstanceOf[String],
  args.getOrElse("method", "GROK").asInstanceOf[String],
  args.getOrElse("id_column", "").asInstanceOf[String],
  args.getOrElse("threads", 1).asInstanceOf[Int],
  args.getOrElse("options", "").asInstanceOf[String],
  args.getOrElse("_name", null).asInstanceOf[String]
 )
 
 /* Start a new ComponentInstance */
 
 override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
 /**
  * A short alias, so every later step uses the same instance.
  */
 private val _ci = _componentInstance
 // Each input is optional, and a null argument leaves that in port unconnected. The port names
 // here must match the in ports declared in _fillComponentInterface. The force flag is copied from
 // the upstream value.
 if (_file != null) _file.componentInstance.connectTo(_ci, _file.networkPort, _ci.getComponent.getInPort("file"), force=_file.isForced)
 if (_array != null) _array.componentInstance.connectTo(_ci, _array.networkPort, _ci.getComponent.getInPort("array"), force=_array.isForced)
 if (_folder != null) _folder.componentInstance.connectTo(_ci, _folder.networkPort, _ci.getComponent.getInPort("folder"), force=_folder.isForced)
 /* Parameters */
 
 _ci.setParameterValue("from", from)
 _ci.setParameterValue("to", to)
 _ci.setParameterValue("method", method)
 _ci.setParameterValue("id_column", id_column)
 // Stored as an Int; the parameter's description says 0 means detect the CPU count.
 _ci.setParameterValue("threads", threads)
 _ci.setParameterValue("options", options)
 
 // Runs only after every input and parameter is set, so the instance is registered fully
 // configured.
 _addComponentInstance(_ci)
 /* Outports */
 val file = new Port("file", this, _ci); _addOutPort("file", file)
 /**
  * The _1, _2 and _3 aliases satisfy Product3, so the component can be used as a triple of its out
  * ports.
  */
 val _1 = file
 val array = new Port("array", this, _ci); _addOutPort("array", array)
 val _2 = array
 val folder = new Port("folder", this, _ci); _addOutPort("folder", folder)
 val _3 = folder
 
 /* **************************************************
 * Interface
 */
 protected override def _fillComponentInterface(component: NComponent, repository: Repository) {
  // Ports, parameters and launcher below all belong to the "sequencing" bundle looked up here.
  component.setBundle( repository.getBundle("sequencing") )
  component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
  
  //InPort: file
  component.addPort(new InPort(component, "file", 1, "Single file to convert.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
  
  //InPort: array
  component.addPort(new InPort(component, "array", 2, "Array to convert.", ArrayStatus.TRUE, repository.getDataType("BinaryFile"), true))
  
  //InPort: folder
  component.addPort(new InPort(component, "folder", 3, "Folder of files to convert. All convertible files or only those matching to the input type parameter will be converted.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), true))
  
  //OutPort: file
  component.addPort(new OutPort(component, "file", 1, "File converted from the file input.", ArrayStatus.FALSE, repository.getDataType("BinaryFile")))
  
  //OutPort: array
  component.addPort(new OutPort(component, "array", 2, "Files converted from the array input.", ArrayStatus.TRUE, repository.getDataType("BinaryFile")))
  
  //OutPort: folder
  component.addPort(new OutPort(component, "folder", 3, "Files converted from the folder input.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
  
  //Parameter: from
  component.addParameter(new Parameter("from", ParameterType.fromString("string"), "Input file type for all input files. By default, deduced from the file suffix. Accepted types are FIXME",""))
  
  //Parameter: to
  component.addParameter(new Parameter("to", ParameterType.fromString("string"), "The output type for all output files. The default type \\\"csv\\\" means DNARegion2, a CSV format. A suffix will be appended to the file names for arrays and folders. Accepted types are FIXME","csv"))
  
  //Parameter: method
  component.addParameter(new Parameter("method", ParameterType.fromString("string"), "The framework used for conversion. GROK is the only choice now. This parameter is provided to make this component extensible without triggering re-execution.","GROK"))
  
  //Parameter: id_column
  component.addParameter(new Parameter("id_column", ParameterType.fromString("string"), "Used only when output type is \\\"DNARegion\\\". Specifies the column or annotation field from which to read the ID for each region. Otherwise an ID will be generated for each region, starting from 1 and increasing.",""))
  
  //Parameter: threads
  component.addParameter(new Parameter("threads", ParameterType.fromString("int"), "How many threads to use maximally at once. Set to 0 to detect amount of CPUs. The default value is chosen for safety to be 1.","1"))
  
  //Parameter: options
  component.addParameter(new Parameter("options", ParameterType.fromString("string"), "Method specific options, usually appended to a command line or interpreted in some other way. A notable choice is to use --gzip for GROK to compress the output.",""))
  
  //Launchers
  var launcherArgs = new HashMap[String, String]()
  // The launcher arguments map the "file" key to the script the python launcher runs.
  launcherArgs.put("file", "convert_file.py")
  component.addLauncher(_makeLauncher("python", launcherArgs, component))
  
  // One variable is reused for both requirements, so each is added to the component before it is
  // reassigned.
  var req: Requirement = null
  req = new Requirement(symname=null, url="http://www.python.org/", doc=null, isOptional=false)
  req.addResource(new RequirementResource(req, tag="manual", arg="python"))
  component.addRequires(req)
  // The second requirement, named "installer", runs install.sh through bash; the first points only
  // to a manual python install.
  req = new Requirement(symname="installer", null, doc=null, isOptional=false)
  req.addResource(new RequirementResource(req, tag="bash", arg="install.sh"))
  component.addRequires(req)
 }
 /**
  * Loads the data types this bundle's ports refer to, such as BinaryFile and BinaryFolder.
  */
 protected override def _loadBundleDataTypes() {
  DataTypeLoader.load()
 }
}
object RegionConvert {
 /**
  * Keeps the constructor's defaults, so callers can name only the inputs and parameters they
  * change.
  */
 @IgnoreName def apply(_file: BinaryFile = null,_array: BinaryFile = null,_folder: BinaryFolder = null,from: String = "",to: String = "csv",method: String = "GROK",id_column: String = "",threads: Int = 1,options: String = "",_name: String = null) = new RegionConvert(_file, _array, _folder, from, to, method, id_column, threads, options, _name)
 /**
  * Forwards to the map constructor, so a missing key takes the same default as above.
  */
 @IgnoreName def apply(args: collection.Map[String,Any]) = new RegionConvert(args)
}
