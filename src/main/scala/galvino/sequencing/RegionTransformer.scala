/*
 * Builds and wires one instance of a network component that runs a Python script over DNA region
 * sets. `_fillComponentInterface` describes the component: four inputs, three outputs, one string
 * parameter, a `python` launcher and three install requirements. The constructor body runs in
 * order. It creates the instance, connects each non-null input to the in-port of the same name,
 * sets the `script` parameter and registers the instance. It then creates and registers one `Port`
 * per output, aliased as `_1` to `_3`. The companion `apply` methods only forward to the two
 * constructors.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools._
import java.io.File
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}
import scala.collection.JavaConversions._

/**
 * Wires one Galvino component instance. A null input stays unconnected. Product3 exposes the
 * result, array and folder outputs as _1, _2 and _3.
 */
class RegionTransformer @IgnoreName() (regions: DNARegion2 = null, region_set: DNARegion2 = null, _folder: BinaryFolder = null, scriptFile: PythonSource = null, script: String = "" , _name: String = null ) extends Component("galvino.sequencing.RegionTransformer","0.3", new File("/home/user/galvino/bundles/sequencing/components/RegionTransformer")) with Product3[DNARegion2,DNARegion2,BinaryFolder] {
 /** Component with inputs as a name-indexed map. */
 @IgnoreName
 def this(args: collection.Map[String, Any]) = this(regions = args.getOrElse("regions", null).asInstanceOf[DNARegion2],region_set = args.getOrElse("region_set", null).asInstanceOf[DNARegion2],_folder = args.getOrElse("folder", null).asInstanceOf[BinaryFolder],scriptFile = args.getOrElse("scriptFile", null).asInstanceOf[PythonSource],script = args.getOrElse("script", "").asInstanceOf[String] , _name = args.getOrElse("_name", null).asInstanceOf[String])

