/*
 * Annotates an expression table of genomic intervals by chaining an R script, a point-distance
 * step, a CSV filter and a second R script, and returns the second script's table. The whole chain
 * runs eagerly when the component is constructed. The constructor body calls
 * Implementation.NCRNAAnnot, registers the result as the "annotated" out port and exposes it as
 * the single Product1 element. _fillComponentInterface describes the same inputs, output,
 * parameters and an R-package requirement to a repository. The companion's apply methods and the
 * map-based constructor all forward to the primary constructor.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools._
import galvino.sequencing.types.DataTypeLoader

import java.io.File

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, convertPort}

class NCRNAAnnot @IgnoreName() (
    expression: CSV,
    gtf: BinaryFile,
    knownFeatures: String = "",
    ensembl_host: String = "feb2014.archive.ensembl.org",
    ensembl_dataset: String = "hsapiens_gene_ensembl",
    _name: String = null)
  extends Component("galvino.sequencing.NCRNAAnnot", "1.0",
    new File("/home/exampleuser/galvino/bundles/sequencing/functions/NCRNAAnnot"))
  with Product1[CSV] {

  /**
   * Missing keys fall back to null for the two inputs and for _name, and to the same defaults as
   * the primary constructor for the string parameters; a present value of the wrong type fails at
   * its cast.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("expression", null).asInstanceOf[CSV],
    args.getOrElse("gtf", null).asInstanceOf[BinaryFile],
    args.getOrElse("knownFeatures", "").asInstanceOf[String],
    args.getOrElse("ensembl_host", "feb2014.archive.ensembl.org").asInstanceOf[String],
    args.getOrElse("ensembl_dataset", "hsapiens_gene_ensembl").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String])

  private object Implementation {
    val _functionFolder = "/home/exampleuser/galvino/bundles/sequencing/functions/NCRNAAnnot/"

    /**
     * Each step consumes outputs of earlier steps, so the order cannot change; the defaults here
     * repeat the class defaults and should be kept in step with them.
     */
    def NCRNAAnnot(
        expression: CSV,
        gtf: BinaryFile,
        knownFeatures: String = "",
        ensembl_host: String = "feb2014.archive.ensembl.org",
        ensembl_dataset: String = "hsapiens_gene_ensembl"): CSV = {

      // Without a preformatted feature file the known ncRNAs are taken from the GTF
      val for_PD3 = if (knownFeatures == "") {
        // The GTF is passed only in this branch, so the script builds the known-feature table from
        // it rather than from a prepared file.
        REvaluate(INPUT("PDannotations.r"), expression, gtf)
      } else {
        // The path is checked before any script runs, so a bad path raises a RuntimeException
        // immediately instead of failing inside R.
        if (!new File(knownFeatures).exists()) {
          sys.error("Input knownFeatures does not exist: " + knownFeatures)
        }
        REvaluate(script = INPUT("PDannotations.r"), table1 = expression, param1 = knownFeatures)
      }

      // Compares the script's main table with its "novel" array output on the chr, start and end
      // columns, labelling rows with knownID and novelID.
      val novelExpr_PD3 = PointDistance(
        for_PD3.table,
        for_PD3.outArray("novel"),
        firstID = "knownID",
        secondID = "novelID",
        columns = "chr,start,end",
        power = 2.0)

      // Only rows whose text matches this regular expression pass through to the gene-overlap
      // step.
      val best_PD3 = CSVFilter(novelExpr_PD3.out, regexp = "Distance=1000")

      // Receives the original expression table, the filtered distances, the known-feature table
      // and the raw GTF, plus the host and dataset strings that configure the biomaRt query.
      val geneOverlap = REvaluate(
        script = INPUT("geneoverlap.r"),
        param1 = ensembl_host,
        param2 = ensembl_dataset,
        table1 = expression,
        table2 = best_PD3.out,
        table3 = for_PD3.table,
        table4 = gtf)

      geneOverlap.table
    }
  }

  override val _componentInstance = null

  /**
   * Must stay above annotated, because vals initialise in order and annotated would otherwise read
   * a null result.
   */
  private val _result: CSV = Implementation.NCRNAAnnot(expression, gtf, knownFeatures, ensembl_host, ensembl_dataset)

  val annotated = _extractFunctionResult(_result, "annotated", 1)
  _addOutPort("annotated", annotated)

  /**
   * Satisfies Product1[CSV], so the output is reachable positionally as well as by port name.
   */
  val _1 = annotated

  /**
   * Port indices 1 and 2 follow the constructor's parameter order, and each parameter default
   * repeats the constructor default; changing one without the other makes the declared interface
   * disagree with runtime behaviour.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "expression", 1,
      "Expression matrix of putative novel miRNAs with the first four columns containing the following information: chromosome, start position, end position, and strand.",
      ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new InPort(component, "gtf", 2,
      "Ensembl genes GTF file, unformatted. Contains transcript and exon locations.",
      ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
    component.addPort(new OutPort(component, "annotated", 1,
      "Expression matrix of putative novel miRNAs with additional information on relative genomic location, host gene, and neighbouring (or overlapping) known ncRNAs.",
      ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addParameter(new Parameter("knownFeatures", ParameterType.fromString("string"),
      "Path to a previously formatted tab-delimited file containing information on known ncRNAs to be included in the nearest-neighbour analysis. The file must have the following columns for the component to work: chr, start, end, strand, biotype, geneID, Name. This option is purely to speed up the component, which has a much longer run time when this option is not provided and it must process the gtf file.",
      ""))
    component.addParameter(new Parameter("ensembl_host", ParameterType.fromString("string"),
      "URL of Ensembl version to use (see <a href=\\\"http://www.ensembl.org/info/website/archives/index.html\\\" target=\\\"_BLANK\\\">Ensembl Archives</a>). To guarantee optimal identification of transcripts, be sure to use the same genome build AND version of the genome as <code>reference_hairpin</code>.",
      "feb2014.archive.ensembl.org"))
    component.addParameter(new Parameter("ensembl_dataset", ParameterType.fromString("string"),
      "<code>biomaRt</code> dataset parameter (i.e. species) to use.",
      "hsapiens_gene_ensembl"))
    var req: Requirement = null
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "R-package", "biomaRt"))
    component.addRequires(req)
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}

/**
 * Factory entry points that let callers create the component without new; both forward unchanged
 * to the class constructors.
 */
object NCRNAAnnot {
  @IgnoreName
  def apply(
      expression: CSV,
      gtf: BinaryFile,
      knownFeatures: String = "",
      ensembl_host: String = "feb2014.archive.ensembl.org",
      ensembl_dataset: String = "hsapiens_gene_ensembl",
      _name: String = null): NCRNAAnnot =
    new NCRNAAnnot(expression, gtf, knownFeatures, ensembl_host, ensembl_dataset, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): NCRNAAnnot = new NCRNAAnnot(args)
}
