/*
 * Declares a pipeline node for variant annotation. Constructing an Annovar wires any given CSV or
 * VCF upstream port into a new component instance, stores the nine parameters on it, and exposes
 * three output ports as a three-element product. _fillComponentInterface separately describes the
 * component's ports, parameters, bash launcher and external requirement against a repository. The
 * companion object offers named-argument and map-based factories, and both end in the primary
 * constructor.
 */
package galvino.sequencing
import galvino.builtin.{BinaryFolder, CSV}
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * protocol and operation have no defaults and must always be supplied. Both inputs default to
 * null, meaning unconnected, and a null _name is passed on to _makeComponentInstance.
 */
class Annovar @IgnoreName() (csvIn:CSV = null, vcfIn:VCF = null, buildver:String = "hg19", protocol:String, operation:String, argument:String = "", threads:Int = 1, options:String = "", annovardb:String = "", annovarPath:String = "", inputType:String = "vcf", _name:String = null)
extends Component("galvino.sequencing.Annovar", "1.0", new java.io.File("/home/builder/galvino/bundles/sequencing/components/Annovar")) with Product3[CSV,VCF,BinaryFolder] {
	/**
	 * Optional keys missing from the map fall back to the same defaults as the primary
	 * constructor. protocol and operation are read with apply, so a map lacking either throws
	 * NoSuchElementException. Values are cast, so a wrong type, such as threads given as a String,
	 * fails with ClassCastException during construction.
	 */
	@IgnoreName def this(args:scala.collection.Map[String,Any]) = this(args.getOrElse("csvIn", null).asInstanceOf[CSV], args.getOrElse("vcfIn", null).asInstanceOf[VCF], args.getOrElse("buildver", "hg19").asInstanceOf[String], args.apply("protocol").asInstanceOf[String], args.apply("operation").asInstanceOf[String], args.getOrElse("argument", "").asInstanceOf[String], args.getOrElse("threads", 1).asInstanceOf[Int], args.getOrElse("options", "").asInstanceOf[String], args.getOrElse("annovardb", "").asInstanceOf[String], args.getOrElse("annovarPath", "").asInstanceOf[String], args.getOrElse("inputType", "vcf").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])

	/**
	 * The instance is created before anything else because every later statement in the class body
	 * connects to it or configures it, and those statements run top to bottom.
	 */
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// Connect only the inputs that were given
	if (csvIn != null) csvIn.componentInstance.connectTo(_ci, csvIn.networkPort, _ci.getComponent.getInPort("csvIn"), csvIn.isForced)
	// The upstream port's isForced flag is passed along with the connection to the in-port of the
	// same name.
	if (vcfIn != null) vcfIn.componentInstance.connectTo(_ci, vcfIn.networkPort, _ci.getComponent.getInPort("vcfIn"), vcfIn.isForced)
	// Every parameter is stored even when left at its default, so threads is set as the Int 1 and
	// empty strings are stored rather than omitted.
	_ci.setParameterValue("buildver", buildver)
	_ci.setParameterValue("protocol", protocol)
	_ci.setParameterValue("operation", operation)
	_ci.setParameterValue("argument", argument)
	_ci.setParameterValue("threads", threads)
	_ci.setParameterValue("options", options)
	_ci.setParameterValue("annovardb", annovardb)
	_ci.setParameterValue("annovarPath", annovarPath)
	_ci.setParameterValue("inputType", inputType)
	// The instance is registered only after its inputs and parameters are in place, and before any
	// output port refers to it.
	_addComponentInstance(_ci)
	/**
	 * Each output Port is bound to this wrapper and the shared instance, then registered by name.
	 * It is aliased as _1, _2 or _3 for Product3, so csvOut, vcfOut and analysis match CSV, VCF
	 * and BinaryFolder in that order.
	 */
	val csvOut = new Port("csvOut", this, _ci)
	_addOutPort("csvOut", csvOut)
	val _1 = csvOut
	val vcfOut = new Port("vcfOut", this, _ci)
	_addOutPort("vcfOut", vcfOut)
	val _2 = vcfOut
	val analysis = new Port("analysis", this, _ci)
	_addOutPort("analysis", analysis)
	val _3 = analysis

	/**
	 * Port numbers restart for each direction: in-ports are 1 and 2, and out-ports are 1 to 3.
	 * Parameter defaults are strings, for example "1" for threads. protocol and operation default
	 * to null, which matches their required status in the constructor.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addPort(new InPort(component, "csvIn", 1, "Variants in CSV format. The first five columns should be chr,start,end,ref,alt", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
		component.addPort(new InPort(component, "vcfIn", 2, "Variants in VCF format.", ArrayStatus.FALSE, repository.getDataType("VCF"), true))
		component.addPort(new OutPort(component, "csvOut", 1, "Annotated variants in CSV format. Empty if VCF input was used", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new OutPort(component, "vcfOut", 2, "Annotated variants in VCF format. Empty if CSV input was used.", ArrayStatus.FALSE, repository.getDataType("VCF")))
		component.addPort(new OutPort(component, "analysis", 3, "Folder having intermediate results.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		component.addParameter(new Parameter("buildver", ParameterType.fromString("string"), "Genome build version like hg19, hg18, hg38. Check Annovar documentation for accepted versions", "hg19"))
		component.addParameter(new Parameter("protocol", ParameterType.fromString("string"), "Comma-sepparated values for databases to use e.g. \\\"refGene,cytoBand,cadd\\\". Check annovar documentation for available databases. Databases files should be downloaded in your annovardb folder", null))
		component.addParameter(new Parameter("operation", ParameterType.fromString("string"), "comma-sepparated values of operation types e.g. \\\"g,r,f\\\". The number of values should match the number of protocols", null))
		component.addParameter(new Parameter("argument", ParameterType.fromString("string"), "values to be passed to the annovar argument parameter. If empty, argument parameter will not be used", ""))
		component.addParameter(new Parameter("threads", ParameterType.fromString("int"), "Number of threads", "1"))
		component.addParameter(new Parameter("options", ParameterType.fromString("string"), "Extra options to be passed to table_annovar", ""))
		component.addParameter(new Parameter("annovardb", ParameterType.fromString("string"), "Path to annovardb folder. If empty ANNOVARDB_HOME will be used", ""))
		component.addParameter(new Parameter("annovarPath", ParameterType.fromString("string"), "Path where table_annovar can be found. If empty, ANNOVAR_HOME will be used", ""))
		component.addParameter(new Parameter("inputType", ParameterType.fromString("string"), "Input type which can be csv or vcf", "vcf"))
		// The launcher runs Annovar.sh through bash, and the script is named by the file entry of
		// the argument map.
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "Annovar.sh")
		component.addLauncher(_makeLauncher("bash", launcherArgs, component))
		// One requirement is attached, carrying a single manual resource named Annovar.
		var req: Requirement = null
		req = new Requirement(null, "www.openbioinformatics.org/annovar/", null, false)
		req.addResource(new RequirementResource(req, "manual", "Annovar"))
		component.addRequires(req)
	}

	/**
	 * Bundle data types are loaded here through DataTypeLoader, apart from the name lookups that
	 * _fillComponentInterface performs on the repository.
	 */
	override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}
object Annovar {
	/**
	 * Repeats the primary constructor's defaults so callers can omit new, while protocol and
	 * operation stay required.
	 */
	@IgnoreName def apply(csvIn:CSV = null, vcfIn:VCF = null, buildver:String = "hg19", protocol:String, operation:String, argument:String = "", threads:Int = 1, options:String = "", annovardb:String = "", annovarPath:String = "", inputType:String = "vcf", _name:String = null): Annovar =
		new Annovar(csvIn, vcfIn, buildver, protocol, operation, argument, threads, options, annovardb, annovarPath, inputType, _name)
	/**
	 * Delegates to the map constructor, so the same missing-key and casting rules apply.
	 */
	@IgnoreName def apply(args:scala.collection.Map[String,Any]): Annovar = new Annovar(args)
}
