/*
 * Wraps an IGV batch-screenshot tool as a workflow component. The constructor links each non-null
 * upstream file output to the matching named input port, writes the five parameters onto the
 * component instance, registers that instance and then exposes a single "screenshots" output port,
 * which is also the sole Product1 element. _fillComponentInterface describes the same six inputs,
 * one output and five parameters to a repository, and adds a python launcher for igv_control.py
 * plus four requirements. The companion object's two apply methods forward to the two
 * constructors. The instance is created first because the connection and parameter steps all use
 * it.
 */
package galvino.sequencing

import galvino.builtin._
import org.galvino.runtime._
import java.util.HashMap
import scala.collection.JavaConversions._

/**
 * Every file input defaults to null and is then simply left unconnected; the string parameters
 * default to "" and port to 60151, the same default text declared for the port parameter in
 * _fillComponentInterface.
 */
class ScriptIGV @IgnoreName() (scriptFile: TextFile = null, file: BinaryFile = null, array: BinaryFile = null, tracks: BinaryFile = null, session: TextFile = null, igv: TextFile = null, host: String = "", port: Int = 60151, script: String = "", igvOptions: String = "", bedtoolsOptions: String = "", _name: String = null) extends Component("galvino.sequencing.ScriptIGV", "0.1", new java.io.File("/home/user/galvino/bundles/sequencing/components/ScriptIGV")) with Product1[BinaryFolder] {
 /**
  * Map-driven constructor: an absent key falls back to the same default as the primary
  * constructor, while a present value of the wrong type fails in asInstanceOf with a
  * ClassCastException.
  */
 @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(scriptFile=args.getOrElse("scriptFile", null).asInstanceOf[TextFile], file=args.getOrElse("file", null).asInstanceOf[BinaryFile], array=args.getOrElse("array", null).asInstanceOf[BinaryFile], tracks=args.getOrElse("tracks", null).asInstanceOf[BinaryFile], session=args.getOrElse("session", null).asInstanceOf[TextFile], igv=args.getOrElse("igv", null).asInstanceOf[TextFile], host=args.getOrElse("host", "").asInstanceOf[String], port=args.getOrElse("port", 60151).asInstanceOf[Int], script=args.getOrElse("script", "").asInstanceOf[String], igvOptions=args.getOrElse("igvOptions", "").asInstanceOf[String], bedtoolsOptions=args.getOrElse("bedtoolsOptions", "").asInstanceOf[String], _name=args.getOrElse("_name", null).asInstanceOf[String])
 
 /**
  * _name is handed to _makeComponentInstance unchanged, including when it is null.
  */
 override val _componentInstance = _makeComponentInstance(_name)
 private val _ci = _componentInstance
 //connecting input ports
 if (scriptFile!=null) scriptFile.componentInstance.connectTo(_ci, scriptFile.networkPort, _ci.getComponent().getInPort("scriptFile"), scriptFile.isForced())
 // Each connection passes the upstream instance, its network port, this component's in-port looked
 // up by name and the upstream forced flag; the name here must equal the one registered by
 // addPort, e.g. "file", or the lookup has no port to bind.
 if (file!=null) file.componentInstance.connectTo(_ci, file.networkPort, _ci.getComponent().getInPort("file"), file.isForced())
 if (array!=null) array.componentInstance.connectTo(_ci, array.networkPort, _ci.getComponent().getInPort("array"), array.isForced())
 if (tracks!=null) tracks.componentInstance.connectTo(_ci, tracks.networkPort, _ci.getComponent().getInPort("tracks"), tracks.isForced())
 if (session!=null) session.componentInstance.connectTo(_ci, session.networkPort, _ci.getComponent().getInPort("session"), session.isForced())
 if (igv!=null) igv.componentInstance.connectTo(_ci, igv.networkPort, _ci.getComponent().getInPort("igv"), igv.isForced())
 //setting parameters
 _ci.setParameterValue("host", host)
 // Parameters are written unconditionally, so defaults such as an empty host or port 60151 are
 // stored on the instance just like explicit values.
 _ci.setParameterValue("port", port)
 _ci.setParameterValue("script", script)
 _ci.setParameterValue("igvOptions", igvOptions)
 _ci.setParameterValue("bedtoolsOptions", bedtoolsOptions)
 
 // Registration comes after all connections and parameters are applied, and before the output port
 // that refers to this component and _ci is built.
 _addComponentInstance(_ci)
 val screenshots = new Port("screenshots", this, _ci)
 _addOutPort("screenshots", screenshots)
 
