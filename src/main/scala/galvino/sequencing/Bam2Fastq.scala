/*
 * Defines a workflow step that converts one BAM alignment file into one FASTQ file by running
 * Bam2Fastq.sh under a bash launcher. The constructor links the upstream BAM port to "in", stores
 * the single picard path parameter, registers the instance and exposes "out", also reachable as
 * _1. _fillComponentInterface declares the matching ports and parameter, plus requirements for
 * samtools, picard and an installer script. The companion object and the map constructor route
 * into the primary constructor.
 */
package galvino.sequencing
import galvino.sequencing.types.DataTypeLoader
import java.io.File
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

class Bam2Fastq @IgnoreName() (in:BAM, picard:String="../../lib/picard-tools-1.131", _name:String=null) extends Component("galvino.sequencing.Bam2Fastq", "0.1", new File("/home/jdoe/anduril/bundles/sequencing/components/Bam2Fastq")) with Product1[FASTQ] {
	override val _componentInstance : ComponentInstance = _makeComponentInstance(_name)
	private val _ci : ComponentInstance = _componentInstance

	// Connect the input port and pass the parameter values to the component instance
	in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
	// The picard default is a relative path that is repeated in the parameter declaration, the map
	// constructor and the companion apply, so keep all copies equal.
	_ci.setParameterValue("picard", picard)
	_addComponentInstance(_ci)

	val out : Port = new Port("out", this, _ci)
	_addOutPort("out", out)
	val _1 : Port = out

	override protected def _fillComponentInterface(component:NComponent, repository:Repository):Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// ArrayStatus.FALSE takes a single BAM, unlike the array input of Bam2Counts.
		component.addPort(new InPort(component, "in", 1, "Input BAM alignment file.", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
		component.addPort(new OutPort(component, "out", 1, "Output FASTQ file.", ArrayStatus.FALSE, repository.getDataType("FASTQ")))
		component.addParameter(new Parameter("picard", ParameterType.fromString("string"), "Path to picard installation.", "../../lib/picard-tools-1.131"))
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "Bam2Fastq.sh")
		component.addLauncher(_makeLauncher("bash", launcherArgs, component))
		// The first two requirements carry no URL and have resources of type "manual". The third
		// is marked "installer" and points to install.sh, run with bash.
		var req:Requirement = null
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "manual", "samtools"))
		component.addRequires(req)	
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "manual", "picard"))
		component.addRequires(req)	
		req = new Requirement("installer", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)	
	}

	override protected def _loadBundleDataTypes():Unit = DataTypeLoader.load()

	/** Creates the component from named arguments, using the defaults for missing ones. */
	@IgnoreName
	def this(args: scala.collection.Map[String,Any]) = this(args.getOrElse("in", null).asInstanceOf[BAM], args.getOrElse("picard", "../../lib/picard-tools-1.131").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
}

object Bam2Fastq  {
	/** Creates a new component instance from Bam2Fastq with given inputs. */
	@IgnoreName
	def apply(in:BAM, picard:String="../../lib/picard-tools-1.131", _name:String=null): Bam2Fastq = new Bam2Fastq(in, picard, _name)
	
	/** Creates a new component instance from Bam2Fastq with named arguments. */
	@IgnoreName
	def apply(args: scala.collection.Map[String,Any]): Bam2Fastq = new Bam2Fastq(args)
}
