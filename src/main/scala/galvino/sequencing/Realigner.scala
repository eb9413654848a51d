package galvino.sequencing

import java.io.File
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime.{Component, IgnoreName, Port}

/** Local realignment of reads around indels with GATK.
  * 
  * @param gatk Path to GATK directory containing the 'GenomeAnalysisTK.jar' and 'AnalyzeCovariates.jar' files. If empty 
                string is given (default), GATK_HOME environment variable is assumed to point to the GATK directory
                where GenomeAnalysisTK.jar is located.
  * @param memory The amount of java-heap memory being allocated to each GATK and Picard thread, given in the format "4g" for 4 gigabytes or
                "2560m" for 2560 megabytes (2,5g) etc.
  * @param region Genomic region from which to select reads, e.g. "chr1" or "chr2:1-20000". The region can also be a comma separated list, e.g. "chr1,chr2:1-20000,chrX:1-4000". A more extensive list of regions can be defined as a file using the 'intervals' input.
  * @param exclude Genomic region from which to exclude reads (i.e., skip) in the same format as 'region'.
  * @param optionsTargets Custom GATK parameters for the targets creator can be set in their native format. E.g. "-window 5 -minReads 2".
  * @param optionsRealigner Custom GATK parameters for the realigner can be set in their native format. E.g. "-LOD 1.0 -noTags".
  * 
  * @input reference The reference fasta file.
  * @input bam1 Input BAM file for case sample. The file can be a single-sample or a merged multi-sample alignment file.
  * @input bam2 input Bam file for control sample. If provided, a matched realignment will be done on both the case and control and two separate outputs will be produced.
  * @input knownTargets Usage of pre-calculated targets will skip new target calculation. This can be used for using \"static\" targets from known indels, where the same targets can be used for each sample when no sample-wise calculated targets are wanted or needed.
  * @input indels1 File with known INDELs, usually from 1000 Genomes project or similar large scale projects. The file is used in GATK in local realignment around indels in order to improve the result and speed up the process.
  * @input indels2 File with known INDELs used in the same manner as 'indels1'.
  * @input indels3 File with known INDELs used in the same manner as 'indels1'. Usage of more indel files is enabled by merging them prior to use.
  * @input intervals Select only reads in the genomic regions specified in this file. Other than BED type files can be forced. Explore the allowed formats in the GATK wiki.
  * 
  * @output realignedCase Realigned case
  * @output realignedControl Realigned control. Empty file if control is not provided.
  * @output targets The targets used in the realignment. This will be a list of new targets unless 'knownTargets' was used.
  * 
  */ 
