/*
 * Declares a pipeline component that takes a transcript annotation, a sample array and two
 * optional inputs, and exposes eleven typed result ports. All wiring happens during construction.
 * The primary constructor connects the upstream ports, copies every argument into the component
 * instance as a parameter value, registers the instance, and then creates the output ports in a
 * fixed order that also backs the Product11 accessors. _fillComponentInterface separately
 * describes the ports, parameters, launcher and requirements to the repository. Its port and
 * parameter names must match the string keys used during construction. The companion object offers
 * the same two entry points: typed arguments or a map.
 */
package galvino.sequencing

import org.galvino.runtime._
import galvino.microarray.FASTA
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, ComponentInstance, DataType, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource, TypeParameter}

/** Cuffdiff component: wires the input ports and parameters into the network and exposes the eleven output ports. */
class Cuffdiff @IgnoreName() (transcripts: GTF, array: Port, mask: GFF = null, genome: FASTA = null, help: Boolean = false, labels: String = "", num_threads: Int = -1, time_series: Boolean = false, upper_quartile_norm: Boolean = false, total_hits_norm: Boolean = true, compatible_hits_norm: Boolean = false, multi_read_correct: Boolean = false, min_alignment_count: Int = -1, FDR: Double = -1, library_type: String = "", frag_len_mean: Int = -1, frag_len_std_dev: Int = -1, num_importance_samples: Int = -1, max_mle_iterations: Int = -1, verbose: Boolean = false, quiet: Boolean = false, no_update_check: Boolean = false, poisson_dispersion: Boolean = false, emit_count_tables: Boolean = false, min_isoform_fraction: Int = -1, max_bundle_frags: Int = -1, _name: String = null) extends Component("galvino.sequencing.Cuffdiff", "1.0", new java.io.File("/home/builder/galvino/bundles/sequencing/components/Cuffdiff")) with Product11[FPKM_tracking, FPKM_tracking, FPKM_tracking, FPKM_tracking, Diff, Diff, Diff, Diff, Diff, Diff, Diff] {

	/**
	 * Builds the component from a loosely typed map, looking up each key and falling back to the
	 * same default the primary constructor declares. A missing transcripts or array key yields
	 * null, which the primary constructor dereferences at once. A value of the wrong boxed type
	 * fails the asInstanceOf cast with a ClassCastException. That is why FDR falls back to -1.0
	 * rather than -1: a boxed Int cannot be cast to Double, so the fallback has to be a Double.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(args.getOrElse("transcripts", null).asInstanceOf[GTF], args.getOrElse("array", null).asInstanceOf[Port], args.getOrElse("mask", null).asInstanceOf[GFF], args.getOrElse("genome", null).asInstanceOf[FASTA], args.getOrElse("help", false).asInstanceOf[Boolean], args.getOrElse("labels", "").asInstanceOf[String], args.getOrElse("num_threads", -1).asInstanceOf[Int], args.getOrElse("time_series", false).asInstanceOf[Boolean], args.getOrElse("upper_quartile_norm", false).asInstanceOf[Boolean], args.getOrElse("total_hits_norm", true).asInstanceOf[Boolean], args.getOrElse("compatible_hits_norm", false).asInstanceOf[Boolean], args.getOrElse("multi_read_correct", false).asInstanceOf[Boolean], args.getOrElse("min_alignment_count", -1).asInstanceOf[Int], args.getOrElse("FDR", -1.0).asInstanceOf[Double], args.getOrElse("library_type", "").asInstanceOf[String], args.getOrElse("frag_len_mean", -1).asInstanceOf[Int], args.getOrElse("frag_len_std_dev", -1).asInstanceOf[Int], args.getOrElse("num_importance_samples", -1).asInstanceOf[Int], args.getOrElse("max_mle_iterations", -1).asInstanceOf[Int], args.getOrElse("verbose", false).asInstanceOf[Boolean], args.getOrElse("quiet", false).asInstanceOf[Boolean], args.getOrElse("no_update_check", false).asInstanceOf[Boolean], args.getOrElse("poisson_dispersion", false).asInstanceOf[Boolean], args.getOrElse("emit_count_tables", false).asInstanceOf[Boolean], args.getOrElse("min_isoform_fraction", -1).asInstanceOf[Int], args.getOrElse("max_bundle_frags", -1).asInstanceOf[Int], args.getOrElse("_name", null).asInstanceOf[String])

	/**
	 * Created before anything else because every connection, parameter value and output port below
	 * refers to it. Class-body vals initialise top to bottom, so a use placed above this line
	 * would see null.
	 */
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	/**
	 * Short alias used by all the wiring below. It is the same object as _componentInstance.
	 */
	private val _ci = _componentInstance

