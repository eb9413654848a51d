/*
 * Wraps an external R script as a network component that correlates a gene expression matrix with
 * a miRNA expression matrix. The component's interface is described in one place: two LogMatrix
 * inputs, five parameters, four CSV outputs, an R launcher and an R requirement. The instance body
 * then wires the two upstream matrices into the new component instance, copies the constructor
 * arguments into its parameters and registers it. It also creates one output Port per declared
 * out-port. The outputs can be destructured positionally through _1 to _4.
 */
package galvino.sequencing
import galvino.builtin._
import org.galvino.runtime._
import org.galvino.core.network.ArrayStatus
import galvino.tools.LogMatrix

/**
 * The Product4 members _1 to _4 follow the out-port numbering (filtered pairs, all pairs, miRNA
 * matrix, mRNA matrix), so reordering the vals below changes what positional access returns.
 */
class GlobalCorrelation @IgnoreName() (gene: LogMatrix, mirna: LogMatrix, cutoff: Double = 0.4, cutoffType: String = "correlation", minSample: Int = 1, hasNA: Boolean = false, method: String = "pearson", _name: String = null) extends Component("galvino.sequencing.GlobalCorrelation", "1.2", new java.io.File("/home/jdoe/galvino/bundles/sequencing/components/GlobalCorrelation")) with Product4[CSV, CSV, CSV, CSV] {