 /**
  * Port names declared here are the keys the constructor body later passes to `getInPort` and `new
  * Port`. Renaming a port here means renaming it there too. The input is called "folder" even
  * though the constructor argument is `_folder`. Inputs are numbered 1 to 4 and outputs 1 to 3,
  * each in declaration order.
  */
 override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
  component.setBundle(repository.getBundle("sequencing"))
  component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
  // `regions` is the only array-valued input (`ArrayStatus.TRUE`); `region_set`, `folder` and
  // `scriptFile` each take a single value.
  component.addPort(new InPort(component, "regions", 1, "Source region sets. In the transformation expression,\\n                each region set is referred to by its key in the array. I.e. if the\\n                key is \\\"r1\\\" then a FileReader region set will be in the variable \\\"r1\\\". An alternative\\n                way to access the region sets is via the \\\"readers\\\" dictionary. That is, readers[\\\"r1\\\"]\\n            would yield the same object.", ArrayStatus.TRUE, repository.getDataType("DNARegion2"), true))
  component.addPort(new InPort(component, "region_set", 2, "Single source region set. In the transformation expression, this region set is referred to as \\\"region_set\\\".", ArrayStatus.FALSE, repository.getDataType("DNARegion2"), true))
  component.addPort(new InPort(component, "folder", 3, "Source region sets - can be of any file type known by GROK.\\n            In the transformation expression, each region set is referred to via\\n            its filename, as folder[\\\"my_regions.csv\\\"]. This yields a FileReader region set.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), true))
  component.addPort(new InPort(component, "scriptFile", 4, "Python script to evaluate instead of the transform function parameter, if specified. The \\\"regions\\\" array's keys are turned into local variables and may be used to refer to corresponding FileReader region stores in the script.\\n            \\n            The script will have certain other variables visible in its global scope, including all GROK functions, and variables corresponding to the inputs and outputs.", ArrayStatus.FALSE, repository.getDataType("PythonSource"), true))
  // Of the outputs, only `array` is array-valued. Their names match the `Port` fields built at the
  // end of the class body.
  component.addPort(new OutPort(component, "result", 1, "Result region set, which is set if you specify the transformation expression in the \\\"script\\\" parameter instead of the input. You can also write to this from a script by storing a region set in the \\\"result\\\" variable. The result will be written to this output port. An alternative way is to write to the file cf.get_output(\\\"result\\\") directly, with a writer or without.", ArrayStatus.FALSE, repository.getDataType("DNARegion2")))
  component.addPort(new OutPort(component, "array", 2, "Optional array of produced region sets. Files are automatically added to the array by writing array[\\\"myfile\\\"]. The file extension is appended, defaults to \\\"csv\\\" and may be specified with e.g. array.set_type(\\\"bam\\\"). All GROK's output types are supported. Inside the script, the variable called array is actually an \\\"GalvinoOutputArray\\\" from the Python galvino module.", ArrayStatus.TRUE, repository.getDataType("DNARegion2")))
  component.addPort(new OutPort(component, "folder", 3, "Optional output folder. The path is visible in the script as \\\"folderOutput\\\". A convenient way to specify the path is then e.g. os.path.join(folderOutput, \\\"myfile.csv\\\"). For this, you need to import the os module.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
  // The empty-string default here matches the constructor default for `script`, so an omitted
  // script gives the same value either way.
  component.addParameter(new Parameter("script", ParameterType.fromString("string"), "Same as the script input file, except can contain only a single expression whose value is written to the \\\"result\\\" output. This is evaluated with Python's \\\"eval\\\" function. Used only if corresponding input is unspecified.", ""))
  // The launcher gets a one-entry argument map naming `RegionTransformer.py` as the file for the
  // `python` launcher.
  val launcherArgs = new java.util.HashMap[String, String]
  launcherArgs.put("file", "RegionTransformer.py")
  component.addLauncher(_makeLauncher("python", launcherArgs, component))
  // One variable is reused for three requirements. Each requirement is created, given one resource
  // that refers back to it, and added before the variable is reassigned. Reassigning earlier would
  // drop a requirement.
  var req: Requirement = null
  req = new Requirement(null, "http://www.python.org/", null, false)
  req.addResource(new RequirementResource(req, "manual", "python"))
  component.addRequires(req)
  req = new Requirement(null, null, null, false)
  req.addResource(new RequirementResource(req, "DEB", "python-dev"))
  component.addRequires(req)
  req = new Requirement("installer", null, null, false)
  req.addResource(new RequirementResource(req, "bash", "install.sh"))
  component.addRequires(req)
 }
 override protected def _loadBundleDataTypes(): Unit = {
  galvino.sequencing.types.DataTypeLoader.load()
 }

 /**
  * The instance is made from `_name`, which is null unless the caller gives one. Class-body
  * statements run top to bottom, so `_ci` must be set here before the connection lines use it.
  */
 override val _componentInstance = _makeComponentInstance(_name)
 private val _ci = _componentInstance
 // Setting input ports and parameters
 if (regions != null) regions.componentInstance.connectTo(_ci, regions.networkPort, _ci.getComponent.getInPort("regions"), regions.isForced)
 // Each non-null input connects from its own upstream instance and network port to this instance's
 // in-port of the matching name, passing its `isForced` flag. A null input is skipped, so that
 // port stays unconnected. For example, `RegionTransformer(region_set = x)` wires only
 // "region_set".
 if (region_set != null) region_set.componentInstance.connectTo(_ci, region_set.networkPort, _ci.getComponent.getInPort("region_set"), region_set.isForced)
 if (_folder != null) _folder.componentInstance.connectTo(_ci, _folder.networkPort, _ci.getComponent.getInPort("folder"), _folder.isForced)
 if (scriptFile != null) scriptFile.componentInstance.connectTo(_ci, scriptFile.networkPort, _ci.getComponent.getInPort("scriptFile"), scriptFile.isForced)
 // The parameter is set on every construction, so an omitted script stores "" rather than leaving
 // the value unset.
 _ci.setParameterValue("script", script)
 // The instance is registered only after its inputs and parameter are in place, and before any
 // output ports are created.
 _addComponentInstance(_ci)
 /** Symbolic references to all output ports that can be used for flow-building into subsequent components. */
 val result = {val _tmp = new Port("result", this, _ci); _addOutPort("result", _tmp); _tmp}
 /**
  * Each output `Port` is registered under the same name as its `OutPort`. The `_1`, `_2` and `_3`
  * aliases satisfy `Product3`, so result, array and folder are reachable by position.
  */
 val _1 = result
 val array = {val _tmp = new Port("array", this, _ci); _addOutPort("array", _tmp); _tmp}
 val _2 = array
 val folder = {val _tmp = new Port("folder", this, _ci); _addOutPort("folder", _tmp); _tmp}
 val _3 = folder
}
/** User-level functions to create a new component */
object RegionTransformer {
 /** Component with inputs as named parameters, instance name as a string. */
 @IgnoreName
 def apply(regions: DNARegion2 = null,region_set: DNARegion2 = null,_folder: BinaryFolder = null,scriptFile: PythonSource = null,script: String = "" , _name: String = null): RegionTransformer  = {
  // Forwards every named argument unchanged to the primary constructor, with the same defaults.
  new RegionTransformer(regions = regions,region_set = region_set,_folder = _folder,scriptFile = scriptFile,script = script , _name = _name)
 }
 /** Component with inputs as a name-indexed map, instance name as a string. */
 @IgnoreName
 def apply(args: collection.Map[String, Any]): RegionTransformer  = {
  // Calls the map constructor. It reads the keys "regions", "region_set", "folder", "scriptFile",
  // "script" and "_name", so the folder input is keyed "folder", not "_folder". Missing keys
  // become null, except "script", which becomes "". A value of the wrong type fails its
  // `asInstanceOf` cast with a `ClassCastException`.
  new RegionTransformer(args)
 }
}