	// Required inputs are connected without a null check, so passing null for transcripts or array
	// throws here, before any parameter is set. The call runs on the upstream instance, with this
	// instance as target and the upstream's own network port as source. The "transcripts" key must
	// equal the InPort name declared in _fillComponentInterface.
	transcripts.componentInstance.connectTo(_ci, transcripts.networkPort, _ci.getComponent.getInPort("transcripts"), transcripts.isForced)
	// The array input goes to the one in-port declared with ArrayStatus.TRUE and the generic type
	// T1, so any upstream port type is passed through here unchecked.
	array.componentInstance.connectTo(_ci, array.networkPort, _ci.getComponent.getInPort("array"), array.isForced)
	// optional inputs are connected only when given
	if (mask != null) {
		mask.componentInstance.connectTo(_ci, mask.networkPort, _ci.getComponent.getInPort("mask"), mask.isForced)
	}
	// Same pattern for genome. Leaving it null just leaves in-port 4 unconnected, and the instance
	// is still registered and gets all its parameters.
	if (genome != null) {
		genome.componentInstance.connectTo(_ci, genome.networkPort, _ci.getComponent.getInPort("genome"), genome.isForced)
	}

	// Every parameter is written even when left at its default, so the instance always carries all
	// twenty-two values. Each key must equal a Parameter name added in _fillComponentInterface, or
	// the value is stored under a name the interface does not declare.
	_ci.setParameterValue("help", help)
	_ci.setParameterValue("labels", labels)
	_ci.setParameterValue("num_threads", num_threads)
	_ci.setParameterValue("time_series", time_series)
	_ci.setParameterValue("upper_quartile_norm", upper_quartile_norm)
	// total_hits_norm is the only Boolean defaulting to true. The "true" default string declared
	// for it in _fillComponentInterface matches this.
	_ci.setParameterValue("total_hits_norm", total_hits_norm)
	_ci.setParameterValue("compatible_hits_norm", compatible_hits_norm)
	_ci.setParameterValue("multi_read_correct", multi_read_correct)
	_ci.setParameterValue("min_alignment_count", min_alignment_count)
	// FDR is the only Double argument. Its -1 default is widened to -1.0 before it reaches
	// setParameterValue.
	_ci.setParameterValue("FDR", FDR)
	_ci.setParameterValue("library_type", library_type)
	_ci.setParameterValue("frag_len_mean", frag_len_mean)
	_ci.setParameterValue("frag_len_std_dev", frag_len_std_dev)
	_ci.setParameterValue("num_importance_samples", num_importance_samples)
	_ci.setParameterValue("max_mle_iterations", max_mle_iterations)
	_ci.setParameterValue("verbose", verbose)
	_ci.setParameterValue("quiet", quiet)
	_ci.setParameterValue("no_update_check", no_update_check)
	_ci.setParameterValue("poisson_dispersion", poisson_dispersion)
	_ci.setParameterValue("emit_count_tables", emit_count_tables)
	_ci.setParameterValue("min_isoform_fraction", min_isoform_fraction)
	_ci.setParameterValue("max_bundle_frags", max_bundle_frags)

	// Registers the fully configured instance with the enclosing component after its inputs and
	// parameters are set, and before any output port is built on it.
	_addComponentInstance(_ci)