 /**
  * Satisfies Product1[BinaryFolder], so callers can take the screenshots port positionally as _1.
  */
 val _1 = screenshots
 
 

/**
 * Builds the static description shared by all instances: bundle, instance class, ports,
 * parameters, launcher and requirements.
 */
protected override def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository) {
  import org.galvino.core.network._
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
// In-ports are numbered 1 to 6 in declaration order, and each is created with a final true flag.
component.addPort(new InPort(component, "scriptFile", 1, """Batch job to run. The snippet will be repeated for each input region set. If unspecified, the script parameter is used instead. This is e.g. to allow for a default script.""", ArrayStatus.FALSE, repository.getDataType("TextFile"), true))
component.addPort(new InPort(component, "file", 2, """Region set to generate script from.""", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
// Unlike the other inputs, "array" and "tracks" use ArrayStatus.TRUE, so each may carry several
// files.
component.addPort(new InPort(component, "array", 3, """More region sets to generate script from.""", ArrayStatus.TRUE, repository.getDataType("BinaryFile"), true))
component.addPort(new InPort(component, "tracks", 4, """Tracks to be opened by the batch script. All of them are loaded at start. You can refer to them by the array keys, surrounded by @@, after the commands which accept track names, i.e. expand, collapse, squish, viewaspairs.""", ArrayStatus.TRUE, repository.getDataType("BinaryFile"), true))
component.addPort(new InPort(component, "session", 5, """Existing IGV session file to be loaded prior to running the script.""", ArrayStatus.FALSE, repository.getDataType("TextFile"), true))
component.addPort(new InPort(component, "igv", 6, """Shell script which starts IGV and supplies extra parameters to it.\n                If not specified, igv.sh is assumed to reside on the PATH.\n                The shell script must start with a proper #! (shebang), e.g. \"#!/bin/bash\".\n                If you get an error such as \"OSError: [Errno 8] Exec format error\" it's because that is lacking.""", ArrayStatus.FALSE, repository.getDataType("TextFile"), true))
// Output numbering restarts at 1, separate from the input numbering.
component.addPort(new OutPort(component, "screenshots", 1, """Screen captures. May have subdirectories.""", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
// Parameter defaults are given as strings; the empty triple-quoted literal makes the default for
// host an empty string.
component.addParameter(new Parameter("host", ParameterType.fromString("string"), """Host to connect to using a network socket. If you leave this empty, IGV is launched locally.""", """"""))
component.addParameter(new Parameter("port", ParameterType.fromString("int"), """Port for TCP connection""", """60151"""))
component.addParameter(new Parameter("script", ParameterType.fromString("string"), """The default script takes screenshots in the screenshot output directory.\n                It uses bedtools igv (see the \"bedtoolsOptions\" parameter) if available.""", """"""))
component.addParameter(new Parameter("igvOptions", ParameterType.fromString("string"), """Options to pass to IGV, if it needs to be started, in addition to the script itself.\n                Mostly of interest would likely be \"-o file, --preferences=file\".""", """"""))
component.addParameter(new Parameter("bedtoolsOptions", ParameterType.fromString("string"), """Set a value to produce the script by running the bedtools igv command.\n                Leaving it empty means bedtools will not be run.\n                The command to run bedtools has the format \"bedtools igv [OPTIONS] -i INPUT_FILE\" and is ran once per input file.\n                To pass no other options besides the input file itself, use \"default\"""", """"""))
/**
 * The launcher runs interpreter "python" with the "file" argument naming igv_control.py.
 */
var launcherArgs = new HashMap[String, String]()
launcherArgs.put("file", "igv_control.py")
component.addLauncher(_makeLauncher("python", launcherArgs, component))
/**
 * One variable is reused for all four requirements; each one is added with addRequires before req
 * is reassigned, so none is lost.
 */
var req: Requirement = null
req = new Requirement(null, "http://www.python.org/", null, false)
req.addResource(new RequirementResource(req, "manual", "python"))
component.addRequires(req)
req = new Requirement(null, "http://www.broadinstitute.org/igv/download", null, false)
req.addResource(new RequirementResource(req, "manual", "IGV"))
component.addRequires(req)
req = new Requirement(null, "http://code.google.com/p/bedtools/", null, false)
req.addResource(new RequirementResource(req, "manual", "bedtools"))
component.addRequires(req)
// Unlike the three requirements above, which name a web page and a manual resource, this one is of
// kind "installer" with a bash resource pointing at install.sh.
req = new Requirement("installer", null, null, false)
req.addResource(new RequirementResource(req, "bash", "install.sh"))
component.addRequires(req)

}
/**
 * Loads the data types of the sequencing bundle through its DataTypeLoader.
 */
protected override def _loadBundleDataTypes(){galvino.sequencing.types.DataTypeLoader.load()}
}

object ScriptIGV {
  /**
   * Keeps the same parameter names and defaults as the primary constructor, so named arguments
   * behave identically.
   */
  @IgnoreName def apply(scriptFile: TextFile = null, file: BinaryFile = null, array: BinaryFile = null, tracks: BinaryFile = null, session: TextFile = null, igv: TextFile = null, host: String = "", port: Int = 60151, script: String = "", igvOptions: String = "", bedtoolsOptions: String = "", _name: String = null) = new ScriptIGV(scriptFile, file, array, tracks, session, igv, host, port, script, igvOptions, bedtoolsOptions, _name)
  /**
   * Delegates to the Map constructor, with the same fallback defaults and cast behaviour.
   */
  @IgnoreName def apply(args: scala.collection.Map[String, Any]) = new ScriptIGV(args)
}
