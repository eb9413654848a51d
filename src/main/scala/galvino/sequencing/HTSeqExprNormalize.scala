/*
 * Defines a component that turns a raw-count expression matrix into scale-normalised,
 * log-transformed matrices by running an R script. Building an instance connects the upstream expr
 * port, stores the options string, and exposes one array output port as _1 of Product1.
 * _fillComponentInterface declares the matching input, output, parameter, launcher and three
 * package requirements, and its names must agree with the keys used in the constructor body.
 */
package galvino.sequencing

import java.io.File
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._
import galvino.sequencing.types.DataTypeLoader

/**
 * options is a comma-separated list passed to the R side as one unparsed string; the Scala code
 * does no validation of the method names.
 */
class HTSeqExprNormalize @IgnoreName() (
expr: Port,
options: String = "edger",
_name: String = null
)
extends Component("galvino.sequencing.HTSeqExprNormalize", "0.1", new File("/home/devuser/galvino/bundles/sequencing/components/HTSeqExprNormalize")) with Product1[Port]{

  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) =
    // Absent keys fall back to the primary constructor defaults; a missing expr gives null, which
    // fails at the connection below.
    this(
      args.getOrElse("expr", null).asInstanceOf[Port],
      args.getOrElse("options", "edger").asInstanceOf[String],
      args.getOrElse("_name", null).asInstanceOf[String]
    )

  def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository): Unit ={
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
component.addPort(new InPort(component, "expr", 1, "Expression matrix of raw counts. First column is miRNA/smallRNA IDs. Column headers are sample names. Recommended: output file of <code>HTSeqExprMatrix</code>.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
// ArrayStatus.TRUE because several matrices come out: two per chosen method, so options
// "deseq,edger" yields four.
component.addPort(new OutPort(component, "array", 1, "Array of scale-normalised, log-transformed expression matrices. Two files for each <code>option</code> parameter are produced: one where log(0) values are replaced with NA to prevent -Inf values, and one where a pseudocount of 1 is added to the entire expression matrix to preserve the profile and ensure log(0+1) is 0.", ArrayStatus.TRUE, repository.getDataType("CSV")))
// The default "edger" here must stay equal to the Scala default for options.
component.addParameter(new Parameter("options", ParameterType.fromString("string"), "Comma-seperated list of possible scale-normalization methods to use. Possible options are \\\"deseq\\\", \\\"edgeR\\\" and/or \\\"uqnorm\\\". Options are not case-sensitive, but are spelling-sensitive. DESeq = counts scaled by library size (estimateSizeFactors). EdgeR = counts per million. UQnorm = counts scaled by the library's top 25th percentile.", "edger"))
val launcherArgs = new java.util.HashMap[String, String]()
launcherArgs.put("file", "normalised_exprMatrices.r")
component.addLauncher(_makeLauncher("r", launcherArgs, component))
/**
 * req is reused: each Requirement is created fresh, given one resource and added, so three
 * separate requirements are registered, one per package.
 */
var req: Requirement = null;
req = new Requirement(null, null, null, false)
req.addResource(new RequirementResource(req, "DEB", "libxml2-dev"))
component.addRequires(req)
req = new Requirement(null, null, null, false)
req.addResource(new RequirementResource(req, "R-bioconductor", "EdgeR"))
component.addRequires(req)
req = new Requirement(null, null, null, false)
req.addResource(new RequirementResource(req, "R-bioconductor", "DESeq"))
component.addRequires(req)

  }

  def _loadBundleDataTypes(): Unit ={
    DataTypeLoader.load()
  }

  val _componentInstance = _makeComponentInstance(_name)

  private val _ci = _componentInstance
// expr is dereferenced without a null check, so it is mandatory, and "expr" must equal the
// declared in-port name.
expr.componentInstance.connectTo(_ci, expr.networkPort, _ci.getComponent.getInPort("expr"), expr.isForced)

  _ci.setParameterValue("options", options)
  // Registered before the array Port is built on _ci.
  _addComponentInstance(_ci)
  val array = new Port("array", this, _ci)
  _addOutPort("array", array)
  val _1 = array
}

object HTSeqExprNormalize{
  @IgnoreName
  def apply(expr: Port, options: String = "edger", _name: String = null): HTSeqExprNormalize = {
    new HTSeqExprNormalize(expr, options, _name)
  }
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): HTSeqExprNormalize =
    // Delegates to the map constructor, so absent keys take the usual defaults.
    new HTSeqExprNormalize(args)
}
