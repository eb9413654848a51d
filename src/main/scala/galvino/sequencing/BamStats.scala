package galvino.sequencing
import java.io.File
import galvino.builtin._
import galvino.tools._
import galvino.sequencing.types._
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._

class BamStats @IgnoreName() (
		/* Input bam file, should be sorted. */
		bam: Port,
		/* The reference genome used to produce the alignment. */
		refGenome: Port,
		/* Targets file if experiment is targeted. */
		targets: Port = null,
		/* Chromosomes lengths formatted as a headerless CSV with three columns: chr,start,end. Required only if the experiment is not targeted. Only chromosomes specified by this file will be analyzed. */
		chrLength: Port = null,
		/* The statistics file reported by Picard MarkDuplicates (Galvino function DuplicateMarker). If specified, the statistics will be included in the report. */
		markStats: Port = null,
		/* Path to Picard directory, e.g. \"/mnt/csc-gc5/opt/picard-tools-1.113\", which containg the Picard-tools .jar files. If empty \
            string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory. Note that some older versions of picard have bugs in the CollectMultipleMetrics module. */
		picard: String = "../../lib/picard",
		/* Path to bedtools binary directory,If empty string is given (default), BEDTOOLS_HOME environment variable is assumed to point to the bedtools directory. */
		bedtools: String = "",
		/* This value is used with Picard. e.g. \"4g\" or \"8g\". */
		memory: String = "4g",
		/* Whether the sequencing experiment is targeted or not. If true, the <code>targets</code> input should be specified, and if false, the <code>chrLength</code> input should be specified. */
		targeted: Boolean = false,
		/* Whether the bam file is paired-end or single-end. */
		paired: Boolean = true,
		/* Number of reads that picard will use to report the statistics. The default value \"0\" will use all reads in the input file. */
		stopAfter: Int = 0,
		/* Coverage higher than this value will be truncated from the histogram. Negative or zero value will suppress truncation. */
		maxCoverage: Int = 150,
		/* Sample name or key to be used in the report and the output summary. */
		sampleName: String = "Sample",
		_name: String = null)
	extends Component("galvino.sequencing.BamStats", "1.0", new File("/home/user/galvino/bundles/sequencing/functions/BamStats"))
	with Product2[Port, Port] {

	/**
	 * Missing keys fall back to the same defaults as the primary constructor. A key present with a
	 * null value becomes 0 or false for the Int and Boolean arguments. A value of the wrong type
	 * throws ClassCastException.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		args.getOrElse("bam", null).asInstanceOf[Port],
		args.getOrElse("refGenome", null).asInstanceOf[Port],
		args.getOrElse("targets", null).asInstanceOf[Port],
		args.getOrElse("chrLength", null).asInstanceOf[Port],
		args.getOrElse("markStats", null).asInstanceOf[Port],
		args.getOrElse("picard", "../../lib/picard").asInstanceOf[String],
		args.getOrElse("bedtools", "").asInstanceOf[String],
		args.getOrElse("memory", "4g").asInstanceOf[String],
		args.getOrElse("targeted", false).asInstanceOf[Boolean],
		args.getOrElse("paired", true).asInstanceOf[Boolean],
		args.getOrElse("stopAfter", 0).asInstanceOf[Int],
		args.getOrElse("maxCoverage", 150).asInstanceOf[Int],
		args.getOrElse("sampleName", "Sample").asInstanceOf[String],
		args.getOrElse("_name", null).asInstanceOf[String])

	// --- Implementation ---

	private object Implementation {

		val _functionFolder = "/home/user/galvino/bundles/sequencing/functions/BamStats/"

		/**
		 * Each argument is passed explicitly from the class constructor. Note that picard defaults
		 * to "" here but to "../../lib/picard" in the class.
		 */
		def BamStats(bam: Port, refGenome: Port, targets: Port = null, chrLength: Port = null, markStats: Port = null, picard: String = "", bedtools: String = "", memory: String = "4g", targeted: Boolean = false, paired: Boolean = true, stopAfter: Int = 0, maxCoverage: Int = 150, sampleName: String = "Sample"): (Port, Port) = {

			// Input files
			val reportScript = INPUT("script.R")
			val cssStyle = INPUT("style.css")

			// This drives both the choice of report branch and param4 passed to the R script.
			val markExist = markStats != null

			// The resolved directory must hold picard.jar. CollectMultipleMetrics writes its files
			// under the prefix @folder1@/sampleName. The following rename strips "sampleName." so
			// script.R sees fixed names, and the PDFs are moved to folder2. sampleName is spliced
			// into the rename regex as is.
			val picard_home = picard match {
				// An empty string means the path comes from the environment, so the variable must
				// be set wherever the component runs.
				case "" => getEnv("PICARD_HOME")
				case valid => picard
			}
			val bedtools_home = bedtools match {
				case "" => getEnv("BEDTOOLS_HOME")
				case valid => bedtools
			}

			// compute mapping coverage
			val coverage = targeted match {
				// Without targets, genomecov uses chrLength as its genome file. Only "genome"
				// lines, the genome-wide histogram, are kept.
				case false => BashEvaluate(var1 = bam, var2 = chrLength, script =
bedtools_home + "/bedtools genomecov -ibam @var1@ -g @var2@ | grep ^genome > @out1@",
					param1 = maxCoverage.toString)
				// With targets, coverage -hist is used instead. Only the "all" lines, summed over
				// every target, are kept. The targets port must be connected here.
				case true => BashEvaluate(var1 = bam, var2 = targets, script =
bedtools_home + "/bedtools coverage -abam @var1@ -b @var2@ -hist | grep ^all > @out1@")
			}

			// Picard alignment summary
			val alignmentSummary = BashEvaluate(var1 = bam, var2 = refGenome, script = 
"java -Xmx"+memory+" -jar "+picard_home+"""/picard.jar CollectMultipleMetrics VALIDATION_STRINGENCY=SILENT INPUT=@var1@ REFERENCE_SEQUENCE=@var2@ OUTPUT=@folder1@/@param2@ STOP_AFTER=@param1@ ASSUME_SORTED=true;"""+
"""cd @folder1@;"""+
"""rename "s/@param2@\.//" *;"""+ // remove the prefix
"""mv @folder1@/*.pdf @folder2@"""
					, param1=stopAfter.toString, param2=sampleName, param3=memory, param4=picard)

			// Integrating coverage and summary statistics into HTML, plotting
			val report =
				// The two branches differ only in var5. The markStats path is appended as the last
				// Rscript argument. param4 still passes markExist, so the R script knows whether
				// that argument is there. Arguments are positional, so reordering them breaks
				// script.R.
				if (!markExist)
					BashEvaluate(
						var1 = alignmentSummary.folder1,
						var2 = coverage.out1,
						var3 = cssStyle,
						var4 = reportScript,
						script = 
"""Rscript @var4@ @var1@ @var2@ @folder1@ @var3@ @param1@ @param2@ @param3@ @param4@ @out1@ @param5@;""",
						param1 = sampleName,
						param2 = targeted.toString,
						param3 = maxCoverage.toString,
						param4 = markExist.toString,
						param5 = paired.toString
						)
				else
					BashEvaluate(
						var1 = alignmentSummary.folder1,
						var2 = coverage.out1,
						var3 = cssStyle,
						var4 = reportScript,
						var5 = markStats,
						script = 
"""Rscript @var4@ @var1@ @var2@ @folder1@ @var3@ @param1@ @param2@ @param3@ @param4@ @out1@ @param5@ @var5@;""",
						param1 = sampleName,
						param2 = targeted.toString,
						param3 = maxCoverage.toString,
						param4 = markExist.toString,
						param5 = paired.toString
						)

			// The report folder is named "html" and the summary "summary.csv" in the output
			// directory.
			report._filename("folder1","html")
			report._filename("out1","summary.csv")

			(report.folder1, report.out1)
		}
	}

	override val _componentInstance = null

	/**
	 * This must run before the output ports below are extracted. Vals initialise in declaration
	 * order, so moving it after them would leave _result null.
	 */
	private val _result = Implementation.BamStats(bam, refGenome, targets, chrLength, markStats, picard, bedtools, memory, targeted, paired, stopAfter, maxCoverage, sampleName)

	// --- Output ports ---
	/* Binary folder containing index.html and plotted images. */
	val report: Port = _extractFunctionResult(_result, "report", 1)
	// Indexes 1 and 2 select the first and second elements of the returned tuple, (report.folder1,
	// report.out1). The port names must match the OutPorts declared in _fillComponentInterface.
	_addOutPort("report", report)
	/**
	 * _1 and _2 satisfy Product2, giving report then summary in that order.
	 */
	val _1 = report

	/* Two-column CSV file with metrics in first column and measured statistics in the second column which named as the <code>sampleName</code> parameter. This file can be easily combined with other files\n            when iterating over large number of samples. */
	val summary: Port = _extractFunctionResult(_result, "summary", 2)
	_addOutPort("summary", summary)
	val _2 = summary

	// --- Component interface ---

	def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// The port numbers 1 to 5 follow the constructor's argument order. The final true marks a
		// port as optional, so neither targets nor chrLength is enforced here. Which one is needed
		// depends on targeted.
		component.addPort(new InPort(component, "bam", 1, "Input bam file, should be sorted.", ArrayStatus.FALSE,
			repository.getDataType("BAM"), false))
		component.addPort(new InPort(component, "refGenome", 2, "The reference genome used to produce the alignment.",
			ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
		component.addPort(new InPort(component, "targets", 3, "Targets file if experiment is targeted.",
			ArrayStatus.FALSE, repository.getDataType("BED"), true))
		component.addPort(new InPort(component, "chrLength", 4,
			"Chromosomes lengths formatted as a headerless CSV with three columns: chr,start,end. Required only if the experiment is not targeted. Only chromosomes specified by this file will be analyzed.",
			ArrayStatus.FALSE, repository.getDataType("CSV"), true))
		component.addPort(new InPort(component, "markStats", 5,
			"The statistics file reported by Picard MarkDuplicates (Galvino function DuplicateMarker). If specified, the statistics will be included in the report.",
			ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
		component.addPort(new OutPort(component, "report", 1, "Binary folder containing index.html and plotted images.",
			ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		component.addPort(new OutPort(component, "summary", 2,
			"Two-column CSV file with metrics in first column and measured statistics in the second column which named as the <code>sampleName</code> parameter. This file can be easily combined with other files\\n            when iterating over large number of samples.",
			ArrayStatus.FALSE, repository.getDataType("CSV")))
		// The default strings here must stay in step with the Scala defaults in the constructor
		// and companion apply.
		component.addParameter(new Parameter("picard", ParameterType.fromString("string"),
			"Path to Picard directory, e.g. \\\"/mnt/csc-gc5/opt/picard-tools-1.113\\\", which containg the Picard-tools .jar files. If empty \\n            string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory. Note that some older versions of picard have bugs in the CollectMultipleMetrics module.",
			"../../lib/picard"))
		component.addParameter(new Parameter("bedtools", ParameterType.fromString("string"),
			"Path to bedtools binary directory,If empty string is given (default), BEDTOOLS_HOME environment variable is assumed to point to the bedtools directory.",
			""))
		component.addParameter(new Parameter("memory", ParameterType.fromString("string"),
			"This value is used with Picard. e.g. \\\"4g\\\" or \\\"8g\\\".", "4g"))
		component.addParameter(new Parameter("targeted", ParameterType.fromString("boolean"),
			"Whether the sequencing experiment is targeted or not. If true, the <code>targets</code> input should be specified, and if false, the <code>chrLength</code> input should be specified.",
			"false"))
		component.addParameter(new Parameter("paired", ParameterType.fromString("boolean"),
			"Whether the bam file is paired-end or single-end.", "true"))
		// A value of 0 is passed to Picard's STOP_AFTER unchanged.
		component.addParameter(new Parameter("stopAfter", ParameterType.fromString("int"),
			"Number of reads that picard will use to report the statistics. The default value \\\"0\\\" will use all reads in the input file.",
			"0"))
		// This reaches only the R report as param3. The coverage commands do not read it.
		component.addParameter(new Parameter("maxCoverage", ParameterType.fromString("int"),
			"Coverage higher than this value will be truncated from the histogram. Negative or zero value will suppress truncation.",
			"150"))
		component.addParameter(new Parameter("sampleName", ParameterType.fromString("string"),
			"Sample name or key to be used in the report and the output summary.", "Sample"))
		// These entries only declare external tools and R packages. They do not locate or check
		// them.
		var req: Requirement = null
		req = new Requirement(null, "http://picard.sourceforge.net/", null, false)
		req.addResource(new RequirementResource(req, "manual", "picard-tools"))
		component.addRequires(req)
		req = new Requirement(null, "http://bedtools.readthedocs.org/en/latest/", null, false)
		req.addResource(new RequirementResource(req, "manual", "bedtools"))
		component.addRequires(req)
		req = new Requirement(null, "http://cran.r-project.org/web/packages/ggplot2/index.html", null, false)
		req.addResource(new RequirementResource(req, "R-package", "ggplot2"))
		component.addRequires(req)
		req = new Requirement(null, "http://cran.r-project.org/web/packages/hwriter/index.html", null, false)
		req.addResource(new RequirementResource(req, "R-package", "hwriter"))
		component.addRequires(req)
	}

	def _loadBundleDataTypes(): Unit = {
		DataTypeLoader.load()
	}
}

object BamStats {
	@IgnoreName
	def apply(
			/* Input bam file, should be sorted. */
			bam: Port,
			/* The reference genome used to produce the alignment. */
			refGenome: Port,
			/* Targets file if experiment is targeted. */
			targets: Port = null,
			/* Chromosomes lengths formatted as a headerless CSV with three columns: chr,start,end. Required only if the experiment is not targeted. Only chromosomes specified by this file will be analyzed. */
			chrLength: Port = null,
			/* The statistics file reported by Picard MarkDuplicates (Galvino function DuplicateMarker). If specified, the statistics will be included in the report. */
			markStats: Port = null,
			/* Path to Picard directory, e.g. \"/mnt/csc-gc5/opt/picard-tools-1.113\", which containg the Picard-tools .jar files. If empty \
            string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory. Note that some older versions of picard have bugs in the CollectMultipleMetrics module. */
			picard: String = "../../lib/picard",
			/* Path to bedtools binary directory,If empty string is given (default), BEDTOOLS_HOME environment variable is assumed to point to the bedtools directory. */
			bedtools: String = "",
			/* This value is used with Picard. e.g. \"4g\" or \"8g\". */
			memory: String = "4g",
			/* Whether the sequencing experiment is targeted or not. If true, the <code>targets</code> input should be specified, and if false, the <code>chrLength</code> input should be specified. */
			targeted: Boolean = false,
			/* Whether the bam file is paired-end or single-end. */
			paired: Boolean = true,
			/* Number of reads that picard will use to report the statistics. The default value \"0\" will use all reads in the input file. */
			stopAfter: Int = 0,
			/* Coverage higher than this value will be truncated from the histogram. Negative or zero value will suppress truncation. */
			maxCoverage: Int = 150,
			/* Sample name or key to be used in the report and the output summary. */
			sampleName: String = "Sample", 
			@IgnoreName
			_name: String = null): BamStats = {
		// The companion apply adds no logic of its own, so defaults must be kept identical to the
		// class constructor.
		new BamStats(bam, refGenome, targets, chrLength, markStats, picard, bedtools, memory, targeted, paired, stopAfter, maxCoverage, sampleName, _name)
	}
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]): BamStats = {
		new BamStats(args)
	}
}
