/*
 * Defines a workflow step that turns an array of BAM inputs into one CSV matrix of counts,
 * computed by an R script. Constructing the class links the upstream BAM port to this instance's
 * "in" port, stores six parameter values, registers the instance and exposes a single "out" port,
 * also reachable as _1. _fillComponentInterface separately declares the same port and parameter
 * names with their defaults, an "r" launcher for Bam2Counts.r and four Bioconductor package
 * requirements. The companion object and the map constructor are alternative entry points, and
 * both end in the primary constructor.
 */
package galvino.sequencing
import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader
import java.io.File
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

/**
 * The defaults here are repeated in the parameter declarations, the map constructor and the
 * companion apply, so a changed default must be edited in all four places to stay consistent.
 */
class Bam2Counts @IgnoreName() (in:BAM, entity:String="gene", entityList:String="", reference:String="", ignoreStrands:Boolean=true, inputDB:String="hg19", inputTable:String="ensGene", _name:String=null) extends Component("galvino.sequencing.Bam2Counts", "0.8", new File("/home/jdoe/anduril/bundles/sequencing/components/Bam2Counts")) with Product1[CSV] {
	/**
	 * Created first because every later statement of the constructor body reaches the instance
	 * through _ci, and Scala runs these statements in order.
	 */
	override val _componentInstance : ComponentInstance = _makeComponentInstance(_name)
	private val _ci : ComponentInstance = _componentInstance

	// Connect the input port and pass the parameter values to the component instance
	in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
	_ci.setParameterValue("entity", entity)
	_ci.setParameterValue("entityList", entityList)
	_ci.setParameterValue("reference", reference)
	// Passed as a Boolean, although the declaration below gives its default as the string "true".
	_ci.setParameterValue("ignoreStrands", ignoreStrands)
	_ci.setParameterValue("inputDB", inputDB)
	_ci.setParameterValue("inputTable", inputTable)
	_addComponentInstance(_ci)

	/**
	 * Bound to both this wrapper and _ci, and the name "out" matches the OutPort declared below.
	 */
	val out : Port = new Port("out", this, _ci)
	_addOutPort("out", out)
	/**
	 * Fulfils Product1[CSV], so the single result is reachable as _1 as well as out, and both
	 * refer to the same Port object.
	 */
	val _1 : Port = out

	override protected def _fillComponentInterface(component:NComponent, repository:Repository):Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// ArrayStatus.TRUE makes this port accept an array of BAM files rather than a single one.
		component.addPort(new InPort(component, "in", 1, "Array of BAM files for which counts are calculated.", ArrayStatus.TRUE, repository.getDataType("BAM"), false))
		component.addPort(new OutPort(component, "out", 1, "Matrix of counts for each entity.", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addParameter(new Parameter("entity", ParameterType.fromString("string"), "Genomic feature according to which to summarize. One of 'gene', 'transcript' or 'exon'.", "gene"))
		component.addParameter(new Parameter("entityList", ParameterType.fromString("string"), "Comma separated list of transcript ids in inputDB type. Only fetch this \\n                 subset from the inputDB database. By default fetches all entities.", ""))
		component.addParameter(new Parameter("reference", ParameterType.fromString("string"), "Path to the transcript database local SQLite copy. If not set, database\\n                 is populated from UCSC on runtime (slow).", ""))
		component.addParameter(new Parameter("ignoreStrands", ParameterType.fromString("boolean"), "Ignore strands when counting read overlaps.", "true"))
		component.addParameter(new Parameter("inputDB", ParameterType.fromString("string"), "Name of UCSC input DB for database construction if no reference is supplied.", "hg19"))
		component.addParameter(new Parameter("inputTable", ParameterType.fromString("string"), "Name of table defining the entity id type in the output.", "ensGene"))
		// The "file" entry names the script that the "r" launcher runs.
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "Bam2Counts.r")
		component.addLauncher(_makeLauncher("r", launcherArgs, component))
		// One variable is reused: each Requirement gets its resource and is added before the next
		// assignment replaces it.
		var req:Requirement = null
		req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/Rsamtools.html", null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "Rsamtools"))
		component.addRequires(req)	
		req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/GenomicFeatures.html", null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "GenomicFeatures"))
		component.addRequires(req)	
		req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/GenomicRanges.html", null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "GenomicRanges"))
		component.addRequires(req)	
		req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/rtracklayer.html", null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "rtracklayer"))
		component.addRequires(req)	
	}

	/**
	 * Delegates loading of the bundle's data types to DataTypeLoader.
	 */
	override protected def _loadBundleDataTypes():Unit = DataTypeLoader.load()

	/** Creates the component from named arguments, using the defaults for missing ones. */
	@IgnoreName
	def this(args: scala.collection.Map[String,Any]) = this(args.getOrElse("in", null).asInstanceOf[BAM], args.getOrElse("entity", "gene").asInstanceOf[String], args.getOrElse("entityList", "").asInstanceOf[String], args.getOrElse("reference", "").asInstanceOf[String], args.getOrElse("ignoreStrands", true).asInstanceOf[Boolean], args.getOrElse("inputDB", "hg19").asInstanceOf[String], args.getOrElse("inputTable", "ensGene").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
}

object Bam2Counts  {
	/** Creates a new component instance from Bam2Counts with given inputs. */
	@IgnoreName
	def apply(in:BAM, entity:String="gene", entityList:String="", reference:String="", ignoreStrands:Boolean=true, inputDB:String="hg19", inputTable:String="ensGene", _name:String=null): Bam2Counts = new Bam2Counts(in, entity, entityList, reference, ignoreStrands, inputDB, inputTable, _name)
	
	/** Creates a new component instance from Bam2Counts with named arguments. */
	@IgnoreName
	def apply(args: scala.collection.Map[String,Any]): Bam2Counts = new Bam2Counts(args)
}
