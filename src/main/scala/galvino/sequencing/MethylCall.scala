/*
 * Wraps a methylation-calling pipeline step as a Scala network node. Building an instance wires a
 * FASTA reference and a BAM alignment into a component instance, stores eight tool parameters on
 * it, and exposes one CSV output port. `_fillComponentInterface` declares the same port and
 * parameter names against a repository, along with a bash launcher and the python and samtools
 * requirements. The map constructor and the companion `apply` methods are alternate routes into
 * the primary constructor.
 */
package galvino.sequencing

import java.io.File

import galvino.builtin._
import galvino.microarray._
import org.galvino.runtime.{Component, IgnoreName, Port}

import org.galvino.core.network._

import types._

/**
 * The primary constructor does all the wiring. Its defaults (2, "correct", "", true, false, true,
 * false, "all") must match the default strings declared in `_fillComponentInterface`. `_name` is
 * handed unchanged to `_makeComponentInstance`, even when it is null.
 */
class MethylCall @IgnoreName() (
  reference: FASTA,
  alignment: BAM,
  trim: Int = 2,
  ctSNP: String = "correct",
  optionsMethylCall: String = "",
  zeroMeth: Boolean = true,
  unique: Boolean = false,
  pair: Boolean = true,
  removeDuplicate: Boolean = false,
  chr: String = "all",
  _name: String = null)
extends Component ("galvino.sequencing.MethylCall", "1.0", new File("/home/user/galvino/bundles/sequencing/components/MethylCall")) with Product1[CSV] {
/**
 * Class body statements run in source order, so this instance must be created before `_ci` copies
 * it. If `_ci` were declared first it would be null when the connections and parameters below use
 * it.
 */
override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// Links the upstream node's output port to this node's in-port named "reference", passing its
// forced flag through. The port name must match the `InPort` added in `_fillComponentInterface`,
// just as "alignment" does on the next line.
reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent.getInPort("reference"), reference.isForced) 
alignment.componentInstance.connectTo(_ci, alignment.networkPort, _ci.getComponent.getInPort("alignment"), alignment.isForced) 
// Parameters are stored as typed values (Int, String, Boolean) under the same names that
// `_fillComponentInterface` declares, where the defaults are written as strings.
_ci.setParameterValue("trim", trim)
_ci.setParameterValue("ctSNP", ctSNP)
_ci.setParameterValue("optionsMethylCall", optionsMethylCall)
_ci.setParameterValue("zeroMeth", zeroMeth)
_ci.setParameterValue("unique", unique)
_ci.setParameterValue("pair", pair)
_ci.setParameterValue("removeDuplicate", removeDuplicate)
_ci.setParameterValue("chr", chr)
// Registration happens after inputs and parameters are set and before the output port is built on
// top of this instance.
_addComponentInstance(_ci)
/**
 * The port name must match the `OutPort` "methylationCalling" declared in the interface.
 */
val methylationCalling = new Port("methylationCalling", this, _ci)
_addOutPort("methylationCalling", methylationCalling)
/**
 * `Product1[CSV]` requires `_1`, and here it is the same port object as `methylationCalling`.
 */
val _1 = methylationCalling

/**
 * Each missing key falls back to the primary constructor's default. For example, `Map("trim" ->
 * 3)` gives trim 3, ctSNP "correct" and chr "all". A value of the wrong type fails the cast with a
 * `ClassCastException`. An explicit null under "trim" or a Boolean key unboxes to 0 or false.
 */
@IgnoreName
def this(args: scala.collection.Map[String,Any]) = this(
  args.getOrElse("reference", null).asInstanceOf[FASTA],
  args.getOrElse("alignment", null).asInstanceOf[BAM],
  args.getOrElse("trim", 2).asInstanceOf[Int],
  args.getOrElse("ctSNP", "correct").asInstanceOf[String],
  args.getOrElse("optionsMethylCall", "").asInstanceOf[String],
  args.getOrElse("zeroMeth", true).asInstanceOf[Boolean],
  args.getOrElse("unique", false).asInstanceOf[Boolean],
  args.getOrElse("pair", true).asInstanceOf[Boolean],
  args.getOrElse("removeDuplicate", false).asInstanceOf[Boolean],
  args.getOrElse("chr", "all").asInstanceOf[String],
  args.getOrElse("_name", null).asInstanceOf[String]
)
/**
 * Describes the component to the repository: its bundle, the instance class, two input ports
 * numbered 1 and 2, one output port numbered 1, eight parameters, one launcher and two
 * requirements. Data types are looked up by name, so "FASTA", "BAM" and "CSV" must exist in the
 * repository.
 */