	/**
	 * Each output follows the same three steps: create a Port on this instance, register it by
	 * name, and alias it as _n. The aliases supply the Product11 members, so tuple-style access
	 * such as cuffdiff._1 returns the isoforms port. The order _1 to _11 matches the OutPort
	 * positions 1 to 11 declared in _fillComponentInterface.
	 */
	val isoforms = new Port("isoforms", this, _ci)
	_addOutPort("isoforms", isoforms)
	val _1 = isoforms
	val genes = new Port("genes", this, _ci)
	_addOutPort("genes", genes)
	val _2 = genes
	val cds = new Port("cds", this, _ci)
	_addOutPort("cds", cds)
	val _3 = cds
	val tss_groups = new Port("tss_groups", this, _ci)
	_addOutPort("tss_groups", tss_groups)
	val _4 = tss_groups
	/**
	 * From _5 onward the ports fill the seven Diff slots of Product11. _1 to _4 above are the four
	 * FPKM_tracking slots, which matches the data types of out-ports 1 to 4.
	 */
	val isoform_exp = new Port("isoform_exp", this, _ci)
	_addOutPort("isoform_exp", isoform_exp)
	val _5 = isoform_exp
	val gene_exp = new Port("gene_exp", this, _ci)
	_addOutPort("gene_exp", gene_exp)
	val _6 = gene_exp
	val cds_exp = new Port("cds_exp", this, _ci)
	_addOutPort("cds_exp", cds_exp)
	val _7 = cds_exp
	val tss_group_exp = new Port("tss_group_exp", this, _ci)
	_addOutPort("tss_group_exp", tss_group_exp)
	val _8 = tss_group_exp
	/**
	 * splicing, cds_output and promoters are the last three Diff slots. Renaming one means
	 * changing its Port name, its _addOutPort key and its OutPort declaration together.
	 */
	val splicing = new Port("splicing", this, _ci)
	_addOutPort("splicing", splicing)
	val _9 = splicing
	val cds_output = new Port("cds_output", this, _ci)
	_addOutPort("cds_output", cds_output)
	val _10 = cds_output
	val promoters = new Port("promoters", this, _ci)
	_addOutPort("promoters", promoters)
	val _11 = promoters

