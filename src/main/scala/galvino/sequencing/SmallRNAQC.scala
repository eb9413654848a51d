/*
 * Runs a quality-control step over sequencing results as a pipeline component whose outputs are
 * exposed as ports. During construction the class calls `Implementation.SmallRNAQC`, which for
 * `QCstep` 2 or 3 runs a flagstat shell script on `bam`. It then optionally renames columns of
 * `mergeStats` and passes both stats tables to an R script, which yields a table, a Latex document
 * and an array that is packed into a folder. The resulting tuple is split into the ports `qc`,
 * `report` and `fastqc`, which `_fillComponentInterface` declares together with parameters and
 * tool requirements. The companion object builds instances from named arguments or from a map.
 */
package galvino.sequencing
import java.io.File
import scala.collection.Map
import galvino.builtin._
import galvino.tools._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}

/**
 * The component doubles as a `Product3`, so `_1` to `_3` hand out the same ports as `qc`, `report`
 * and `fastqc`, in that order.
 */
class SmallRNAQC @IgnoreName() (reads: FASTQ = null, mates: FASTQ = null, stats: CSV = null, bam: BAM = null, mergeStats: CSV = null, QCstep: Int = 2, filePath: String = "", suffix: String = "", _name: String = null)
  extends Component("galvino.sequencing.SmallRNAQC", "1.0", new File("/home/bundleuser/galvino/bundles/sequencing/functions/SmallRNAQC"))
  with Product3[CSV, Latex, BinaryFolder] {

private object Implementation {

  val _functionFolder = "/home/bundleuser/galvino/bundles/sequencing/functions/SmallRNAQC/"

  def SmallRNAQC(reads: FASTQ = null, mates: FASTQ = null, stats: CSV = null, bam: BAM = null, mergeStats: CSV = null, QCstep: Int = 2, filePath: String = "", suffix: String = ""): Tuple3[CSV, Latex, BinaryFolder] = {
// INPUTS
  val samtools_flagstat = INPUT(path = "samtools_flagstat.sh")
  val qc_alignment = INPUT(path = "qc_alignment.r")

    // Applying the set as a function tests membership, so only 2 and 3 reach the work below; for
    // example, `QCstep = 1` falls through to the error branch.
    if (Set(2, 3)(QCstep)) {
        // Calculate alignment stats
        val Gstats = BashEvaluate(
          var1 = samtools_flagstat,
          param1 = bam
        )

        // Stats of the previous QCstep, with renamed columns for QCstep 2
        val _mergeStats = {
          // Only step 2 renames the incoming columns, mapping `Input_Reads` to `raw` and
          // `Trimmed_Reads` to `trimmed`; step 3 passes `mergeStats` to the R script unchanged.
          if (QCstep == 2) {
            val mergeStats_clean = CSVCleaner(
              csv = mergeStats,
              replaceColumn = "Input_Reads=raw,Trimmed_Reads=trimmed"
            )
            mergeStats_clean.out
          } else mergeStats
        }
        // The path handed to the R script as `param2` is the text of the shell step's second
        // output, not the `filePath` parameter.
        val filePath2 = Gstats.out2.textRead()

        // Collect and plot stats
        val QC = REvaluate(
          var1 = qc_alignment,
          stats1 = Gstats.out1,
          stats2 = _mergeStats,
          param1 = suffix,
          param2 = filePath2,
          param3 = QCstep.toString()
        )
        // Export
        (
          QC.table,
          QC.document,
          Array2Folder(array = QC.outArray).force
        )
    } else {
        // This throws a `RuntimeException` with a message such as "Unsupported QCstep 4". Because
        // `_result` is evaluated in the constructor, building the component itself fails.
        sys.error("Unsupported QCstep " + QCstep)
    }
  }

}

  override val _componentInstance = null
  /**
   * Vals initialise in textual order, so `_result` must stay above the extraction lines. If it
   * were moved after them, `_extractFunctionResult` would read it while it is still null.
   */
  private val _result = {
    Implementation.SmallRNAQC(
      reads = reads,
      mates = mates,
      stats = stats,
      bam = bam,
      mergeStats = mergeStats,
      QCstep = QCstep,
      filePath = filePath,
      suffix = suffix
    )
  }
  /**
   * The name and the 1-based index select the first tuple element (the R table). `report` and
   * `fastqc` take elements 2 and 3 in the same way.
   */
  val qc = _extractFunctionResult(_result, "qc", 1)
  _addOutPort("qc", qc)
  val _1: Port = qc
  val report = _extractFunctionResult(_result, "report", 2)
  _addOutPort("report", report)
  val _2: Port = report
  val fastqc = _extractFunctionResult(_result, "fastqc", 3)
  _addOutPort("fastqc", fastqc)
  val _3: Port = fastqc

/**
 * Keys missing from the map fall back to the same defaults as the primary constructor. An absent
 * reference-typed entry becomes null through `asInstanceOf`, while a `QCstep` value that is not an
 * `Int` raises a `ClassCastException`.
 */
@IgnoreName def this(args: Map[String, Any]) = {
this(
  reads = args.getOrElse("reads", null).asInstanceOf[FASTQ],
  mates = args.getOrElse("mates", null).asInstanceOf[FASTQ],
  stats = args.getOrElse("stats", null).asInstanceOf[CSV],
  bam = args.getOrElse("bam", null).asInstanceOf[BAM],
  mergeStats = args.getOrElse("mergeStats", null).asInstanceOf[CSV],
  QCstep = args.getOrElse("QCstep", 2).asInstanceOf[Int],
  filePath = args.getOrElse("filePath", "").asInstanceOf[String],
  suffix = args.getOrElse("suffix", "").asInstanceOf[String],
  _name = args.getOrElse("_name", null).asInstanceOf[String])
}

  // Declares bundle, ports, parameters and requirements of the component
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // In-ports and out-ports are numbered separately from 1, in the same order as the
    // constructor's inputs and the tuple's outputs.
    component.addPort(new InPort(component, "reads", 1, "Input file in FASTQ format. Required for QCstep1.", ArrayStatus.FALSE, repository.getDataType("FASTQ"), true))
    component.addPort(new InPort(component, "mates", 2, "Input file in FASTQ format. Required for QCstep1.", ArrayStatus.FALSE, repository.getDataType("FASTQ"), true))
    component.addPort(new InPort(component, "stats", 3, "List of per sample paths to stats output of <code>smallRNAprep</code>. Required for QCstep 1.", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
    component.addPort(new InPort(component, "bam", 4, "Input file in BAM format. Required for QCstep 2 and 3.", ArrayStatus.FALSE, repository.getDataType("BAM"), true))
    component.addPort(new InPort(component, "mergeStats", 5, "Output stats of a previous QCstep to combine with current instance stats. Required for QCstep 2 and 3.", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
    component.addPort(new OutPort(component, "qc", 1, """QC test results that can later be filtered by column <code>pass = [T/F]</code>.""", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "report", 2, """A latex report produced by <code>SeqQC </code> on the sequence quality. Only produced with QCstep=1.""", ArrayStatus.FALSE, repository.getDataType("Latex")))
    component.addPort(new OutPort(component, "fastqc", 3, """Original output folder from FastQC. If <code>QCstep=1</code> (currently redundant. See QCFasta instead).""", ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
    // Parameter defaults are given as strings ("2" and "") that mirror the constructor's default
    // values.
    component.addParameter(new Parameter("QCstep", ParameterType.fromString("int"), """Filtering step to perform. 1 (redundant, see QCFasta instead) = FastQC on preprocessed reads (to use after <code>smallRNAprep</code>). 2 = samtools_flagstat on alignment to genome. 3 = samtools flagstat on alignment to Ensembl transcripts.""", "2"))
    component.addParameter(new Parameter("filePath", ParameterType.fromString("string"), """Reference path of input <code>stats</code> file corresponding to <code>reads</code> sample.""", ""))
    component.addParameter(new Parameter("suffix", ParameterType.fromString("string"), """Reference key of input <code>stats</code>  file corresponding to <code>reads</code> sample.""", ""))
    // A single variable is reused, but each block creates a fresh `Requirement` holding exactly
    // one resource and registers it, giving five separate requirements.
    var req: Requirement = null
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "Java"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "samtools"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "jbzip2-0.9.jar (jar)"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "sam-1.32.jar (jar)"))
    component.addRequires(req)
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "manual", "rnaSeq.jar (jar)"))
    component.addRequires(req)
  }

  override protected def _loadBundleDataTypes(): Unit = {
    // Registers the sequencing bundle's data types, such as the ones looked up by name in
    // `_fillComponentInterface`.
    DataTypeLoader.load()
  }
}

object SmallRNAQC {
  /**
   * Forwards every named argument, including `_name`, to the primary constructor, so defaults
   * behave exactly as in `new SmallRNAQC(...)`.
   */
  @IgnoreName def apply(reads: FASTQ = null, mates: FASTQ = null, stats: CSV = null, bam: BAM = null, mergeStats: CSV = null, QCstep: Int = 2, filePath: String = "", suffix: String = "", _name: String = null) = {
    new SmallRNAQC(
      reads = reads,
      mates = mates,
      stats = stats,
      bam = bam,
      mergeStats = mergeStats,
      QCstep = QCstep,
      filePath = filePath,
      suffix = suffix,
      _name = _name
    )
  }

  /**
   * Delegates to the map-based auxiliary constructor, so key lookup and casting follow the rules
   * described there.
   */
  @IgnoreName def apply(args: Map[String, Any]) = {
    new SmallRNAQC(args)
  }
}