	// Builds the instance from named arguments; missing entries fall back to the defaults above
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		args.getOrElse("gene", null).asInstanceOf[LogMatrix],
		args.getOrElse("mirna", null).asInstanceOf[LogMatrix],
		args.getOrElse("cutoff", 0.4).asInstanceOf[Double],
		args.getOrElse("cutoffType", "correlation").asInstanceOf[String],
		args.getOrElse("minSample", 1).asInstanceOf[Int],
		args.getOrElse("hasNA", false).asInstanceOf[Boolean],
		args.getOrElse("method", "pearson").asInstanceOf[String],
		args.getOrElse("_name", null).asInstanceOf[String])

	/**
	 * The parameter defaults here are strings that mirror the Scala defaults in the constructor,
	 * companion apply and map constructor, so a changed default has to be edited in all four
	 * places to stay consistent.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// Port numbers start at 1 separately for inputs and outputs, so "gene" and
		// "correlated_filtered" both carry number 1.
		component.addPort(new org.galvino.core.network.InPort(component, "gene", 1, "Gene expression matrix.", ArrayStatus.FALSE, repository.getDataType("LogMatrix"), false))
		component.addPort(new org.galvino.core.network.InPort(component, "mirna", 2, "miRNA expression matrix.", ArrayStatus.FALSE, repository.getDataType("LogMatrix"), false))
		component.addPort(new org.galvino.core.network.OutPort(component, "correlated_filtered", 1, "CSV file containing correlated miRNA-mRNA pairs within cutoff values and with <code>minSample</code>.", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new org.galvino.core.network.OutPort(component, "correlated_all", 2, "CSV file containing all correlated miRNA-mRNA pairs with <code>minSample</code>.", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new org.galvino.core.network.OutPort(component, "expression_miRNA", 3, "Filtered expression matrix of miRNAs in <code>correlated_filtered</code>.", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new org.galvino.core.network.OutPort(component, "expression_mRNA", 4, "Filtered expression matrix of mRNAs in <code>correlated_filtered</code>.", ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addParameter(new org.galvino.core.network.Parameter("cutoff", org.galvino.core.network.ParameterType.fromString("float"), "The absolute threshold defining the most interesting miRNA-mRNA pairs. If <code>cutoffType=\\\"correlation\\\"</code>, both positively and negatively correlated pairs will appear. If <code>pvalue</code> is chosen, only those values less than or equal to the cutoff will apear.", "0.4"))
		component.addParameter(new org.galvino.core.network.Parameter("cutoffType", org.galvino.core.network.ParameterType.fromString("string"), "The type of cutoff. Values are either <code>correlation (corr)</code> or <code>pavalue (pval)</code>.", "correlation"))
		component.addParameter(new org.galvino.core.network.Parameter("minSample", org.galvino.core.network.ParameterType.fromString("int"), "The minimum number of samples. Samples with missing values will be removed when computing correlation.\\n\\t\\t It defines the minimum number of samples required for correlation analysis.", "1"))
		component.addParameter(new org.galvino.core.network.Parameter("hasNA", org.galvino.core.network.ParameterType.fromString("boolean"), "A boolean defines if there is missing value in the input expression data.", "false"))
		component.addParameter(new org.galvino.core.network.Parameter("method", org.galvino.core.network.ParameterType.fromString("string"), "a character string indicating which correlation coefficient\\n\\t          (or covariance) is to be computed.  One of <code>pearson</code>\\n        \\t  (default), <code>kendall</code>, or <code>spearman</code>, can be abbreviated.", "pearson"))
		// The launcher only receives the script name under the "file" key, and the "r" launcher
		// type selects how that file is run.
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "GlobalCorrelation.R")
		component.addLauncher(_makeLauncher("r", launcherArgs, component))
		// The requirement is built with null fields and a single "manual" resource naming R.
		val req = new org.galvino.core.network.Requirement(null, null, null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "R"))
		component.addRequires(req)
		}
	override protected def _loadBundleDataTypes(): Unit = { galvino.sequencing.types.DataTypeLoader.load() }
	/**
	 * The class body initialises in order, so this overridden val must stay above _ci and the
	 * wiring that reads it.
	 */
	override val _componentInstance = _makeComponentInstance(_name)
	
	private val _ci = _componentInstance
	// Each input is connected from the upstream instance's own port to the in-port looked up by
	// the name declared above. A null gene or mirna, the map constructor's default, throws
	// NullPointerException at this dereference.
	gene.componentInstance.connectTo(_ci, gene.networkPort, _ci.getComponent().getInPort("gene"), gene.isForced)
	mirna.componentInstance.connectTo(_ci, mirna.networkPort, _ci.getComponent().getInPort("mirna"), mirna.isForced)
	// Parameter names must match those registered in _fillComponentInterface exactly, or the
	// values are set under names the component never declared.
	_ci.setParameterValue("cutoff", cutoff)
	_ci.setParameterValue("cutoffType", cutoffType)
	_ci.setParameterValue("minSample", minSample)
	_ci.setParameterValue("hasNA", hasNA)
	_ci.setParameterValue("method", method)
	// Registration happens after all inputs and parameters are set and before any output Port is
	// created from _ci.
	_addComponentInstance(_ci)
	
	/**
	 * Every output Port shares this component and _ci. The _N alias is the same object, not a
	 * copy.
	 */
	val correlated_filtered = new Port("correlated_filtered", this, _ci)
	_addOutPort("correlated_filtered", correlated_filtered)
	val _1 = correlated_filtered
	
	val correlated_all = new Port("correlated_all", this, _ci)
	_addOutPort("correlated_all", correlated_all)
	val _2 = correlated_all
	
	val expression_miRNA = new Port("expression_miRNA", this, _ci)
	_addOutPort("expression_miRNA", expression_miRNA)
	val _3 = expression_miRNA
	
	val expression_mRNA = new Port("expression_mRNA", this, _ci)
	_addOutPort("expression_mRNA", expression_mRNA)
	val _4 = expression_mRNA
}
object GlobalCorrelation {
	/**
	 * Lets callers build the component without new, passing arguments straight through with the
	 * same defaults.
	 */
	@IgnoreName
	def apply(gene: LogMatrix, mirna: LogMatrix, cutoff: Double = 0.4, cutoffType: String = "correlation", minSample: Int = 1, hasNA: Boolean = false, method: String = "pearson", _name: String = null) = new GlobalCorrelation(gene, mirna, cutoff, cutoffType, minSample, hasNA, method, _name)
	/**
	 * Values are cast with asInstanceOf, so a mistyped entry fails at construction. For example,
	 * "cutoff" -> 1 holds a boxed Integer and throws ClassCastException when cast to Double,
	 * whereas 1.0 works.
	 */
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new GlobalCorrelation(args)
}