	/**
	 * Builds the component's interface description against the repository: its bundle, instance
	 * class, type parameter, ports, parameters, launcher and requirements. In-ports and out-ports
	 * are numbered separately, each starting at 1. Data types are looked up by name, so a name
	 * absent from the repository gives whatever getDataType returns for an unknown key.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
	component.setBundle(repository.getBundle("sequencing"))
	component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
	// The array in-port's type is built from the name "T1" with DataType.buildGenericType. The two
	// strings must stay equal for that port to refer to this type parameter.
	component.addTypeParameter(new TypeParameter("T1", 1, null))
	// The final Boolean is false for transcripts and array and true for mask and genome. Those are
	// exactly the two inputs the constructor treats as optional, defaulting them to null and
	// connecting them only when given.
	component.addPort(new InPort(component, "transcripts", 1, "A transcript annotation file produced by cufflinks, cuffcompare, or other source.", ArrayStatus.FALSE, repository.getDataType("GTF"), false))
	// This is the only port declared with ArrayStatus.TRUE and a generic type instead of a
	// repository data type.
	component.addPort(new InPort(component, "array", 2, "Either the sample file or the directory with each sample file and its replicates. Two sample files are mandatory,\\n                more samples and/or replicates are optional.", ArrayStatus.TRUE, DataType.buildGenericType("T1"), false))
	component.addPort(new InPort(component, "mask", 3, "Tells Cuffdiff to ignore all reads that could have come from transcripts in this GTF file. We recommend \\n                including any annotated rRNA, mitochondrial transcripts other abundant transcripts you wish to ignore in \\n                your analysis in this file. Due to variable efficiency of mRNA enrichment methods and rRNA depletion kits, \\n                masking these transcripts often improves the overall robustness of transcript abundance estimates. \\n                It sets the -M/--mask-file in Cuffdiff.", ArrayStatus.FALSE, repository.getDataType("GFF"), true))
	component.addPort(new InPort(component, "genome", 4, "Providing Cufflinks with a multifasta file via this option instructs it to run our new bias detection and \\n                correction algorithm which can significantly improve accuracy of transcript abundance estimates. It sets \\n                -b/--frag-bias-correct parameter in Cufflinks.\\n                See How Cufflinks Works for more details.", ArrayStatus.FALSE, repository.getDataType("FASTA"), true))
	// Out-port positions 1 to 11 line up with the _1 to _11 aliases in the class body.
	// FPKM_tracking is used for positions 1 to 4 and Diff for 5 to 11, as in the Product11 type
	// list.
	component.addPort(new OutPort(component, "isoforms", 1, "Transcript FPKMs", ArrayStatus.FALSE, repository.getDataType("FPKM_tracking")))
	component.addPort(new OutPort(component, "genes", 2, "Gene FPKMs. Tracks the summed FPKM of transcripts sharing each gene_id", ArrayStatus.FALSE, repository.getDataType("FPKM_tracking")))
	component.addPort(new OutPort(component, "cds", 3, "Coding sequence FPKMs. Tracks the summed FPKM of transcripts sharing each p_id, independent of tss_id", ArrayStatus.FALSE, repository.getDataType("FPKM_tracking")))
	component.addPort(new OutPort(component, "tss_groups", 4, "Primary transcript FPKMs. Tracks the summed FPKM of transcripts sharing each tss_id", ArrayStatus.FALSE, repository.getDataType("FPKM_tracking")))
	component.addPort(new OutPort(component, "isoform_exp", 5, "Transcript differential FPKM", ArrayStatus.FALSE, repository.getDataType("Diff")))
	component.addPort(new OutPort(component, "gene_exp", 6, "Gene differential FPKM. Tests difference sin the summed FPKM of transcripts sharing each gene_id", ArrayStatus.FALSE, repository.getDataType("Diff")))
	component.addPort(new OutPort(component, "cds_exp", 7, "Coding sequence differential FPKM. Tests differences in the summed FPKM of transcripts sharing each p_id \\n        \\t    independent of tss_id", ArrayStatus.FALSE, repository.getDataType("Diff")))
	component.addPort(new OutPort(component, "tss_group_exp", 8, "Primary transcript differential FPKM. Tests differences in the summed FPKM of transcripts sharing each tss_id", ArrayStatus.FALSE, repository.getDataType("Diff")))
	component.addPort(new OutPort(component, "splicing", 9, "This tab delimited file lists, for each primary transcript, the amount of overloading detected among its isoforms, \\n        \\t    i.e. how much differential splicing exists between isoforms processed from a single primary transcript. Only primary\\n        \\t    transcripts from which two or more isoforms are spliced are listed in this file.", ArrayStatus.FALSE, repository.getDataType("Diff")))
	component.addPort(new OutPort(component, "cds_output", 10, "This tab delimited file lists, for each gene, the amount of overloading detected among its coding sequences, \\n        \\t     i.e. how much differential CDS output exists between samples. Only genes producing two or more distinct CDS \\n        \\t     (i.e. multi-protein genes) are listed here.", ArrayStatus.FALSE, repository.getDataType("Diff")))
	component.addPort(new OutPort(component, "promoters", 11, "This tab delimited file lists, for each gene, the amount of overloading detected among its primary transcripts, \\n        \\t     i.e. how much differential promoter use exists between samples. Only genes producing two or more distinct primary\\n        \\t     transcripts (i.e. multi-promoter genes) are listed here.", ArrayStatus.FALSE, repository.getDataType("Diff")))
	// Each parameter's last argument is its default as a string. These mirror the constructor
	// defaults: "false" for Booleans, "" for strings, "-1" for numbers, and "true" only for
	// total_hits_norm. Changing a default in one place without the other makes the typed API and
	// the repository description disagree.
	component.addParameter(new Parameter("help", ParameterType.fromString("boolean"), "Prints the help message and exits.", "false"))
	component.addParameter(new Parameter("labels", ParameterType.fromString("string"), "Specify a label for each sample, which will be included in various output files produced by Cuffdiff.", ""))
	component.addParameter(new Parameter("num_threads", ParameterType.fromString("int"), "Use this many threads to align reads. The default is 1.", "-1"))
	component.addParameter(new Parameter("time_series", ParameterType.fromString("boolean"), "Instructs Cuffdiff to analyze the provided samples as a time series, rather than testing for differences \\n                between all pairs of samples. Samples should be provided in increasing time order at the command line \\n                (e.g first time point SAM, second timepoint SAM, etc.)", "false"))
	component.addParameter(new Parameter("upper_quartile_norm", ParameterType.fromString("boolean"), "With this option, Cufflinks normalizes by the upper quartile of the number of fragments mapping to individual \\n                loci instead of the total number of sequenced fragments. This can improve robustness of differential expression \\n                calls for less abundant genes and transcripts.", "false"))
	component.addParameter(new Parameter("total_hits_norm", ParameterType.fromString("boolean"), "With this option, Cufflinks counts all fragments, including those not compatible with any reference transcript, \\n                towards the number of mapped hits used in the FPKM denominator. This option can be combined with \\n                -N/--upper-quartile-norm. It is active by default.", "true"))
	component.addParameter(new Parameter("compatible_hits_norm", ParameterType.fromString("boolean"), "With this option, Cufflinks counts only those fragments compatible with some reference transcript towards the \\n                number of mapped hits used in the FPKM denominator. This option can be combined with -N/--upper-quartile-norm. \\n                It is inactive by default, and can only be used in combination with --GTF. Use with either RABT or ab initio \\n                assembly is not supported", "false"))
	component.addParameter(new Parameter("multi_read_correct", ParameterType.fromString("boolean"), "Tells Cufflinks to do an initial estimation procedure to more accurately weight reads mapping to multiple \\n                locations in the genome. See How Cufflinks Works for more details.", "false"))
	component.addParameter(new Parameter("min_alignment_count", ParameterType.fromString("int"), "The minimum number of alignments in a locus for needed to conduct significance testing on changes in that \\n                locus observed between samples. If no testing is performed, changes in the locus are deemed not signficant, \\n                and the locus' observed changes don't contribute to correction for multiple testing. The default is 10 \\n                fragment alignments.", "-1"))
	// Declared with the type name "float", while the constructor passes a Double and the default
	// string is "-1".
	component.addParameter(new Parameter("FDR", ParameterType.fromString("float"), "The allowed false discovery rate. The default is 0.05.", "-1"))
	component.addParameter(new Parameter("library_type", ParameterType.fromString("string"), "In cases where Cufflinks cannot determine the platform and protocol used to generate input reads, you can \\n                supply this information manually, which will allow Cufflinks to infer source strand information with certain \\n                protocols. The available options are listed below. For paired-end data, we currently only support protocols \\n                where reads are point towards each other.", ""))
	component.addParameter(new Parameter("frag_len_mean", ParameterType.fromString("int"), "This is the expected (mean) fragment length. The default is 200bp.\\n                Note: Cufflinks now learns the fragment length mean for each SAM file, so using this option is no longer \\n                recommended with paired-end reads.", "-1"))
	component.addParameter(new Parameter("frag_len_std_dev", ParameterType.fromString("int"), "The standard deviation for the distribution on fragment lengths. The default is 80bp.\\n                Note: Cufflinks now learns the fragment length standard deviation for each SAM file, so using this option \\n                is no longer recommended with paired-end reads.", "-1"))
	component.addParameter(new Parameter("num_importance_samples", ParameterType.fromString("int"), "Sets the number of importance samples generated for each locus during abundance estimation. Default: 1000", "-1"))
	component.addParameter(new Parameter("max_mle_iterations", ParameterType.fromString("int"), "Sets the number of iterations allowed during maximum likelihood estimation of abundances. Default: 5000", "-1"))
	component.addParameter(new Parameter("verbose", ParameterType.fromString("boolean"), "Print lots of status updates and other diagnostic information.", "false"))
	component.addParameter(new Parameter("quiet", ParameterType.fromString("boolean"), "Suppress messages other than serious warnings and errors.", "false"))
	component.addParameter(new Parameter("no_update_check", ParameterType.fromString("boolean"), "Turns off the automatic routine that contacts the Cufflinks server to check for a more recent version.", "false"))
	component.addParameter(new Parameter("poisson_dispersion", ParameterType.fromString("boolean"), "Use the Poisson fragment dispersion model instead of learning one in each condition.", "false"))
	component.addParameter(new Parameter("emit_count_tables", ParameterType.fromString("boolean"), "Cuffdiff will output a file for each condition (called sample_counts.txt) containing the fragment counts, \\n                fragment count variances, and fitted variance model.", "false"))
	component.addParameter(new Parameter("min_isoform_fraction", ParameterType.fromString("int"), "After calculating isoform abundance for a gene, Cufflinks filters out transcripts that it believes are very low    \\n                abundance, because isoforms expressed at extremely low levels often cannot reliably be assembled, and may even be\\n                artifacts of incompletely spliced precursors of processed transcripts. This parameter is also used to filter out \\n                introns that have far fewer spliced alignments supporting them. The default is 0.1, or 10% of the most abundant \\n                isoform (the major isoform) of the gene.", "-1"))
	component.addParameter(new Parameter("max_bundle_frags", ParameterType.fromString("int"), "Sets the maximum number of fragments a locus may have before being skipped. Skipped loci are marked with status HIDATA. Default: 1000000", "-1"))
	/**
	 * Arguments handed to the java launcher: the class name and the source file name it is built
	 * from.
	 */
	val launcherArgs: java.util.HashMap[String, String] = new java.util.HashMap()
	launcherArgs.put("class", "Cuffdiff")
	launcherArgs.put("source", "Cuffdiff.java")
	// _makeLauncher receives the launcher kind "java", the argument map and the component being
	// described. The result is attached as the component's launcher.
	component.addLauncher(_makeLauncher("java", launcherArgs, component))
	/**
	 * One variable is reused for both requirements. Each Requirement is passed to addRequires
	 * before req is reassigned, so two separate requirements are registered, not one overwritten.
	 */
	var req: Requirement = null
	req = new Requirement(null, null, null, false)
	// The first requirement carries a single resource of kind "manual".
	req.addResource(new RequirementResource(req, "manual", "Cufflinks"))
	component.addRequires(req)
	// The second requirement has the kind "installer" and a single "bash" resource naming
	// install.sh.
	req = new Requirement("installer", null, null, false)
	req.addResource(new RequirementResource(req, "bash", "install.sh"))
	component.addRequires(req)
	}

	/**
	 * Bundle data types are loaded by DataTypeLoader.load. This component adds no types of its
	 * own.
	 */
	override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}