class Realigner @IgnoreName() (
    reference: galvino.microarray.FASTA,
    bam1: BAM,
    bam2: BAM = null,
    knownTargets: IntervalList = null,
    indels1: VCF = null,
    indels2: VCF = null,
    indels3: VCF = null,
    intervals: BED = null,
    gatk: String = "",
    memory: String = "4g",
    region: String = "",
    exclude: String = "",
    optionsTargets: String = "",
    optionsRealigner: String = "",
    _name: String = null)
  extends Component("galvino.sequencing.Realigner", "1.0", new File("/home/user/galvino/bundles/sequencing/components/Realigner"))
  with Product3[BAM, BAM, IntervalList] {

    @IgnoreName
    def this(args: scala.collection.Map[String, Any]) =
      // Keys missing from the map fall back to the same defaults as the primary constructor. The
      // required inputs "reference" and "bam1" fall back to null, so a map without them fails when
      // they are connected below. A value of the wrong type fails the cast with a
      // ClassCastException.
      this(
        args.getOrElse("reference", null).asInstanceOf[galvino.microarray.FASTA],
        args.getOrElse("bam1", null).asInstanceOf[BAM],
        args.getOrElse("bam2", null).asInstanceOf[BAM],
        args.getOrElse("knownTargets", null).asInstanceOf[IntervalList],
        args.getOrElse("indels1", null).asInstanceOf[VCF],
        args.getOrElse("indels2", null).asInstanceOf[VCF],
        args.getOrElse("indels3", null).asInstanceOf[VCF],
        args.getOrElse("intervals", null).asInstanceOf[BED],
        args.getOrElse("gatk", "").asInstanceOf[String],
        args.getOrElse("memory", "4g").asInstanceOf[String],
        args.getOrElse("region", "").asInstanceOf[String],
        args.getOrElse("exclude", "").asInstanceOf[String],
        args.getOrElse("optionsTargets", "").asInstanceOf[String],
        args.getOrElse("optionsRealigner", "").asInstanceOf[String],
        args.getOrElse("_name", null).asInstanceOf[String])

    /**
     * The instance must exist before any input is connected or parameter set, because every step
     * below goes through _ci.
     */
    override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
    private val _ci = _componentInstance

    // The port names passed to getInPort must match the InPort names declared in
    // _fillComponentInterface, or the lookup finds no port.
    reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent.getInPort("reference"), reference.isForced)
    bam1.componentInstance.connectTo(_ci, bam1.networkPort, _ci.getComponent.getInPort("bam1"), bam1.isForced)
    // Optional inputs are connected only when given
    if (bam2 != null)
      bam2.componentInstance.connectTo(_ci, bam2.networkPort, _ci.getComponent.getInPort("bam2"), bam2.isForced)
    if (knownTargets != null)
      knownTargets.componentInstance.connectTo(_ci, knownTargets.networkPort, _ci.getComponent.getInPort("knownTargets"), knownTargets.isForced)
    if (indels1 != null)
      indels1.componentInstance.connectTo(_ci, indels1.networkPort, _ci.getComponent.getInPort("indels1"), indels1.isForced)
    if (indels2 != null)
      indels2.componentInstance.connectTo(_ci, indels2.networkPort, _ci.getComponent.getInPort("indels2"), indels2.isForced)
    if (indels3 != null)
      indels3.componentInstance.connectTo(_ci, indels3.networkPort, _ci.getComponent.getInPort("indels3"), indels3.isForced)
    if (intervals != null)
      intervals.componentInstance.connectTo(_ci, intervals.networkPort, _ci.getComponent.getInPort("intervals"), intervals.isForced)

    // All parameters are always set, including empty strings. An empty gatk means the GATK_HOME
    // environment variable is used, and empty region, exclude and options strings add no
    // restriction or extra GATK arguments.
    _ci.setParameterValue("gatk", gatk)
    _ci.setParameterValue("memory", memory)
    _ci.setParameterValue("region", region)
    _ci.setParameterValue("exclude", exclude)
    _ci.setParameterValue("optionsTargets", optionsTargets)
    _ci.setParameterValue("optionsRealigner", optionsRealigner)

    // The instance is registered only after its inputs and parameters are in place.
    _addComponentInstance(_ci)

    /**
     * Each output Port name must equal an OutPort name declared in _fillComponentInterface.
     */
    val realignedCase = new Port("realignedCase", this, _ci)
    _addOutPort("realignedCase", realignedCase)
    /**
     * _1, _2 and _3 implement Product3, in the same order as the OutPort positions 1 to 3. For
     * example, the value at _2 is realignedControl, which is an empty file when bam2 is not given.
     */
    val _1 = realignedCase

    val realignedControl = new Port("realignedControl", this, _ci)
    _addOutPort("realignedControl", realignedControl)
    val _2 = realignedControl

    val targets = new Port("targets", this, _ci)
    _addOutPort("targets", targets)
    val _3 = targets

    /**
     * Port positions run from 1 to 8 for inputs and from 1 to 3 for outputs, in constructor order.
     * The final boolean on an InPort marks it optional and must agree with which constructor
     * arguments default to null.
     */
    override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
        component.setBundle(repository.getBundle("sequencing"))
        component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
        component.addPort(new InPort(component, "reference", 1, "The reference fasta file.", ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
        component.addPort(new InPort(component, "bam1", 2, "Input BAM file for case sample. The file can be a single-sample or a merged multi-sample alignment file.", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
        component.addPort(new InPort(component, "bam2", 3, "input Bam file for control sample. If provided, a matched realignment will be done on both the case and control and two separate outputs will be produced.", ArrayStatus.FALSE, repository.getDataType("BAM"), true))
        component.addPort(new InPort(component, "knownTargets", 4, "Usage of pre-calculated targets will skip new target calculation. This can be used for using \\\"static\\\" targets from known indels, where the same targets can be used for each sample when no sample-wise calculated targets are wanted or needed.", ArrayStatus.FALSE, repository.getDataType("IntervalList"), true))
        component.addPort(new InPort(component, "indels1", 5, "File with known INDELs, usually from 1000 Genomes project or similar large scale projects. The file is used in GATK in local realignment around indels in order to improve the result and speed up the process.", ArrayStatus.FALSE, repository.getDataType("VCF"), true))
        component.addPort(new InPort(component, "indels2", 6, "File with known INDELs used in the same manner as 'indels1'.", ArrayStatus.FALSE, repository.getDataType("VCF"), true))
        component.addPort(new InPort(component, "indels3", 7, "File with known INDELs used in the same manner as 'indels1'. Usage of more indel files is enabled by merging them prior to use.", ArrayStatus.FALSE, repository.getDataType("VCF"), true))
        component.addPort(new InPort(component, "intervals", 8, "Select only reads in the genomic regions specified in this file. Other than BED type files can be forced. Explore the allowed formats in the GATK wiki.", ArrayStatus.FALSE, repository.getDataType("BED"), true))
        component.addPort(new OutPort(component, "realignedCase", 1, "Realigned case", ArrayStatus.FALSE, repository.getDataType("BAM")))
        component.addPort(new OutPort(component, "realignedControl", 2, "Realigned control. Empty file if control is not provided.", ArrayStatus.FALSE, repository.getDataType("BAM")))
        component.addPort(new OutPort(component, "targets", 3, "The targets used in the realignment. This will be a list of new targets unless 'knownTargets' was used.", ArrayStatus.FALSE, repository.getDataType("IntervalList")))
        // Parameter defaults here ("" and "4g") must stay equal to the defaults in both
        // constructors and in the companion apply, or the declared interface and the Scala API
        // disagree.
        component.addParameter(new Parameter("gatk", ParameterType.fromString("string"), "Path to GATK directory containing the 'GenomeAnalysisTK.jar' and 'AnalyzeCovariates.jar' files. If empty \\n            string is given (default), GATK_HOME environment variable is assumed to point to the GATK directory\\n            where GenomeAnalysisTK.jar is located.", ""))
        component.addParameter(new Parameter("memory", ParameterType.fromString("string"), "The amount of java-heap memory being allocated to each GATK and Picard thread, given in the format \\\"4g\\\" for 4 gigabytes or\\n            \\\"2560m\\\" for 2560 megabytes (2,5g) etc.", "4g"))
        component.addParameter(new Parameter("region", ParameterType.fromString("string"), "Genomic region from which to select reads, e.g. \\\"chr1\\\" or \\\"chr2:1-20000\\\". The region can also be a comma separated list, e.g. \\\"chr1,chr2:1-20000,chrX:1-4000\\\". A more extensive list of regions can be defined as a file using the 'intervals' input.", ""))
        component.addParameter(new Parameter("exclude", ParameterType.fromString("string"), "Genomic region from which to exclude reads (i.e., skip) in the same format as 'region'.", ""))
        component.addParameter(new Parameter("optionsTargets", ParameterType.fromString("string"), "Custom GATK parameters for the targets creator can be set in their native format. E.g. \\\"-window 5 -minReads 2\\\".", ""))
        component.addParameter(new Parameter("optionsRealigner", ParameterType.fromString("string"), "Custom GATK parameters for the realigner can be set in their native format. E.g. \\\"-LOD 1.0 -noTags\\\".", ""))
        // The component is run by executing Realigner.sh with bash. Parameters and ports are
        // passed to the script by the names declared above.
        val launcherArgs = new java.util.HashMap[String, String]()
        launcherArgs.put("file", "Realigner.sh")
        component.addLauncher(_makeLauncher("bash", launcherArgs, component))
    }

    /**
     * Loads the sequencing bundle's data type definitions for this component.
     */
    override protected def _loadBundleDataTypes(): Unit = {
        galvino.sequencing.types.DataTypeLoader.load()
    }
}

/**
 * Factory methods that mirror both constructors, so callers can build the component without new.
 */
object Realigner {
    @IgnoreName
    def apply(
        reference: galvino.microarray.FASTA,
        bam1: BAM,
        bam2: BAM = null,
        knownTargets: IntervalList = null,
        indels1: VCF = null,
        indels2: VCF = null,
        indels3: VCF = null,
        intervals: BED = null,
        gatk: String = "",
        memory: String = "4g",
        region: String = "",
        exclude: String = "",
        optionsTargets: String = "",
        optionsRealigner: String = "",
        _name: String = null): Realigner =
      // Arguments are passed positionally, so their order must stay identical to the primary
      // constructor's parameter list.
      new Realigner(reference, bam1, bam2, knownTargets, indels1, indels2, indels3, intervals, gatk, memory,
        region, exclude, optionsTargets, optionsRealigner, _name)

    @IgnoreName
    def apply(args: scala.collection.Map[String, Any]): Realigner = new Realigner(args)
}
