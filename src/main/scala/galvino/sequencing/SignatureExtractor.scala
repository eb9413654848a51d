/*
 * Builds one node of a processing network. Construction creates a component instance, wires the
 * upstream port into its "in" input and copies every argument except in and _name into a parameter
 * of the same name. It then registers the instance and exposes four output ports, which double as
 * a 4-tuple through Product4. _fillComponentInterface separately declares the matching ports,
 * parameters, an "r" launcher for SignatureExtractor.R and its R package requirements against a
 * Repository. The companion's apply overloads only forward to the two constructors.
 */
package galvino.sequencing

import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._
import java.io.File

/**
 * The default values here match the default strings declared in _fillComponentInterface, for
 * example n is 3 here and "3" there, so a default changed in one place must be changed in the
 * other.
 */
class SignatureExtractor @IgnoreName() (in: Port, genomeBuild: String = "hg19", n: Int = 3, nRange: String = "2:10", nRep: Int = 5, chrColumn: String = "chr", posColumn: String = "pos", refColumn: String = "ref", altColumn: String = "alt", sampleIDcolumn: String = "ID", signaturePlotDimensions: String = "5,5", barplotDimensions: String = "5,5", signaturePlotExtra: String = "", barplotExtra: String = "", sortBy: String = "burden", _name: String = null)
  extends Component("galvino.sequencing.SignatureExtractor", "1.1", new File("/home/builder/galvino/bundles/sequencing/components/SignatureExtractor")) with Product4[Port, Port, Port, Port] {
  /**
   * Must stay the first field, because Scala initialises vals in order and every later constructor
   * step goes through _ci. Declared below _ci, it would still be null when _ci is assigned.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance

  // Links the upstream port's own instance and network port to this component's "in" port,
  // carrying over its isForced flag. in must not be null, since its members are read here.
  in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
  // Parameter names are plain strings that must equal the names given to Parameter in
  // _fillComponentInterface. n and nRep are passed as Int, and the rest as String.
  _ci.setParameterValue("genomeBuild", genomeBuild)
  _ci.setParameterValue("n", n)
  _ci.setParameterValue("nRange", nRange)
  _ci.setParameterValue("nRep", nRep)
  _ci.setParameterValue("chrColumn", chrColumn)
  _ci.setParameterValue("posColumn", posColumn)
  _ci.setParameterValue("refColumn", refColumn)
  _ci.setParameterValue("altColumn", altColumn)
  _ci.setParameterValue("sampleIDcolumn", sampleIDcolumn)
  _ci.setParameterValue("signaturePlotDimensions", signaturePlotDimensions)
  _ci.setParameterValue("barplotDimensions", barplotDimensions)
  _ci.setParameterValue("signaturePlotExtra", signaturePlotExtra)
  _ci.setParameterValue("barplotExtra", barplotExtra)
  _ci.setParameterValue("sortBy", sortBy)
  // Runs only after all parameter values are set, so the instance is registered in its configured
  // state.
  _addComponentInstance(_ci)

  /**
   * Each Port name must equal an OutPort name declared in _fillComponentInterface. Assigning _1 to
   * _4 fulfils Product4, so the tuple order (outContribution, outNmuation, signatureDistance,
   * plots) follows the OutPort indices 1 to 4.
   */
  val outContribution: Port = new Port("outContribution", this, _ci)
  _addOutPort("outContribution", outContribution)
  val _1 = outContribution
  val outNmuation: Port = new Port("outNmuation", this, _ci)
  _addOutPort("outNmuation", outNmuation)
  val _2 = outNmuation
  val signatureDistance: Port = new Port("signatureDistance", this, _ci)
  _addOutPort("signatureDistance", signatureDistance)
  val _3 = signatureDistance
  val plots: Port = new Port("plots", this, _ci)
  _addOutPort("plots", plots)
  val _4 = plots

  // Builds the component from named arguments, falling back to the parameter defaults
  @IgnoreName def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("in", null).asInstanceOf[Port],
    args.getOrElse("genomeBuild", "hg19").asInstanceOf[String],
    args.getOrElse("n", 3).asInstanceOf[Int],
    args.getOrElse("nRange", "2:10").asInstanceOf[String],
    args.getOrElse("nRep", 5).asInstanceOf[Int],
    args.getOrElse("chrColumn", "chr").asInstanceOf[String],
    args.getOrElse("posColumn", "pos").asInstanceOf[String],
    args.getOrElse("refColumn", "ref").asInstanceOf[String],
    args.getOrElse("altColumn", "alt").asInstanceOf[String],
    args.getOrElse("sampleIDcolumn", "ID").asInstanceOf[String],
    args.getOrElse("signaturePlotDimensions", "5,5").asInstanceOf[String],
    args.getOrElse("barplotDimensions", "5,5").asInstanceOf[String],
    args.getOrElse("signaturePlotExtra", "").asInstanceOf[String],
    args.getOrElse("barplotExtra", "").asInstanceOf[String],
    args.getOrElse("sortBy", "burden").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String])

  /**
   * Describes the component to the repository: its bundle, its instance class, and its ports with
   * index, description, array status and data type. It also adds its parameters with type name and
   * default string, the launcher and the required packages, looking each data type up by name in
   * the repository.
   */
  def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // The single input is index 1, is not an array and is typed CSV, so upstream ports must
    // produce CSV.
    component.addPort(new InPort(component, "in", 1, "Input csv file having variant data. The file should have columns for chr, position, ref, alt and sample ID columns that can be specified by parameters", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new OutPort(component, "outContribution", 1, "CSV file having percentage of contribution of each signature in each sample.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "outNmuation", 2, "CSV file having estimated number of mutations induced by each signature in each sample.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "signatureDistance", 3, "CSV file having euclidean distance between each extracted signature and the list of published signatures.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    // Unlike the three CSV outputs, plots is typed BinaryFolder, so only inputs accepting that
    // type can connect to it.
    component.addPort(new OutPort(component, "plots", 4, "Binary folder having different plots.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
    // Each Parameter takes a name, a type parsed from a type-name string, a description and a
    // default written as a string even for int parameters, as with "3" for n.
    component.addParameter(new Parameter("genomeBuild", ParameterType.fromString("string"), "Can be either hg19 or hg38.", "hg19"))
    component.addParameter(new Parameter("n", ParameterType.fromString("int"), "R expression for range of number of signatures to be tested for explained variance.", "3"))
    component.addParameter(new Parameter("nRange", ParameterType.fromString("string"), "R expression for range of number of signatures to be tested for explained variance.", "2:10"))
    component.addParameter(new Parameter("nRep", ParameterType.fromString("int"), "Number of repeitition for each number of signatures as specified in the nRange parameter.", "5"))
    component.addParameter(new Parameter("chrColumn", ParameterType.fromString("string"), "Name of column having chromosomes.", "chr"))
    component.addParameter(new Parameter("posColumn", ParameterType.fromString("string"), "Name of column having chromosomal position of the variant.", "pos"))
    component.addParameter(new Parameter("refColumn", ParameterType.fromString("string"), "Name of the column having reference allele.", "ref"))
    component.addParameter(new Parameter("altColumn", ParameterType.fromString("string"), "Name of the column having alternative allele", "alt"))
    component.addParameter(new Parameter("sampleIDcolumn", ParameterType.fromString("string"), "Name of the column having sample IDs.", "ID"))
    component.addParameter(new Parameter("signaturePlotDimensions", ParameterType.fromString("string"), "Dimenstions of the signature plot pdf in the format of \\\"width,height\\\".", "5,5"))
    component.addParameter(new Parameter("barplotDimensions", ParameterType.fromString("string"), "Dimenstions of the barplot pdf in the format of \\\"width,height\\\".", "5,5"))
    component.addParameter(new Parameter("signaturePlotExtra", ParameterType.fromString("string"), "ggplot R expression to be added to signature plot command for example 'theme(axis.text.x=element_text(size=5))' to change x axis font size.", ""))
    component.addParameter(new Parameter("barplotExtra", ParameterType.fromString("string"), "ggplot R expression to be added to barplot command for example 'scale_fill_manual(values=c(\\\"red\\\",\\\"blue\\\",\\\"green\\\")' to change colors.", ""))
    component.addParameter(new Parameter("sortBy", ParameterType.fromString("string"), "sort samples in the barplot according to this parameters. It can take signature names like S1, S2 ..Sn or \\\"burden\\\" to sort by number of mutations.", "burden"))
    // The "r" launcher is given the script's file name through this string map under the key
    // "file".
    val launcherArgs = new java.util.HashMap[String, String]()
    launcherArgs.put("file", "SignatureExtractor.R")
    component.addLauncher(_makeLauncher("r", launcherArgs, component))
    // One variable is reused for every requirement. Each Requirement gets its resource attached
    // before addRequires, and each is then replaced by a new one, so no requirement collects
    // another's resource.
    var req: Requirement = null
    // Bioconductor packages are tagged "R-bioconductor" and CRAN packages "R-package". Both the
    // hg19 and hg38 genome packages are required whatever genomeBuild is set to, because this list
    // does not depend on parameter values.
    req = new Requirement(null, "http://bioconductor.org/packages/release/bioc/html/SomaticSignatures.html", null, false)
    req.addResource(new RequirementResource(req, "R-bioconductor", "SomaticSignatures"))
    component.addRequires(req)
    req = new Requirement(null, "https://bioconductor.org/packages/release/data/annotation/html/BSgenome.Hsapiens.UCSC.hg19.html", null, false)
    req.addResource(new RequirementResource(req, "R-bioconductor", "BSgenome.Hsapiens.UCSC.hg19"))
    component.addRequires(req)
    req = new Requirement(null, "http://bioconductor.org/packages/release/data/annotation/html/BSgenome.Hsapiens.UCSC.hg38.html", null, false)
    req.addResource(new RequirementResource(req, "R-bioconductor", "BSgenome.Hsapiens.UCSC.hg38"))
    component.addRequires(req)
    req = new Requirement(null, "http://cran.r-project.org/web/packages/pheatmap/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "pheatmap"))
    component.addRequires(req)
    req = new Requirement(null, "https://cran.r-project.org/web/packages/plyr/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "plyr"))
    component.addRequires(req)
    req = new Requirement(null, "https://cran.r-project.org/web/packages/cowplot/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "cowplot"))
    component.addRequires(req)
    req = new Requirement(null, "https://cran.r-project.org/web/packages/RColorBrewer/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "RColorBrewer"))
    component.addRequires(req)
    req = new Requirement(null, "https://cran.r-project.org/web/packages/reshape/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "reshape"))
    component.addRequires(req)
    req = new Requirement(null, "http://cran.r-project.org/web/packages/grid/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "grid"))
    component.addRequires(req)
    req = new Requirement(null, "https://cran.r-project.org/web/packages/ggplot2/index.html", null, false)
    req.addResource(new RequirementResource(req, "R-package", "ggplot2"))
    component.addRequires(req)
  }
  /**
   * Delegates entirely to DataTypeLoader.load, which handles the bundle's data types.
   */
  def _loadBundleDataTypes() {
    DataTypeLoader.load()
  }
}

/**
 * Offers the same two ways of building the component as the class constructors, without adding any
 * logic of its own.
 */
object SignatureExtractor {
  /**
   * Named and default arguments mirror the primary constructor one for one, so
   * SignatureExtractor(port, n = 4) is the same as new SignatureExtractor(port, n = 4).
   */
  @IgnoreName def apply(in: Port, genomeBuild: String = "hg19", n: Int = 3, nRange: String = "2:10", nRep: Int = 5, chrColumn: String = "chr", posColumn: String = "pos", refColumn: String = "ref", altColumn: String = "alt", sampleIDcolumn: String = "ID", signaturePlotDimensions: String = "5,5", barplotDimensions: String = "5,5", signaturePlotExtra: String = "", barplotExtra: String = "", sortBy: String = "burden", _name: String = null) = {
    new SignatureExtractor(in, genomeBuild, n, nRange, nRep, chrColumn, posColumn, refColumn, altColumn, sampleIDcolumn, signaturePlotDimensions, barplotDimensions, signaturePlotExtra, barplotExtra, sortBy, _name)
  }
  /**
   * Map keys must match the constructor parameter names exactly. A missing key falls back to its
   * default, and a value of the wrong type fails at the asInstanceOf cast inside the auxiliary
   * constructor.
   */
  @IgnoreName def apply(args: scala.collection.Map[String, Any]) = {
    new SignatureExtractor(args)
  }
}
