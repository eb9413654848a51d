/*
 * Wraps a bisulfite read aligner as a network component. The constructor connects the upstream
 * reference and read outputs to a new component instance, stores five tuning values as parameters,
 * registers the instance and exposes one BAM output port. _fillComponentInterface declares the
 * matching ports and parameters, a bash launcher for BSAlign.sh, and requirements on install.sh,
 * bsmap and samtools. The Map constructor and both companion apply methods all lead into the
 * primary constructor, so every way of building one does the same wiring.
 */
package galvino.sequencing

import java.io.File
import galvino.builtin._
import galvino.microarray.FASTA
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}
import scala.collection.Map

/**
 * mate defaults to null, which makes the paired-end input optional; the component is also a
 * Product1, with its single element being the aligned output.
 */
class BSAlign @IgnoreName() (reference:FASTA, reads:BinaryFile, mate:BinaryFile = null, restrictionSite:String = "", mismatches:Double = 0.08, gapSize:Int = 0, threads:Int = 1, optionsAlignment:String = "", _name:String=null) extends Component("galvino.sequencing.BSAlign", "1.0", new File("/home/builder/galvino/bundles/sequencing/components/BSAlign")) with Product1[galvino.sequencing.BAM] {
	override val _componentInstance = _makeComponentInstance(_name)
	/**
	 * The instance is made first because every connection and parameter call below needs it.
	 */
	private val _ci = _componentInstance
	// The port name given here must equal an InPort name declared in _fillComponentInterface; the
	// upstream forced flag is passed through unchanged.
	reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent.getInPort("reference"), reference.isForced)
	reads.componentInstance.connectTo(_ci, reads.networkPort, _ci.getComponent.getInPort("reads"), reads.isForced)
	// A null mate skips the connection, matching the mate InPort, which is the only input declared
	// with a final true argument.
	if (mate != null) {
		mate.componentInstance.connectTo(_ci, mate.networkPort, _ci.getComponent.getInPort("mate"), mate.isForced)
	}
	// Names here must match the declared parameters. Values pass as given: by the mismatches
	// description, 0.08 on a 100-base read allows 8 mismatches, while 5 would mean at most 5.
	_ci.setParameterValue("restrictionSite", restrictionSite)
	_ci.setParameterValue("mismatches", mismatches)
	_ci.setParameterValue("gapSize", gapSize)
	_ci.setParameterValue("threads", threads)
	_ci.setParameterValue("optionsAlignment", optionsAlignment)
	// The instance is registered only after all its inputs and parameters are set.
	_addComponentInstance(_ci)
	
	val alignedReads = new Port("alignedReads", this, _ci)
	// The output is published under the same name that the OutPort declares.
	_addOutPort("alignedReads", alignedReads)
	/**
	 * _1 fulfils Product1 by returning the same Port as alignedReads.
	 */
	val _1 = alignedReads
	
	/**
	 * Missing keys take the same defaults as the primary constructor. reference and reads default
	 * to null, and the primary constructor dereferences them, so both must be supplied.
	 * asInstanceOf on boxed values is strict: mismatches given as the Int 5 fails the Double cast,
	 * so it must be 5.0.
	 */
	@IgnoreName def this(args:Map[String, Any]) = this(args.getOrElse("reference", null).asInstanceOf[FASTA], args.getOrElse("reads", null).asInstanceOf[BinaryFile], args.getOrElse("mate", null).asInstanceOf[BinaryFile], args.getOrElse("restrictionSite", "").asInstanceOf[String], args.getOrElse("mismatches", 0.08).asInstanceOf[Double], args.getOrElse("gapSize", 0).asInstanceOf[Int], args.getOrElse("threads", 1).asInstanceOf[Int], args.getOrElse("optionsAlignment", "").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
	
	/**
	 * Inputs take positions 1 to 3 and the output takes position 1. Data types are looked up in
	 * the repository by name, and each default string mirrors a constructor default.
	 */
	override protected def _fillComponentInterface(component:NComponent, repository:Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addPort(new InPort(component, "reference", 1, "The reference genome file in fasta format. It supports also gzipped fasta format.", ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
		component.addPort(new InPort(component, "reads", 2, "Reads in fasta, fastq or in bam format. It supports gzipped fasta/fastq format.\\n        <br/>\\n        <br/>\\n        Use the\\n        <code>inputType</code>\\n        parameter to define the format.\\n        <br/>\\n        <br/>\\n        For paired-end alignment using a single bam input the same input bam file should be assigned to both 'reads' and 'mate'.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
		component.addPort(new InPort(component, "mate", 3, "Mate in fasta,fastq or bam format. It supports gzipped fasta/fastq format.\\n        <br/>\\n        <br/>\\n        If the file format is bam then the same input bam file should be assigned to both 'reads' and 'mate'.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
		component.addPort(new OutPort(component, "alignedReads", 1, "Aligned reads in compressed bam format.", ArrayStatus.FALSE, repository.getDataType("BAM")))
		component.addParameter(new Parameter("restrictionSite", ParameterType.fromString("string"), "Restriction site recognized by the restriction enzyme used in the experimental procedure. It sets restriction enzyme digestion site and activates reduced representation bisulfite mapping mode (RRBS mode).\\n        <br/>\\n        <br/>\\n        Possible restriction sites are \\\"C-CGG\\\" (recognized by MspI, the most commonly used restriction enzyme) and \\\"T-CGA\\\" (recognized by TaqI), where the symbol \\\"-\\\" represent the location in which the fragment is digested.\\n        <br/>\\n        <br/>\\n        Note: To analyze whole genome bisulfite sequencing data (WGBS mode), set the parameter\\n        <code>restrictionEnzyme</code>\\n        = \\\"\\\" (default mode).", ""))
		component.addParameter(new Parameter("mismatches", ParameterType.fromString("float"), "Number of allowed mismatches. If this value is between 0 and 1, it's interpreted as the mismatch rate w.r.t to the read length. Otherwise it's interpreted as the maximum number of mismatches allowed on a read. Max=15.\\n        <br/>\\n        <br/>\\n        Example:\\n        <code>mismatches</code>\\n        = 5 (max #mismatches = 5),\\n        <code>mismatches</code>\\n        = 0.1 (max #mismatches = read_length * 10%)", "0.08"))
		component.addParameter(new Parameter("gapSize", ParameterType.fromString("int"), "Gap size. BSMAP only allow 1 continuous gap (insertion or deletion) with up to 3 nucleotides. Gaps will not be allowed within 6nt of the read edges.\\n        <br/>\\n        <br/>\\n        The number of mismatches of gapped alignment is calculated as #gap_size+#mismatches+1", "0"))
		component.addParameter(new Parameter("threads", ParameterType.fromString("int"), "The number of processors to use. Default=CPU cores detected (up to 8 threads). Setting the parameter to '-1' allows to use the default value.\\n        <br/>\\n        <br/>\\n        Note: The parallel performance scales well with 12 threads or less, no significant speed gain for &gt;12 threads.", "1"))
		component.addParameter(new Parameter("optionsAlignment", ParameterType.fromString("string"), "Other options for alignment. This parameter is given as written to the aligner execution command. Example: \\\"-H -s 8\\\" allows respectively to avoid the header informations in the sam file and to set the seed size to 8 (Note: The '-s' option is valid only when working on WGBS mode).", ""))
		// The launcher gets a single argument naming the script it runs.
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "BSAlign.sh")
		component.addLauncher(_makeLauncher("bash", launcherArgs, component))
		// One variable is reused for all three requirements; each is added to the component before
		// it is reassigned.
		var req:Requirement = null
		// Only this requirement carries a kind ("download"), with a bash resource; the other two
		// are plain manual resources.
		req = new Requirement("download", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "manual", "bsmap"))
		component.addRequires(req)
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "manual", "samtools"))
		component.addRequires(req)
	}
	
	/**
	 * Loads this bundle's data types so the FASTA, BinaryFile and BAM lookups have something to
	 * find.
	 */
	override protected def _loadBundleDataTypes() {
		types.DataTypeLoader.load()
	}
	
}

object BSAlign {
	/**
	 * Mirrors the primary constructor's parameters and defaults exactly, so positional and named
	 * calls behave the same as new.
	 */
	@IgnoreName def apply(reference:FASTA, reads:BinaryFile, mate:BinaryFile = null, restrictionSite:String = "", mismatches:Double = 0.08, gapSize:Int = 0, threads:Int = 1, optionsAlignment:String = "", _name:String=null) = new BSAlign(reference, reads, mate, restrictionSite, mismatches, gapSize, threads, optionsAlignment, _name)
	@IgnoreName def apply(args:Map[String, Any]) = new BSAlign(args)
	
}
