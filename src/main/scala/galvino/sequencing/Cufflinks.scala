/*
 * Wraps the Cufflinks tool as a pipeline component whose constructor does all the wiring. It
 * creates a component instance, connects the required aligned-read input and up to four optional
 * inputs, and pushes every parameter value onto that instance. It then registers the instance and
 * exposes three output Ports, which can also be read by position through Product3. The overridden
 * _fillComponentInterface declares the matching ports, the typed parameters with their string
 * defaults, a java launcher and two install requirements, and _loadBundleDataTypes hands type
 * loading to DataTypeLoader. The order of these steps matters, and the companion object adds two
 * apply factories that mirror the named-parameter and map constructors.
 */
package galvino.sequencing

import java.io.File
import java.util.HashMap

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._
import galvino.microarray.FASTA
import galvino.sequencing.types.DataTypeLoader

/**
 * Pipeline wrapper for the Cufflinks component: it wires the input ports, sets all 29 parameters
 * and exposes the three outputs. The Scala defaults must match the default strings declared in
 * _fillComponentInterface. Ints default to -1 and strings to "", matching "-1" and "" there.
 * total_hits_norm and quiet default to true on both sides. If one side changes without the other,
 * direct construction and the declared interface disagree.
 */
class Cufflinks(alignment: AlignedReadSet,reference_annotation1: GTF = null,reference_annotation2: GTF = null,mask: GFF = null,genome: FASTA = null,help: Boolean = false,num_threads: Int = -1,multi_read_correct: Boolean = false,library_type: String = "",frag_len_mean: Int = -1,frag_len_std_dev: Int = -1,upper_quartile_norm: Boolean = false,total_hits_norm: Boolean = true,compatible_hits_norm: Boolean = false,num_importance_samples: Int = -1,max_mle_iterations: Int = -1,label: String = "",min_isoform_fraction: Int = -1,pre_mrna_fraction: Int = -1,max_intron_length: Int = -1,junc_alpha: Int = -1,small_anchor_fraction: Int = -1,min_frags_per_transfrag: Int = -1,overhang_tolerance: Int = -1,max_bundle_length: Int = -1,min_intron_length: Int = -1,trim_3_avgcov_thresh: Int = -1,trim_3_dropoff_frac: Int = -1,overhang_tolerance_3: Int = -1,intron_overhang_tolerance: Int = -1,no_faux_reads: Boolean = false,verbose: Boolean = false,quiet: Boolean = true,no_update_check: Boolean = false,_name: String = null)
 extends Component("galvino.sequencing.Cufflinks", "1.0", new File("/home/builder/galvino/bundles/sequencing/components/Cufflinks")) with Product3[GTF,FPKM_tracking,FPKM_tracking] {
  
  /**
   * The instance is created first, because every connection and parameter call below goes through
   * it.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  /**
   * Scala runs class-body statements from top to bottom, so this alias must be defined before any
   * line that uses it. If it were moved below the connectTo calls, those calls would see _ci as
   * null and throw.
   */
  private val _ci = _componentInstance

  // alignment is required: it is connected with no null check, so a null alignment throws
  // NullPointerException here. The port name must match the InPort declared with position 1.
  alignment.componentInstance.connectTo(_ci,alignment.networkPort,_ci.getComponent.getInPort("alignment"),alignment.isForced)
  // The four annotation and genome inputs are connected only when given. Their InPorts are
  // declared with true as the last argument, whereas alignment uses false. Each port name string
  // must match its declaration exactly.
  if( reference_annotation1 != null ) {
    // The upstream object supplies its own component instance and network port. connectTo links
    // that output to this instance's reference_annotation1 port, declared at position 2, and
    // passes the upstream isForced flag through unchanged.
    reference_annotation1.componentInstance.connectTo(_ci,reference_annotation1.networkPort,_ci.getComponent.getInPort("reference_annotation1"),reference_annotation1.isForced)}
  // reference_annotation2 has the same GTF type as reference_annotation1, so the compiler will not
  // catch the two being swapped. The declared descriptions tie this port to -g/--GTF-guide and the
  // other to -G/--GTF.
  if( reference_annotation2 != null ) {
    // Same connection pattern, targeting the port declared at position 3. Because the null check
    // runs per argument, any subset of the four optional inputs can be given.
    reference_annotation2.componentInstance.connectTo(_ci,reference_annotation2.networkPort,_ci.getComponent.getInPort("reference_annotation2"),reference_annotation2.isForced)}
  // mask is the only GFF input. A GTF value does not type-check here, even though the port
  // description talks about a GTF file.
  if( mask != null ) {
    // Links the mask source to the InPort declared at position 4.
    mask.componentInstance.connectTo(_ci,mask.networkPort,_ci.getComponent.getInPort("mask"),mask.isForced)}
  // genome uses the FASTA type imported from galvino.microarray rather than from this package, so
  // a change to that class affects this wrapper too.
  if( genome != null ) {
    // Connects to the port declared at position 5, the last input position.
    genome.componentInstance.connectTo(_ci,genome.networkPort,_ci.getComponent.getInPort("genome"),genome.isForced)}
  // Every parameter is set on each instance, including ones left at their default, so the
  // component always receives all 29 values. Each name must match a Parameter declared in
  // _fillComponentInterface.
  _ci.setParameterValue("help",help)
  // The value is passed as given, with no range check in this file, so the default -1 and any
  // negative or zero count reach the component as they are.
  _ci.setParameterValue("num_threads",num_threads)
  // Boolean flags are sent as Scala Booleans on every construction. A false value is therefore
  // still an explicit setting rather than an absent one.
  _ci.setParameterValue("multi_read_correct",multi_read_correct)
  // The default empty string is sent as a real value, matching the "" default declared for
  // library_type.
  _ci.setParameterValue("library_type",library_type)
  // frag_len_mean and frag_len_std_dev are set independently; nothing here relates one to the
  // other.
  _ci.setParameterValue("frag_len_mean",frag_len_mean)
  _ci.setParameterValue("frag_len_std_dev",frag_len_std_dev)
  _ci.setParameterValue("upper_quartile_norm",upper_quartile_norm)
  // This is one of only two parameters whose default is true. Constructing with no arguments
  // therefore still sends true here.
  _ci.setParameterValue("total_hits_norm",total_hits_norm)
  // compatible_hits_norm and total_hits_norm are separate flags, and both are forwarded as given
  // without any cross-check.
  _ci.setParameterValue("compatible_hits_norm",compatible_hits_norm)
  _ci.setParameterValue("num_importance_samples",num_importance_samples)
  _ci.setParameterValue("max_mle_iterations",max_mle_iterations)
  // label is a String; the default empty string, not null, is what gets set.
  _ci.setParameterValue("label",label)
  // Int here, so a caller cannot pass a fractional value such as 0.1 through this wrapper; it must
  // be an integer.
  _ci.setParameterValue("min_isoform_fraction",min_isoform_fraction)
  _ci.setParameterValue("pre_mrna_fraction",pre_mrna_fraction)
  _ci.setParameterValue("max_intron_length",max_intron_length)
  _ci.setParameterValue("junc_alpha",junc_alpha)
  // Like min_isoform_fraction, this is typed Int in both the constructor and the declaration.
  _ci.setParameterValue("small_anchor_fraction",small_anchor_fraction)
  _ci.setParameterValue("min_frags_per_transfrag",min_frags_per_transfrag)
  _ci.setParameterValue("overhang_tolerance",overhang_tolerance)
  _ci.setParameterValue("max_bundle_length",max_bundle_length)
  // min_intron_length and max_intron_length are forwarded independently, with no ordering check
  // between them.
  _ci.setParameterValue("min_intron_length",min_intron_length)
  _ci.setParameterValue("trim_3_avgcov_thresh",trim_3_avgcov_thresh)
  _ci.setParameterValue("trim_3_dropoff_frac",trim_3_dropoff_frac)
  _ci.setParameterValue("overhang_tolerance_3",overhang_tolerance_3)
  // This is the last of the int tuning values; every int parameter defaults to -1 on both sides.
  _ci.setParameterValue("intron_overhang_tolerance",intron_overhang_tolerance)
  _ci.setParameterValue("no_faux_reads",no_faux_reads)
  _ci.setParameterValue("verbose",verbose)
  // quiet defaults to true and verbose to false. Both are always sent, so the component receives
  // the pair even when neither was chosen.
  _ci.setParameterValue("quiet",quiet)
  // This is the final parameter; after it, all 29 names have been set on _ci before registration.
  _ci.setParameterValue("no_update_check",no_update_check)
  

  
  // Registered before the output Ports are built from it.
  _addComponentInstance(_ci)
  /**
   * The port name must match an OutPort declared in _fillComponentInterface.
   */
  val transcripts = new Port("transcripts",this,_ci)
  // The same string is used both to name the Port and as the registration key. If the two diverge,
  // lookups by name and the port's own name stop matching.
  _addOutPort("transcripts",transcripts)
  /**
   * _1, _2 and _3 implement Product3, so the outputs can be read positionally as transcripts,
   * isoforms, genes. This is the same order as OutPort positions 1 to 3 and the GTF,
   * FPKM_tracking, FPKM_tracking type parameters.
   */
  val _1 = transcripts
  /**
   * Built after transcripts so that the val order follows output positions 1, 2 and 3.
   */
  val isoforms = new Port("isoforms",this,_ci)
  // Registers isoforms under its port name, like transcripts above.
  _addOutPort("isoforms",isoforms)
  /**
   * _2 is the second Product3 element and is typed FPKM_tracking by the extends clause.
   */
  val _2 = isoforms
  /**
   * genes shares the FPKM_tracking type with isoforms, so only the name string tells the two
   * outputs apart.
   */
  val genes = new Port("genes",this,_ci)
  // Registers the last of the three outputs.
  _addOutPort("genes",genes)
  /**
   * _3 completes Product3, whose arity of 3 fixes how many positional outputs exist.
   */
  val _3 = genes
  /**
   * Declares the component interface: the bundle, instance class, ports, parameters, launcher and
   * install requirements. Input positions run 1 to 5 and output positions 1 to 3. Data types are
   * looked up by name in the repository, so AlignedReadSet, GTF, GFF, FASTA and FPKM_tracking must
   * exist there.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
// The bundle name matches the last segment of this package. The repository must already hold a
// bundle called sequencing when this runs.
component.setBundle(repository.getBundle("sequencing"));
// The instance class is given as a fully qualified string and resolved through the repository. The
// alignment InPort then takes false as its last argument, unlike the four optional inputs.
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository);component.addPort(new InPort(component,"alignment",1,"The aligned RNA-seq reads in SAM or BAM format.",ArrayStatus.FALSE,repository.getDataType("AlignedReadSet"),false));
// In Scala source, "\\n" is a backslash followed by n, so these descriptions hold the two
// characters rather than real line breaks. Any line breaking depends on whatever reads the text.
component.addPort(new InPort(component,"reference_annotation1",2,"Tells Cufflinks to use the supplied reference annotation (a GFF/GTF file) to estimate isoform expression. It will \\n                not assemble  novel transcripts, and the program will ignore alignments not structurally compatible with any \\n                reference transcript. It sets the -G/--GTF in Cufflinks.",ArrayStatus.FALSE,repository.getDataType("GTF"),true));
// Declared at position 3 with the same GTF data type as position 2. The name string is the only
// key that connectTo uses to find it.
component.addPort(new InPort(component,"reference_annotation2",3,"Tells Cufflinks to use the supplied reference annotation (GFF/GTF) to guide RABT assembly. Reference transcripts \\n                will be tiled with faux-reads to provide additional information in assembly. Output will include all reference \\n                transcripts as well as any novel genes and isoforms that are assembled. It sets the -g/--GTF-guide in Cufflinks.",ArrayStatus.FALSE,repository.getDataType("GTF"),true));
// The data type is looked up as "GFF", which matches the GFF Scala type of the mask argument.
component.addPort(new InPort(component,"mask",4,"Tells Cufflinks to ignore all reads that could have come from transcripts in this GTF file. We recommend \\n                including any annotated rRNA, mitochondrial transcripts other abundant transcripts you wish to ignore in \\n                your analysis in this file. Due to variable efficiency of mRNA enrichment methods and rRNA depletion kits, \\n                masking these transcripts often improves the overall robustness of transcript abundance estimates. \\n                It sets the -M/--mask-file in Cufflinks.",ArrayStatus.FALSE,repository.getDataType("GFF"),true));
// This is the last InPort, at position 5. Its type string "FASTA" must resolve in the repository.
component.addPort(new InPort(component,"genome",5,"Providing Cufflinks with a multifasta file via this option instructs it to run our new bias detection and \\n                correction algorithm which can significantly improve accuracy of transcript abundance estimates. It sets \\n                -b/--frag-bias-correct parameter in Cufflinks.\\n                See How Cufflinks Works for more details.",ArrayStatus.FALSE,repository.getDataType("FASTA"),true));
// "\\\"" in the source yields a backslash followed by a quote inside the string, so the
// description carries those escape characters literally.
component.addPort(new OutPort(component,"transcripts",1,"This GTF file contains Cufflinks' assembled isoforms. The first 7 columns \\n        \\t\\tare standard GTF, and the last column contains attributes, some of which are \\n        \\t\\talso standardized (\\\"gene_id\\\", and \\\"transcript_id\\\"). There one GTF record per \\n        \\t\\trow, and each record represents either a transcript or an exon within a transcript.",ArrayStatus.FALSE,repository.getDataType("GTF")));
// OutPorts take no trailing Boolean, unlike the InPorts declared above.
component.addPort(new OutPort(component,"isoforms",2,"This file contains the estimated isoform-level expression values in the generic FPKM Tracking Format. \\n        \\t\\tNote, however that as there is only one sample, the \\\"q\\\" format is not used.",ArrayStatus.FALSE,repository.getDataType("FPKM_tracking")));
// The position 3 OutPort pairs with _3 and the genes Port built in the constructor body.
component.addPort(new OutPort(component,"genes",3,"This file contains the estimated gene-level expression values in the generic FPKM Tracking Format. \\n        \\t\\tNote, however that as there is only one sample, the \\\"q\\\" format is not used.",ArrayStatus.FALSE,repository.getDataType("FPKM_tracking")));

// Each default here is a string and must parse as the declared type: "false" or "true" for
// boolean, "-1" for int, "" for string. It must also agree with the Scala default of the same
// parameter.
component.addParameter(new Parameter("help",ParameterType.fromString("boolean"),"Prints the help message and exits.","false"));
// The declared default is the string "-1", matching the Scala -1, while the description text names
// another value. The text is documentation only and does not affect what is sent.
component.addParameter(new Parameter("num_threads",ParameterType.fromString("int"),"Use this many threads to align reads. The default is 1.","-1"));
// A boolean default must be the lowercase string "false" or "true" for
// ParameterType.fromString("boolean") values to agree with the Scala side.
component.addParameter(new Parameter("multi_read_correct",ParameterType.fromString("boolean"),"Tells Cufflinks to do an initial estimation procedure to more accurately weight reads mapping to multiple \\n                locations in the genome. See How Cufflinks Works for more details.","false"));
// The empty-string default pairs with the Scala default "" for library_type.
component.addParameter(new Parameter("library_type",ParameterType.fromString("string"),"In cases where Cufflinks cannot determine the platform and protocol used to generate input reads, you can \\n                supply this information manually, which will allow Cufflinks to infer source strand information with certain \\n                protocols. The available options are:\\n                ff-firststrand, ff-secondstrand, ff-unstranded, fr-firststrand, fr-secondstrand, fr-unstranded (default), and transfrags.\\n                For paired-end data, we currently only support protocols where reads are point towards each other.",""));
component.addParameter(new Parameter("frag_len_mean",ParameterType.fromString("int"),"This is the expected (mean) fragment length. The default is 200bp.\\n                Note: Cufflinks now learns the fragment length mean for each SAM file, so using this option is no longer \\n                recommended with paired-end reads.","-1"));
component.addParameter(new Parameter("frag_len_std_dev",ParameterType.fromString("int"),"The standard deviation for the distribution on fragment lengths. The default is 80bp.\\n                Note: Cufflinks now learns the fragment length standard deviation for each SAM file, so using this option \\n                is no longer recommended with paired-end reads.","-1"));
component.addParameter(new Parameter("upper_quartile_norm",ParameterType.fromString("boolean"),"With this option, Cufflinks normalizes by the upper quartile of the number of fragments mapping to individual \\n                loci instead of the total number of sequenced fragments. This can improve robustness of differential expression \\n                calls for less abundant genes and transcripts.","false"));
// The default string "true" here pairs with total_hits_norm = true in the constructor, apply and
// map constructor.
component.addParameter(new Parameter("total_hits_norm",ParameterType.fromString("boolean"),"With this option, Cufflinks counts all fragments, including those not compatible with any reference transcript, \\n                towards the number of mapped hits used in the FPKM denominator. This option can be combined with \\n                -N/--upper-quartile-norm. It is active by default.","true"));
component.addParameter(new Parameter("compatible_hits_norm",ParameterType.fromString("boolean"),"With this option, Cufflinks counts only those fragments compatible with some reference transcript towards the \\n                number of mapped hits used in the FPKM denominator. This option can be combined with -N/--upper-quartile-norm. \\n                It is inactive by default, and can only be used in combination with --GTF. Use with either RABT or ab initio \\n                assembly is not supported","false"));
// This int default is "-1", like every other int parameter declared here.
component.addParameter(new Parameter("num_importance_samples",ParameterType.fromString("int"),"Sets the number of importance samples generated for each locus during abundance estimation. Default: 1000","-1"));
component.addParameter(new Parameter("max_mle_iterations",ParameterType.fromString("int"),"Sets the number of iterations allowed during maximum likelihood estimation of abundances. Default: 5000","-1"));
// The default is the empty string even though the description mentions a prefix. The component
// therefore receives "" unless the caller supplies a label.
component.addParameter(new Parameter("label",ParameterType.fromString("string"),"Cufflinks will report transfrags in GTF format, with a prefix given by this option. The default prefix is \\\"CUFF\\\".",""));
// Declared as int even though the description speaks of fractional values; the Scala parameter of
// the same name is Int as well, so both have to change together.
component.addParameter(new Parameter("min_isoform_fraction",ParameterType.fromString("int"),"After calculating isoform abundance for a gene, Cufflinks filters out transcripts that it believes are very low    \\n                abundance, because isoforms expressed at extremely low levels often cannot reliably be assembled, and may even be\\n                artifacts of incompletely spliced precursors of processed transcripts. This parameter is also used to filter out \\n                introns that have far fewer spliced alignments supporting them. The default is 0.1, or 10% of the most abundant \\n                isoform (the major isoform) of the gene.","-1"));
// This is also declared int while its description speaks of a percentage. The Scala
// pre_mrna_fraction is Int, so the two agree.
component.addParameter(new Parameter("pre_mrna_fraction",ParameterType.fromString("int"),"Some RNA-Seq protocols produce a significant amount of reads that originate from incompletely spliced transcripts, \\n                and these reads can confound the assembly of fully spliced mRNAs. Cufflinks uses this parameter to filter out \\n                alignments that lie within the intronic intervals implied by the spliced alignments. The minimum depth of coverage \\n                in the intronic region covered by the alignment is divided by the number of spliced reads, and if the result is \\n                lower than this parameter value, the intronic alignments are ignored. The default is 15%.","-1"));
component.addParameter(new Parameter("max_intron_length",ParameterType.fromString("int"),"The maximum intron length. Cufflinks will not report transcripts with introns longer than this, and will ignore \\n                SAM alignments with REF_SKIP CIGAR operations longer than this. The default is 300,000.","-1"));
component.addParameter(new Parameter("junc_alpha",ParameterType.fromString("int"),"The alpha value for the binomial test used during false positive spliced alignment filtration. Default: 0.001","-1"));
component.addParameter(new Parameter("small_anchor_fraction",ParameterType.fromString("int"),"Spliced reads with less than this percent of their length on each side of the junction are considered suspicious \\n                and are candidates for filtering prior to assembly. Default: 0.09.","-1"));
// min_frags_per_transfrag is a plain count, so the int type and "-1" default fit directly.
component.addParameter(new Parameter("min_frags_per_transfrag",ParameterType.fromString("int"),"Assembled transfrags supported by fewer than this many aligned RNA-Seq fragments are not reported. Default: 10.","-1"));
component.addParameter(new Parameter("overhang_tolerance",ParameterType.fromString("int"),"The number of bp allowed to enter the intron of a transcript when determining if a read or another transcript is \\n                mappable to/compatible with it. The default is 8 bp based on the default bowtie/TopHat parameters.","-1"));
component.addParameter(new Parameter("max_bundle_length",ParameterType.fromString("int"),"Maximum genomic length allowed for a given bundle. The default is 3,500,000 bp.","-1"));
component.addParameter(new Parameter("min_intron_length",ParameterType.fromString("int"),"Minimum intron size allowed in genome. The default is 50 bp.","-1"));
component.addParameter(new Parameter("trim_3_avgcov_thresh",ParameterType.fromString("int"),"Minimum average coverage required to attempt 3' trimming. The default is 10.","-1"));
// Declared int, matching the Scala Int of trim_3_dropoff_frac; a type change here would need the
// constructor, apply and map constructor changed too.
component.addParameter(new Parameter("trim_3_dropoff_frac",ParameterType.fromString("int"),"The fraction of average coverage below which to trim the 3' end of an assembled transcript. The default is 0.1.","-1"));
component.addParameter(new Parameter("overhang_tolerance_3",ParameterType.fromString("int"),"The number of bp allowed to overhang the 3' end of a reference transcript when determining if an assembled \\n                transcript should be merged with it (ie, the assembled transcript is not novel). The default is 600 bp.","-1"));
component.addParameter(new Parameter("intron_overhang_tolerance",ParameterType.fromString("int"),"The number of bp allowed to enter the intron of a reference transcript when determining if an assembled \\n                transcript should be merged with it (ie, the assembled transcript is not novel). The default is 50 bp.","-1"));
// no_faux_reads defaults to "false" on both sides.
component.addParameter(new Parameter("no_faux_reads",ParameterType.fromString("boolean"),"This option disables tiling of the reference transcripts with faux reads. Use this if you only want to use \\n                sequencing reads in assembly but do not want to output assembled transcripts that lay within reference transcripts. \\n                All reference transcripts in the input annotation will also be included in the output.","false"));
component.addParameter(new Parameter("verbose",ParameterType.fromString("boolean"),"Print lots of status updates and other diagnostic information.","false"));
// This is the other boolean declared with "true" as its default, matching quiet = true elsewhere.
component.addParameter(new Parameter("quiet",ParameterType.fromString("boolean"),"Suppress messages other than serious warnings and errors.","true"));
// This is the last of the 29 declared parameters, so each setParameterValue name above has a
// declaration here.
component.addParameter(new Parameter("no_update_check",ParameterType.fromString("boolean"),"Turns off the automatic routine that contacts the Cufflinks server to check for a more recent version.","false"));
{
/**
 * The launcher is given the class name and source file name; both are passed as plain strings.
 */
var launcherArgs=new HashMap[String,String]
// A fresh java.util.HashMap is built for each call. Because it sits inside a block, launcherArgs
// is not visible outside it.
launcherArgs.put("class","Cufflinks"); launcherArgs.put("source","Cufflinks.java");
// The launcher is created with kind "java" from the map just filled, and is then added to the
// component.
component.addLauncher(_makeLauncher("java", launcherArgs, component))
}

  {var req:Requirement=null
  // The first requirement carries a manual resource and a null name.
  req = new Requirement(null,null,null,false)
  // Each resource is attached to the Requirement passed into its constructor, so it must be
  // created after req is assigned.
  req.addResource(new RequirementResource(req,"manual","Cufflinks"))
  // addRequires is called before req is reassigned. Moving the reassignment above this call would
  // add only the second Requirement.
  component.addRequires(req)
  // The second requirement, named "installer", runs install.sh with bash.
  req = new Requirement("installer",null,null,false)
  // This resource is built with the new req, so it belongs to the installer requirement and not
  // the first one.
  req.addResource(new RequirementResource(req,"bash","install.sh"))
  // The second addRequires completes the two requirements; the var req goes out of scope at the
  // closing brace.
  component.addRequires(req)}
}
/**
 * Loads the bundle's data types through DataTypeLoader.
 */
