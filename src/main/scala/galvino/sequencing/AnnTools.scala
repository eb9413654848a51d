package galvino.sequencing

import galvino.builtin._
import org.galvino.runtime._
import java.util.HashMap
import scala.collection.Map
import galvino.sequencing.types.DataTypeLoader

/**
 * Wraps a bash-launched component; as a Product2 its outputs can be read as _1 (array) and _2
 * (log).
 */
class AnnTools @IgnoreName() (variants: TextFile, anntoolsPath: String = "/opt/anntools", 
mode: String = "snp", format: String = "pileup", _name: String = null) extends Component("galvino.sequencing.AnnTools", "0.1", new java.io.File("/home/developer/galvino/bundles/sequencing/components/AnnTools"))  with Product2[VCF,BinaryFolder] {
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance
	// Wires the upstream port into input "variants" and keeps its forced flag, so a forced
	// upstream stays forced here.
	variants.componentInstance.connectTo(_ci, variants.networkPort, _ci.getComponent().getInPort("variants"), variants.isForced())
	// Parameter values are not checked here; the allowed values for mode and format appear only in
	// their descriptions below.
	_ci.setParameterValue("anntoolsPath", anntoolsPath)
	_ci.setParameterValue("mode", mode)
	_ci.setParameterValue("format", format)
	_addComponentInstance(_ci)
  
 /** Accessor for the output port 'array' */ 
  val array = new Port("array", this, _ci)
 /** Registers the output port 'array' */
 _addOutPort("array", array)

 /** Alias for the port 'array' to make this output port selectable like a tuple field, e.g. task._1 */
  val _1 = array

 /** Accessor for the output port 'log' */ 
  val log = new Port("log", this, _ci)
 /** Registers the output port 'log' */
 _addOutPort("log", log)

 /** Alias for the port 'log' to make this output port selectable like a tuple field, e.g. task._2 */
  val _2 = log

 /** Secondary constructor using a Map to hold the arguments of this component */
  @IgnoreName def this(args:Map[String,Any]) = {
    // Missing keys take the same defaults as the primary constructor. A missing "variants" becomes
    // null. A value of the wrong type throws ClassCastException.
    this(args.getOrElse("variants",null).asInstanceOf[TextFile], args.getOrElse("anntoolsPath","/opt/anntools").asInstanceOf[String], args.getOrElse("mode","snp").asInstanceOf[String], args.getOrElse("format","pileup").asInstanceOf[String], args.getOrElse("_name",null).asInstanceOf[String])
  }

 // FillComponentInterface method: set component documentation, inputs and outputs
  override protected def _fillComponentInterface(component:org.galvino.core.network.Component, repository:org.galvino.core.network.Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

  // Inputs
    component.addPort(new org.galvino.core.network.InPort(component, "variants",1,"Variants in VCF or pileup format",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("TextFile"),false))

  // Outputs
    component.addPort(new org.galvino.core.network.OutPort(component, "array",1,"Output VCF files.",org.galvino.core.network.ArrayStatus.TRUE,repository.getDataType("VCF")))
    // Indices 1 and 2 match the _1 and _2 aliases. Only "array" is declared as an array output.
    component.addPort(new org.galvino.core.network.OutPort(component, "log",2,"All other files.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("BinaryFolder")))

  // Parameters

	component.addParameter(new org.galvino.core.network.Parameter("anntoolsPath", org.galvino.core.network.ParameterType.fromString("string"), "AnnTools installation path which needs to contain either run_cnv.sh, run_indel.sh or run_snp.sh, depending on the annotation mode. The standard installation has them.", "/opt/anntools"))

	// These defaults must match the constructor, Map constructor and apply defaults, or declared
	// and actual defaults diverge.
	component.addParameter(new org.galvino.core.network.Parameter("mode", org.galvino.core.network.ParameterType.fromString("string"), "One of snp, indel or cnv. CNV only accepts VCF files, otherwise you can choose.", "snp"))

	component.addParameter(new org.galvino.core.network.Parameter("format", org.galvino.core.network.ParameterType.fromString("string"), "Either pileup or vcf. Match your input file type. CNV may only accept VCF files.", "pileup"))

  // Bash launcher
	val launcherArgs = new HashMap[String,String]
	// The launcher is given only the script file name.
	launcherArgs.put("file", "main.bash")
	component.addLauncher(_makeLauncher("bash", launcherArgs, component))

   // Requirements
	var req:org.galvino.core.network.Requirement = null
		req = new org.galvino.core.network.Requirement(null, "http://www.gnu.org/software/bash/", null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "bash"))
		component.addRequires(req)

  }
  // Method for loading the datatypes that are specific to this bundle
  override protected def _loadBundleDataTypes() {
    DataTypeLoader.load()
  }
}

object AnnTools {
  /**
   * Defaults repeat the constructor's, so both call forms behave alike.
   */
  @IgnoreName def apply(variants:TextFile, anntoolsPath: String = "/opt/anntools", mode: String = "snp", format: String = "pileup", _name:String=null) = {
    new AnnTools(variants, anntoolsPath, mode, format, _name)
  }
  @IgnoreName def apply(args:Map[String,Any]) = {
    new AnnTools(args)
  }
}
