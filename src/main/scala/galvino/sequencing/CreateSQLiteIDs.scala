/*
 * Declares a network component that runs the R script SQLiteDB_xIDs.r on a gene-list CSV and
 * yields one CSV out-port. The constructor connects the upstream CSV to the instance's geneList
 * in-port, copies the five string parameters onto the instance, registers it and then exposes
 * wIDs. _fillComponentInterface declares the ports, parameters, launcher and biomaRt requirement
 * that those names must match. Instances come from positional arguments, a name-to-value map, or
 * the companion's apply methods.
 */
package galvino.sequencing

import galvino.builtin._
import org.galvino.core.network._
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}
import scala.collection.JavaConversions._

/**
 * Product1 lets callers take the single output as _1, so it can be destructured like a one-element
 * tuple.
 */
class CreateSQLiteIDs @IgnoreName() (geneList: CSV, keyCol: String = "", keyType: String = "ensembl_transcript_id", attrTypes: String = "", biomart_dataset: String = "hsapiens_gene_ensembl", useMart_host: String = "", _name: String=null) extends Component("galvino.sequencing.CreateSQLiteIDs", "0.1", new java.io.File("/home/user/galvino/bundles/sequencing/components/CreateSQLiteIDs")) with Product1[CSV] {
	/**
	 * A null _name is the default in every entry point, so the base class is left to choose the
	 * instance name.
	 */
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// The upstream port's isForced flag is passed on with the connection to the in-port declared
	// as geneList.
	geneList.componentInstance.connectTo(_ci, geneList.networkPort, _ci.getComponent.getInPort("geneList"), geneList.isForced)
	// Each parameter name must match a Parameter declared in _fillComponentInterface. The defaults
	// are repeated in the Parameter declarations, the map constructor and apply, so change all
	// four together.
	_ci.setParameterValue("keyCol", keyCol)
	_ci.setParameterValue("keyType", keyType)
	_ci.setParameterValue("attrTypes", attrTypes)
	_ci.setParameterValue("biomart_dataset", biomart_dataset)
	_ci.setParameterValue("useMart_host", useMart_host)
	// Registration follows the parameter calls, so the instance is added with all five values
	// already set.
	_addComponentInstance(_ci)
	/** Input file content with additional columns containing the listed reference IDs in the parameters. */
	val wIDs: Port = new Port("wIDs", this, _ci)
	// The out-port name here must equal the OutPort name declared in _fillComponentInterface.
	_addOutPort("wIDs", wIDs)
	/**
	 * This is the same object as wIDs, not a copy, so both names refer to one port.
	 */
	val _1 = wIDs


	/**
	 * Describes the component once for the repository: the bundle, the instance class, one in-port
	 * and one out-port, five string parameters, an R launcher and a library requirement.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: _root_.org.galvino.core.network.Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

		// Both ports take a single CSV value rather than an array, with arity 1.
		component.addPort(new InPort(component, "geneList", 1, "Tab-delimited CSV file with headers and at least one column containing gene IDs to look up.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
		component.addPort(new OutPort(component, "wIDs", 1, "Input file content with additional columns containing the listed reference IDs in the parameters.", ArrayStatus.FALSE, repository.getDataType("CSV")))

		component.addParameter(new Parameter("keyCol", ParameterType.fromString("string"), "Column name of the input <code>geneList</code> to look up associated IDs for.", ""))
		component.addParameter(new Parameter("keyType", ParameterType.fromString("string"), "BiomaRt reference type of the <code>keyCol</code>. For reference, see a list of available <a href=\\\"http://docs.example/bundles/components/BiomartAnnotator/ensembl-hsapiens-attrs.txt\\\">attributes in hsapiens_gene_ensembl</a>.", "ensembl_transcript_id"))
		component.addParameter(new Parameter("attrTypes", ParameterType.fromString("string"), "Comma-separated list of <a href=\\\"http://docs.example/bundles/components/BiomartAnnotator/ensembl-hsapiens-attrs.txt\\\">associated gene IDs/attributes</a> to retrieve.", ""))
		component.addParameter(new Parameter("biomart_dataset", ParameterType.fromString("string"), "Ensembl biomart dataset to use.", "hsapiens_gene_ensembl"))
		component.addParameter(new Parameter("useMart_host", ParameterType.fromString("string"), "Genome build and version to pull references from. For example, \\\"jun2013.archive.ensembl.org\\\" retrieves IDs available in Ensembl 72. See <a href=\\\"http://www.ensembl.org/info/website/archives/index.html\\\" target=\\\"_BLANK\\\">Ensembl Archives</a> to find the correct host URL.", ""))

		// The launcher receives the script name under the key file, so the R code itself lives in
		// the component directory given to the superclass.
		val launcherArgs = new java.util.HashMap[String, String]
		launcherArgs.put("file","SQLiteDB_xIDs.r")
		component.addLauncher(_makeLauncher("r", launcherArgs, component))

		// The requirement names only the R-bioconductor resource biomaRt; its other fields are
		// null.
		val req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "R-bioconductor", "biomaRt"))
		component.addRequires(req)
	}
	override protected def _loadBundleDataTypes() { galvino.sequencing.types.DataTypeLoader.load() }
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(args.getOrElse("geneList", null).asInstanceOf[CSV], args.getOrElse("keyCol", "").asInstanceOf[String], args.getOrElse("keyType", "ensembl_transcript_id").asInstanceOf[String], args.getOrElse("attrTypes", "").asInstanceOf[String], args.getOrElse("biomart_dataset", "hsapiens_gene_ensembl").asInstanceOf[String], args.getOrElse("useMart_host", "").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
}

/**
 * Factory methods let callers build the component without new and mirror both constructors
 * exactly.
 */
object CreateSQLiteIDs {
	@IgnoreName
	def apply(geneList: CSV, keyCol: String = "", keyType: String = "ensembl_transcript_id", attrTypes: String = "", biomart_dataset: String = "hsapiens_gene_ensembl", useMart_host: String = "", _name: String=null) = new CreateSQLiteIDs(geneList, keyCol, keyType, attrTypes, biomart_dataset, useMart_host, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new CreateSQLiteIDs(args)
}