override protected def _loadBundleDataTypes() {
  // The override's only step is this call, with no arguments and its result unused.
  DataTypeLoader.load()
}

 // Builds an instance from a name-to-value map by reading each constructor parameter with
 // getOrElse; keys that match no parameter are ignored. A missing key falls back to the same
 // default as the named constructor, but a present key with a null value unboxes to 0 or false.
 // For example, "quiet" -> null gives false, not true. A value of the wrong type, such as
 // "num_threads" -> "4", throws ClassCastException. Example: Map("alignment" -> reads,
 // "num_threads" -> 4) sets num_threads to 4 and leaves everything else at its default.
 @IgnoreName
 def this(args: scala.collection.Map[String, Any]) = this(args.getOrElse("alignment",null).asInstanceOf[AlignedReadSet],args.getOrElse("reference_annotation1",null).asInstanceOf[GTF],args.getOrElse("reference_annotation2",null).asInstanceOf[GTF],args.getOrElse("mask",null).asInstanceOf[GFF],args.getOrElse("genome",null).asInstanceOf[FASTA],args.getOrElse("help",false).asInstanceOf[Boolean],args.getOrElse("num_threads",-1).asInstanceOf[Int],args.getOrElse("multi_read_correct",false).asInstanceOf[Boolean],args.getOrElse("library_type","").asInstanceOf[String],args.getOrElse("frag_len_mean",-1).asInstanceOf[Int],args.getOrElse("frag_len_std_dev",-1).asInstanceOf[Int],args.getOrElse("upper_quartile_norm",false).asInstanceOf[Boolean],args.getOrElse("total_hits_norm",true).asInstanceOf[Boolean],args.getOrElse("compatible_hits_norm",false).asInstanceOf[Boolean],args.getOrElse("num_importance_samples",-1).asInstanceOf[Int],args.getOrElse("max_mle_iterations",-1).asInstanceOf[Int],args.getOrElse("label","").asInstanceOf[String],args.getOrElse("min_isoform_fraction",-1).asInstanceOf[Int],args.getOrElse("pre_mrna_fraction",-1).asInstanceOf[Int],args.getOrElse("max_intron_length",-1).asInstanceOf[Int],args.getOrElse("junc_alpha",-1).asInstanceOf[Int],args.getOrElse("small_anchor_fraction",-1).asInstanceOf[Int],args.getOrElse("min_frags_per_transfrag",-1).asInstanceOf[Int],args.getOrElse("overhang_tolerance",-1).asInstanceOf[Int],args.getOrElse("max_bundle_length",-1).asInstanceOf[Int],args.getOrElse("min_intron_length",-1).asInstanceOf[Int],args.getOrElse("trim_3_avgcov_thresh",-1).asInstanceOf[Int],args.getOrElse("trim_3_dropoff_frac",-1).asInstanceOf[Int],args.getOrElse("overhang_tolerance_3",-1).asInstanceOf[Int],args.getOrElse("intron_overhang_tolerance",-1).asInstanceOf[Int],args.getOrElse("no_faux_reads",false).asInstanceOf[Boolean],args.getOrElse("verbose",false).asInstanceOf[Boolean],args.getOrElse("quiet",true).asInstanceOf[Boolean],args.getOrElse("no_update_check",false).asInstanceOf[Boolean],args.getOrElse("_name",null).asInstanceOf[String])
 }

