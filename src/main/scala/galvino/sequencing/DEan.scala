/*
 * Declares a workflow component that runs a differential-expression analysis through an R
 * launcher, taking an expression CSV and a treatment CSV and producing an array of CSV results.
 * _fillComponentInterface describes the ports, the parameters, the launcher and the R package
 * requirements against a repository. The constructor body then creates an instance, connects both
 * input ports, sets the three parameters, registers the instance and exposes the single output.
 * Port and parameter names are plain strings that must match between the interface description and
 * the constructor body.
 */
package galvino.sequencing

import java.io._
import org.galvino.core.network.ArrayStatus
import org.galvino.core.network.InPort
import org.galvino.core.network.OutPort
import org.galvino.core.network.ParameterType
import org.galvino.core.network.Parameter
import org.galvino.core.network.Requirement
import org.galvino.core.network.RequirementResource
import org.galvino.runtime.Component
import org.galvino.runtime.IgnoreName
import org.galvino.runtime.Port
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.Repository
import java.util.HashMap
import scala.collection.JavaConversions._

/**
 * Extends Product1[Port], so the one output port is also reachable as _1.
 */
class DEan @IgnoreName()(
expr: Port,
treatment: Port,
DE_pairwise: Boolean = true,
options: String = "deseq",
pval: Double = 0.05,
_name: String = null
) extends Component("galvino.sequencing.DEan", "0.3", new File("/home/jdoe/galvino/bundles/sequencing/components/DEan"))
with Product1[Port] {
/**
 * Inputs are numbered 1 and 2 and are non-array CSV, while the output is an array of CSV.
 */
protected def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository) {
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
component.addPort(new InPort(component, "expr", 1, "Expression matrix of raw counts. First column is miRNA/smallRNA IDs. Column headers are sample names. Recommended: output file of <code>HTSeqExprMatrix</code>.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
component.addPort(new InPort(component, "treatment", 2, "List file containing sample names (matching the column headers of the expr matrix) in the first column, file paths in the second column, and some column labelled \\\"Treatment\\\" defining the groups to be analysed. If performing pairwise analysis, an additional column \\\"Sample\\\" must be given. These are case-sensitive column names.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
component.addPort(new OutPort(component, "array", 1, "Array of DEA results.", ArrayStatus.TRUE, repository.getDataType("CSV")))

// The default strings given here match the constructor defaults: true, deseq and 0.05.
component.addParameter(new Parameter("DE_pairwise", ParameterType.fromString("boolean"), "Performs sample pairwise DEA. If <code>false</code>, DEA is performed between treatment groups.", "true"))
component.addParameter(new Parameter("options", ParameterType.fromString("string"), "Comma-seperated list of possible DEAs to perform. Possible options are \\\"deseq\\\", \\\"edgeR\\\" and/or \\\"uqnorm\\\". Options are not case-sensitive, but are spelling-sensitive.", "deseq"))
component.addParameter(new Parameter("pval", ParameterType.fromString("float"), "P-value cut-off for DEAs.", "0.05"))

	// The launcher is of type "r" and takes the script file name through this map.
	val launcherArgs = new HashMap[String,String]();
launcherArgs.put("file", "DE_options.r")
component.addLauncher(_makeLauncher("r", launcherArgs, component))
	// The same variable is reassigned before each addRequires, which gives three separate
	// requirements of one resource each.
	var req: Requirement = null
	req = new Requirement(null, null, null, false)
req.addResource(new RequirementResource(req, "R-bioconductor", "EdgeR" ))
component.addRequires(req)
req = new Requirement(null, null, null, false)
req.addResource(new RequirementResource(req, "R-bioconductor", "DESeq" ))
component.addRequires(req)
req = new Requirement(null, "http://cran.r-project.org/web/packages/gtools/index.html", null, false)
req.addResource(new RequirementResource(req, "R-package", "gtools" ))
component.addRequires(req)
}
protected def _loadBundleDataTypes() {
DataTypeLoader.load()
}
val _componentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// expr must be non-null, since dereferencing a null Port here throws a NullPointerException; the
// map constructor passes null when the key is missing.
expr.componentInstance.connectTo(_ci, expr.networkPort, _ci.getComponent.getInPort("expr"), expr.isForced)
treatment.componentInstance.connectTo(_ci, treatment.networkPort, _ci.getComponent.getInPort("treatment"), treatment.isForced)

	// These names must equal those added with addParameter, or the values are not attached to the
	// declared parameters.
	_ci.setParameterValue("DE_pairwise", DE_pairwise)
	_ci.setParameterValue("options", options)
	_ci.setParameterValue("pval", pval)
_addComponentInstance(_ci)

/**
 * The name "array" matches the OutPort declared in the interface.
 */
val array = new Port("array", this, _ci)
_addOutPort("array", array)

val _1 = array

/**
 * Missing keys fall back to the same defaults as the primary constructor, but present values are
 * cast unchecked, so pval -> 1.0 works while pval -> 1 (a boxed Integer) throws
 * ClassCastException.
 */
@IgnoreName def this(args: scala.collection.Map[String,Any]) = this(expr=args.getOrElse("expr",null).asInstanceOf[Port],treatment=args.getOrElse("treatment",null).asInstanceOf[Port],DE_pairwise=args.getOrElse("DE_pairwise",true).asInstanceOf[Boolean],options=args.getOrElse("options","deseq").asInstanceOf[String],pval=args.getOrElse("pval",0.05).asInstanceOf[Double],_name=args.getOrElse("_name",null).asInstanceOf[String])
}

/**
 * Both apply overloads simply forward to the matching constructor.
 */
object DEan {
@IgnoreName def apply(expr: Port, treatment: Port, DE_pairwise: Boolean = true, options: String = "deseq", pval: Double = 0.05, _name: String = null) = new DEan(expr=expr, treatment=treatment, DE_pairwise=DE_pairwise, options=options, pval=pval, _name=_name)
@IgnoreName def apply(args: scala.collection.Map[String,Any]) = new DEan(args)
}
