/*
 * Defines a pipeline component that merges per-sample HTSeq count outputs into expression matrices
 * by running an R script through a launcher. Constructing an instance, directly or through the
 * companion apply overloads, creates a component instance and connects the upstream samples port
 * to it. It also connects the TPM port when one is given, stores the four filter and TPM
 * parameters, and exposes countArray and no_feature as output ports. _fillComponentInterface
 * declares the matching ports, parameters, launcher and R requirement, so its port and parameter
 * names must stay in step with the string keys used in the constructor body.
 */
package galvino.sequencing

import java.io.File
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._
import galvino.sequencing.types.DataTypeLoader

/**
 * samples is required, while TPM defaults to null and is wired only when supplied. minPercent is a
 * percentage, so the default 0.0 means no filtering.
 */
class HTSeqExprMatrix @IgnoreName() (
samples: Port,
TPM: Port = null,
TPMcolumn: String = "",
minCount: Int = 1,
minPercent: Double = 0.0,
inclusionKey: String = "hsa",
_name: String = null
)
extends Component("galvino.sequencing.HTSeqExprMatrix", "0.1", new File("/home/devuser/galvino/bundles/sequencing/components/HTSeqExprMatrix")) with Product2[Port, Port]{

  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) =
    // Builds from a name-keyed map, using the same defaults as the primary constructor for absent
    // keys. A present value of the wrong type throws ClassCastException in asInstanceOf, and a map
    // without a samples key gives null.
    this(
      args.getOrElse("samples", null).asInstanceOf[Port],
      args.getOrElse("TPM", null).asInstanceOf[Port],
      args.getOrElse("TPMcolumn", "").asInstanceOf[String],
      args.getOrElse("minCount", 1).asInstanceOf[Int],
      args.getOrElse("minPercent", 0.0).asInstanceOf[Double],
      args.getOrElse("inclusionKey", "hsa").asInstanceOf[String],
      args.getOrElse("_name", null).asInstanceOf[String]
    )

  def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository): Unit ={
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
// The last argument is false for samples and true for TPM, which matches the constructor treating
// only TPM as nullable.
component.addPort(new InPort(component, "samples", 1, "2-column list of HTSeq outputs to merge into an expression matrix: first column containing sample \\\"Key\\\" id, second column containing sample \\\"File\\\" path to HTSeq feature count output.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
component.addPort(new InPort(component, "TPM", 2, "Extracts total mapped reads to calculate TPM. Only implemented if parameter <code>TPMcolumn</code> != \\\"\\\".", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
// Declared with ArrayStatus.TRUE, so countArray carries a keyed set of CSV matrices (all,
// filtered, plus allTPM and filteredTPM when TPMcolumn is non-empty) rather than one file.
component.addPort(new OutPort(component, "countArray", 1, "Array of expression matrices. Keys include <code>all , filtered,</code> and if TPM calculation is activated, <code>allTPM, filteredTPM</code>. Count matrices labelled \\\"all\\\" contain all quantified features, including those with 0 mapped reads across all samples and those with less than the specified <code>minCount</code> and <code>minPercent</code> parameters. All \\\"filtered\\\" count matrices exclude these quantified features.", ArrayStatus.TRUE, repository.getDataType("CSV")))
component.addPort(new OutPort(component, "no_feature", 2, "Count matrix of reads that HTSeq did not map to any features. Large values here relative to the expression matrices indicate problems and/or inefficiencies in the expression quantification step. Usually, errors in the feature selection.", ArrayStatus.FALSE, repository.getDataType("CSV")))
// The default strings given here ("", "1", "0.0", "hsa") repeat the Scala constructor defaults, so
// change both together.
component.addParameter(new Parameter("TPMcolumn", ParameterType.fromString("string"), "Name of column containing the total number of mapped transcripts to calculate the transcripts-per-million value to scale-normalize samples with. Default is to skip this step.", ""))
component.addParameter(new Parameter("minCount", ParameterType.fromString("int"), "Minimum number of read counts for a miRNA/smallRNA feature to be considered \\\"expressed\\\" in a sample.", "1"))
component.addParameter(new Parameter("minPercent", ParameterType.fromString("float"), "Minimum percentage of samples that a miRNA/smallRNA feature must be considered \\\"expressed\\\" to be included in the final matrix. Default value is \\\"0\\\" or no filtering.", "0.0"))
component.addParameter(new Parameter("inclusionKey", ParameterType.fromString("string"), "Species name(s) to be used as inclusion term to count matrix (everything else is filtered to output). These should match the <code>featureID</code> values of <code>HTSeqCount</code>. Regular expression search is possible for multiple inclusion key values. E.G. \\\"hsa|hiv\\\" (human and human immunodeficiency virus miRNAs).", "hsa"))
val launcherArgs = new java.util.HashMap[String, String]()
// The file key tells the r launcher which script performs the merge.
launcherArgs.put("file", "HTSeqExprMatrix.r")
component.addLauncher(_makeLauncher("r", launcherArgs, component))
var req: Requirement = null;
// The requirement is created first because its resource takes it as owner; it holds a single
// manual resource named R.
req = new Requirement(null, null, null, false)
req.addResource(new RequirementResource(req, "manual", "R"))
component.addRequires(req)

  }

  def _loadBundleDataTypes(): Unit ={
    DataTypeLoader.load()
  }

  // Created in the class body before any connection or parameter below uses it; a null _name is
  // passed through to _makeComponentInstance as is.
  val _componentInstance = _makeComponentInstance(_name)

  private val _ci = _componentInstance
// samples is dereferenced without a null check, so null (including a map lacking samples) throws
// NullPointerException here; "samples" must equal the in-port name declared above.
samples.componentInstance.connectTo(_ci, samples.networkPort, _ci.getComponent.getInPort("samples"), samples.isForced)
// When TPM is null, no connection is made for the TPM input.
if (TPM != null)
TPM.componentInstance.connectTo(_ci, TPM.networkPort, _ci.getComponent.getInPort("TPM"), TPM.isForced)

  // Keys must match the addParameter names; values are set as the typed Scala values.
  _ci.setParameterValue("TPMcolumn", TPMcolumn)
  _ci.setParameterValue("minCount", minCount)
  _ci.setParameterValue("minPercent", minPercent)
  _ci.setParameterValue("inclusionKey", inclusionKey)
  // Registered before the output Ports are built, since each Port refers to _ci.
  _addComponentInstance(_ci)
  val countArray = new Port("countArray", this, _ci)
  _addOutPort("countArray", countArray)
  // _1 and _2 satisfy Product2, giving countArray and no_feature positionally, in that order.
  val _1 = countArray
  val no_feature = new Port("no_feature", this, _ci)
  _addOutPort("no_feature", no_feature)
  val _2 = no_feature
}

object HTSeqExprMatrix{
  @IgnoreName
  def apply(samples: Port, TPM: Port = null, TPMcolumn: String = "", minCount: Int = 1, minPercent: Double = 0.0, inclusionKey: String = "hsa", _name: String = null): HTSeqExprMatrix = {
    new HTSeqExprMatrix(samples, TPM, TPMcolumn, minCount, minPercent, inclusionKey, _name)
  }
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): HTSeqExprMatrix =
    // Delegates to the map constructor, so absent keys get the usual defaults.
    new HTSeqExprMatrix(args)
}