/**
 * Companion factories, so instances can be created without new.
 */
object Cufflinks{

  /**
   * Forwards every argument by name, so reordering the constructor's parameters cannot route a
   * value to the wrong one. The defaults repeat the constructor's and must be kept in step with it
   * and with the declared parameters.
   */
  @IgnoreName
def apply(alignment: AlignedReadSet,reference_annotation1: GTF = null,reference_annotation2: GTF = null,mask: GFF = null,genome: FASTA = null,help: Boolean = false,num_threads: Int = -1,multi_read_correct: Boolean = false,library_type: String = "",frag_len_mean: Int = -1,frag_len_std_dev: Int = -1,upper_quartile_norm: Boolean = false,total_hits_norm: Boolean = true,compatible_hits_norm: Boolean = false,num_importance_samples: Int = -1,max_mle_iterations: Int = -1,label: String = "",min_isoform_fraction: Int = -1,pre_mrna_fraction: Int = -1,max_intron_length: Int = -1,junc_alpha: Int = -1,small_anchor_fraction: Int = -1,min_frags_per_transfrag: Int = -1,overhang_tolerance: Int = -1,max_bundle_length: Int = -1,min_intron_length: Int = -1,trim_3_avgcov_thresh: Int = -1,trim_3_dropoff_frac: Int = -1,overhang_tolerance_3: Int = -1,intron_overhang_tolerance: Int = -1,no_faux_reads: Boolean = false,verbose: Boolean = false,quiet: Boolean = true,no_update_check: Boolean = false,_name: String = null):Cufflinks = new Cufflinks(alignment=alignment,reference_annotation1=reference_annotation1,reference_annotation2=reference_annotation2,mask=mask,genome=genome,help=help,num_threads=num_threads,multi_read_correct=multi_read_correct,library_type=library_type,frag_len_mean=frag_len_mean,frag_len_std_dev=frag_len_std_dev,upper_quartile_norm=upper_quartile_norm,total_hits_norm=total_hits_norm,compatible_hits_norm=compatible_hits_norm,num_importance_samples=num_importance_samples,max_mle_iterations=max_mle_iterations,label=label,min_isoform_fraction=min_isoform_fraction,pre_mrna_fraction=pre_mrna_fraction,max_intron_length=max_intron_length,junc_alpha=junc_alpha,small_anchor_fraction=small_anchor_fraction,min_frags_per_transfrag=min_frags_per_transfrag,overhang_tolerance=overhang_tolerance,max_bundle_length=max_bundle_length,min_intron_length=min_intron_length,trim_3_avgcov_thresh=trim_3_avgcov_thresh,trim_3_dropoff_frac=trim_3_dropoff_frac,overhang_tolerance_3=overhang_tolerance_3,intron_overhang_tolerance=intron_overhang_tolerance,no_faux_reads=no_faux_reads,verbose=verbose,quiet=quiet,no_update_check=no_update_check,_name=_name)
/**
 * Delegates to the map-based constructor, so missing keys, null values and mistyped values behave
 * as described there.
 */
@IgnoreName
def apply(args: scala.collection.Map[String, Any]):Cufflinks = new Cufflinks(args)
             }
