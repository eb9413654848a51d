package galvino.sequencing

import java.util.HashMap
import java.io.File
import org.galvino.runtime.{Component, IgnoreName, Port}
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource, TypeParameter}
import galvino.builtin.BinaryFile
import galvino.microarray.SequenceSet

/** Cuffmerge takes multiple Cufflinks assemblies and merges them into a single unified transcript catalog, using Cuffcompare.
 */
class Cuffmerge @IgnoreName() (
		/** Text file \"manifest\" with a list (one per line) of GTF files that you'd like to merge together into a single GTF file. */
		arrayIn: BinaryFile, 
		/** An optional \"reference\" annotation GTF. The input assemblies are merged together with the reference GTF and 
            included in the final output. */
		ref_gtf: GTF = null, 
		/** Genomic DNA sequences for the reference, passed on to cuffcompare. */
		ref_seq: SequenceSet = null, 
		/** Prints the help message and exits. */
		help: Boolean = false,
		/** Use this many threads to align reads. The default is 1. */
		num_threads: Int = -1,
		_name: String = null
  )
	extends Component("galvino.sequencing.Cuffmerge", "1.0", new File("/home/exampleuser/galvino/bundles/sequencing/components/Cuffmerge")) 
	with Product1[GTF]
{
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	private val _ci: ComponentInstance = _componentInstance

	// A null arrayIn throws a NullPointerException here, since it is the one input always
	// connected. The port names passed to getInPort must match those declared in
	// _fillComponentInterface.
	arrayIn.componentInstance.connectTo(_ci, arrayIn.networkPort, _ci.getComponent.getInPort("arrayIn"), arrayIn.isForced)
	// Optional inputs are connected only when given
	if (ref_gtf != null) {
		ref_gtf.componentInstance.connectTo(_ci, ref_gtf.networkPort, _ci.getComponent.getInPort("ref_gtf"), ref_gtf.isForced)
	}
	if (ref_seq != null) {
		ref_seq.componentInstance.connectTo(_ci, ref_seq.networkPort, _ci.getComponent.getInPort("ref_seq"), ref_seq.isForced)
	}
	_ci.setParameterValue("help", help)
	_ci.setParameterValue("num_threads", num_threads)
	_addComponentInstance(_ci)

	/** Cuffmerge produces a GTF file that contains an assembly that merges together the input assemblies. */
	val merged: Port = new Port("merged", this, _ci)
	// The name "merged" must match the OutPort declared in _fillComponentInterface.
	_addOutPort("merged", merged)

	/**
	 * Product1[GTF] requires _1, so positional access yields the merged port.
	 */
	val _1: Port = merged

	/**
	 * Missing keys fall back to the primary constructor's defaults, but arrayIn falls back to null
	 * and then fails when it is connected. A value of the wrong type throws ClassCastException at
	 * the cast.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
			args.getOrElse("arrayIn", null).asInstanceOf[BinaryFile],
			args.getOrElse("ref_gtf", null).asInstanceOf[GTF],
			args.getOrElse("ref_seq", null).asInstanceOf[SequenceSet],
			args.getOrElse("help", false).asInstanceOf[Boolean],
			args.getOrElse("num_threads", -1).asInstanceOf[Int],
			args.getOrElse("_name", null).asInstanceOf[String]
			)

	/**
	 * Port positions number the inputs 1 to 3 and the output separately from 1.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addTypeParameter(new TypeParameter("T1", 1, null))
		// arrayIn is the only array port, and the only input whose final flag is false. ref_gtf
		// and ref_seq pass true and are the inputs the constructor accepts as null.
		component.addPort(new InPort(component, "arrayIn", 1, "Text file \\\"manifest\\\" with a list (one per line) of GTF files that you'd like to merge together into a single GTF file.", ArrayStatus.TRUE, repository.getDataType("BinaryFile"), false))
		component.addPort(new InPort(component, "ref_gtf", 2, "An optional \\\"reference\\\" annotation GTF. The input assemblies are merged together with the reference GTF and \\n            included in the final output.", ArrayStatus.FALSE, repository.getDataType("GTF"), true))
		component.addPort(new InPort(component, "ref_seq", 3, "This argument should point to the genomic DNA sequences for the reference. If a directory, it should contain one \\n            fasta file per contig. If a multifasta file, all contigs should be present. The merge script will pass this option to \\n            cuffcompare, which will use the sequences to assist in classifying transfrags and excluding artifacts (e.g. repeats). \\n            For example, Cufflinks transcripts consisting mostly of lower-case bases are classified as repeats. \\n            Note that seq_dir must contain one fasta file per reference chromosome, and each file must be named after the chromosome, \\n            and have a .fa or .fasta extension.", ArrayStatus.FALSE, repository.getDataType("SequenceSet"), true))
		component.addPort(new OutPort(component, "merged", 1, "Cuffmerge produces a GTF file that contains an assembly that merges together the input assemblies.", ArrayStatus.FALSE, repository.getDataType("GTF")))
		component.addParameter(new Parameter("help", ParameterType.fromString("boolean"), "Prints the help message and exits.", "false"))
		// The "-1" default here must stay in step with the -1 defaults in both constructors and in
		// apply.
		component.addParameter(new Parameter("num_threads", ParameterType.fromString("int"), "Use this many threads to align reads. The default is 1.", "-1"))
		val launcherArgs = new HashMap[String, String]()
		launcherArgs.put("class", "Cuffmerge")
		launcherArgs.put("source", "Cuffmerge.java")
		component.addLauncher(_makeLauncher("java", launcherArgs, component))
		var req: Requirement = null
		req = new Requirement(null, null, null, false)
		req.addResource(new RequirementResource(req, "manual", "Cufflinks"))
		component.addRequires(req)
		req = new Requirement("installer", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.sh"))
		component.addRequires(req)
	}
	override protected def _loadBundleDataTypes(): Unit = galvino.sequencing.types.DataTypeLoader.load()
}

	object Cuffmerge{
		@IgnoreName
		def apply(
				arrayIn: BinaryFile, 
				ref_gtf: GTF = null, 
				ref_seq: SequenceSet = null, 
				help: Boolean = false,
				num_threads: Int = -1,
		_name: String = null
		): Cuffmerge = new Cuffmerge(
				arrayIn,
				ref_gtf,
				ref_seq,
				help,
				num_threads,
		_name
		)
    @IgnoreName
    def apply(args: scala.collection.Map[String, Any]): Cuffmerge = new Cuffmerge(args)
}