/**
 * Factory methods mirroring the two constructors, so call sites can create the component without
 * new.
 */
object Cuffdiff {
	/**
	 * Repeats every default of the primary constructor and forwards all twenty-seven arguments
	 * positionally. Its parameter list must be edited in step with the class signature, since a
	 * reordering there would silently pass values to the wrong parameters.
	 */
	@IgnoreName
	def apply(transcripts: GTF, array: Port, mask: GFF = null, genome: FASTA = null, help: Boolean = false, labels: String = "", num_threads: Int = -1, time_series: Boolean = false, upper_quartile_norm: Boolean = false, total_hits_norm: Boolean = true, compatible_hits_norm: Boolean = false, multi_read_correct: Boolean = false, min_alignment_count: Int = -1, FDR: Double = -1, library_type: String = "", frag_len_mean: Int = -1, frag_len_std_dev: Int = -1, num_importance_samples: Int = -1, max_mle_iterations: Int = -1, verbose: Boolean = false, quiet: Boolean = false, no_update_check: Boolean = false, poisson_dispersion: Boolean = false, emit_count_tables: Boolean = false, min_isoform_fraction: Int = -1, max_bundle_frags: Int = -1, _name: String = null): Cuffdiff = new Cuffdiff(transcripts, array, mask, genome, help, labels, num_threads, time_series, upper_quartile_norm, total_hits_norm, compatible_hits_norm, multi_read_correct, min_alignment_count, FDR, library_type, frag_len_mean, frag_len_std_dev, num_importance_samples, max_mle_iterations, verbose, quiet, no_update_check, poisson_dispersion, emit_count_tables, min_isoform_fraction, max_bundle_frags, _name)

	/**
	 * Forwards the map unchanged to the map constructor. Missing keys and cast failures therefore
	 * behave exactly as described there.
	 */
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]): Cuffdiff = new Cuffdiff(args)
}