override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
  component.setBundle(repository.getBundle("sequencing"))
  component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
  
  component.addPort(new InPort(component, "reference", 1, "The reference genome file in fasta format. It supports also gzipped fasta format.", ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
  component.addPort(new InPort(component, "alignment", 2, "Aligned reads in bam format.", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
  component.addPort(new OutPort(component, "methylationCalling", 1, "CSV file with the following columns:\\n        <br/>\\n        <br/>\\n        1) chromorome\\n        <br/>\\n        2) coordinate (1-based)\\n        <br/>\\n        3) strand\\n        <br/>\\n        4) sequence context (2nt upstream to 2nt downstream in Watson strand direction)\\n        <br/>\\n        5) methylation ratio, calculated as #C_counts / #eff_CT_counts\\n        <br/>\\n        6) number of effective total C+T counts on this locus (#eff_CT_counts) \\n        <br/>\\n            <code>ctSNP</code>\\n            =\\\"no action\\\", #eff_CT_counts = #CT_counts\\n        <br/>\\n            <code>ctSNP</code>\\n            =\\\"correct\\\", #eff_CT_counts = #CT_counts * (#rev_G_counts / #rev_GA_counts)\\n        <br/>\\n        7) number of total C counts on this locus (#C_counts)\\n        <br/>\\n        8) number of total C+T counts on this locuso (#CT_counts)\\n        <br/>\\n        9) number of total G counts on this locus of reverse strand (#rev_G_counts)\\n        <br/>\\n        10) number of total G+A counts on this locus of reverse strand (#rev_GA_counts)\\n        <br/>\\n        11) lower bound of 95% confidence interval of methylation ratio, calculated by Wilson score interval for binomial proportion.\\n        <br/>\\n        12) upper bound of 95% confidence interval of methylation ratio, calculated by Wilson score interval for binomial proportion.", ArrayStatus.FALSE, repository.getDataType("CSV")))

  // Each `Parameter` takes a name, a type parsed from a string, an HTML description, and a default
  // as text. Here "2" mirrors the constructor's `trim = 2`.
  component.addParameter(new Parameter("trim", ParameterType.fromString("int"), "Defines the number of fill-in nucleotides to be trimmed in DNA fragment end-repairing.\\n        <br/>\\n        <br/>\\n        This option is only for pair-end mapping. For RRBS, \\n        <code>trim</code>\\n        could be detetmined by the distance between\\n        cuttings sites on forward and reverse strands.\\n        <br/>\\n        <br/>\\n        For WGBS, \\n        <code>trim</code>\\n        is usually between 0~3.", "2"))
  component.addParameter(new Parameter("ctSNP", ParameterType.fromString("string"), "How to handle CT SNP when performing the methylation calling. Three possible modes of use: \\\"no-action\\\", \\\"correct\\\", \\\"skip\\\":\\n        <br/>\\n        - \\\"correct\\\": correct the methylation ratio according to the C/T SNP information estimated by the G/A counts on reverse strand\\n        <br/>\\n        -\\\"skip\\\": do not report loci with C/T SNP detected (i.e. detected A on reverse strand)\\n        <br/>\\n        - \\\"no-action\\\": do not consider C/T SNP.", "correct"))
  component.addParameter(new Parameter("optionsMethylCall", ParameterType.fromString("string"), "Other options for methylation calling. This parameter is given as written to the aligner execution command. Example: \\\"-g true\\\" combines CpG methylaion ratio from both strands.", ""))
  component.addParameter(new Parameter("zeroMeth", ParameterType.fromString("boolean"), "Option to report loci with zero methylation ratios (i.e true -&gt; report loci with zero methylation ratios, false -&gt; report only loci with non-zero methylation ratios).", "true"))
  component.addParameter(new Parameter("unique", ParameterType.fromString("boolean"), "Option to process only unique mappings/pairs (i.e true -&gt; process only unique mappings/pairs, false -&gt; process all aligned reads).", "false"))
  component.addParameter(new Parameter("pair", ParameterType.fromString("boolean"), "Option to process only properly paired mappings (i.e true -&gt; process only properly paired reads, false -&gt; process all aligned reads).", "true"))
  component.addParameter(new Parameter("removeDuplicate", ParameterType.fromString("boolean"), "Option to remove duplicated mappings to reduce PCR bias (i.e true -&gt; remove duplicated mappings, false -&gt; process all mappings). \\n      <br/>\\n      <br/>\\n        This option should not be used on RRBS data. For WGBS, sometimes it's hard to tell if duplicates are caused by PCR due to high seqeuncing depth.", "false"))
  component.addParameter(new Parameter("chr", ParameterType.fromString("string"), "Option to process only specified chromosomes. Chromosomes must be listed as comma separated values without spaces and in the form chr1,chrX and not only the chromosome number or identifier (X, Y or MT).\\n      <br/>\\n      <br/>\\n        example: \\n        <code>chr</code>\\n        =\\\"chr1,chr2\\\" uses ~4.5GB compared with ~26GB for the whole genome.", "all"))

  // The launcher is created with type "bash", and its "file" argument names the script
  // MethylCall.sh.
  val launcherArgs = new java.util.HashMap[String, String]()
  launcherArgs.put("file", "MethylCall.sh")
  component.addLauncher(_makeLauncher("bash", launcherArgs, component))
  
  // `req` is reused: each requirement is a fresh object holding one "manual" resource, so python
  // and samtools become two separate entries rather than one requirement with two resources.
  var req: Requirement = null
  req = new Requirement(null, null, null, false)
  req.addResource(new RequirementResource(req, "manual", "python"))
  component.addRequires(req)
  req = new Requirement(null, null, null, false)
  req.addResource(new RequirementResource(req, "manual", "samtools"))
  component.addRequires(req)
}
/**
 * Loads the data types defined for this bundle through `DataTypeLoader`.
 */
override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()

}

/**
 * Lets callers build the node without `new`, either with named arguments and the same defaults or
 * from a key/value map.
 */
object MethylCall {
@IgnoreName
def apply(reference: FASTA, alignment: BAM, trim: Int = 2, ctSNP: String = "correct", optionsMethylCall: String = "", zeroMeth: Boolean = true, unique: Boolean = false, pair: Boolean = true, removeDuplicate: Boolean = false, chr: String = "all", _name: String = null) = new MethylCall(reference, alignment, trim, ctSNP, optionsMethylCall, zeroMeth, unique, pair, removeDuplicate, chr, _name)
@IgnoreName
def apply(args: scala.collection.Map[String,Any]) = new MethylCall(args)
}
