/*
 * Wires a read file, plus optional tag and overrepresented-sequence files, into one network
 * component instance. It stores every scalar option as a named parameter on that instance and
 * exposes three output ports. Construction runs in a fixed order: create the instance, connect
 * inputs, set parameters, register the instance, then build the ports. _fillComponentInterface
 * separately describes the same port and parameter names, positions and string defaults to the
 * repository, along with a bash launcher. Every default appears in the class parameters, the map
 * constructor, the companion apply and the Parameter declarations, so a change must be made in all
 * four places.
 */
package galvino.sequencing
import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime._
/** Trims tag and adaptor sequences from FASTQ/FASTA reads with TagCleaner,
  * optionally predicting the tags and reporting statistics.
  */


class AdaptorRemoval @IgnoreName() (reads: BinaryFile,tags: BinaryFile = null,overSeqs: BinaryFile = null,fastq: Boolean = true,verbose: Boolean = false,out_format: Int = 0,stats: Boolean = false,predict: Boolean = false,trim: Boolean = true,percentage: Int = 15,tag5: Boolean = true,tag3: Boolean = true,mm5: Int = 1,mm3: Int = 1,extra: String = "",matrix: String = "exact", @transient _name: String = null) extends Component("galvino.sequencing.AdaptorRemoval", "2.1", new java.io.File("/home/builder/galvino/bundles/sequencing/components/AdaptorRemoval")) with Product3[BinaryFile, BinaryFile, BinaryFile] {  
  @transient
  override val _componentInstance = _makeComponentInstance(_name)
  /**
   * Short alias used by all the wiring below; it refers to the same object as _componentInstance.
   */
  @transient
  private val _ci = _componentInstance 
  // reads has no null check, so it must be supplied. A null value fails here when
  // componentInstance is read, which includes the map constructor when the "reads" key is missing.
  reads.componentInstance.connectTo(_ci, reads.networkPort, _ci.getComponent().getInPort("reads"), reads.isForced)
  // tags and overSeqs default to null, and null simply leaves that input unconnected. Their InPort
  // declarations pass true as the last argument, where reads passes false.
  if (tags != null) tags.componentInstance.connectTo(_ci, tags.networkPort, _ci.getComponent().getInPort("tags"), tags.isForced)
  if (overSeqs != null) overSeqs.componentInstance.connectTo(_ci, overSeqs.networkPort, _ci.getComponent().getInPort("overSeqs"), overSeqs.isForced) 
  // Each string key must match a Parameter name declared in _fillComponentInterface. Values are
  // set even when they equal the defaults.
  _ci.setParameterValue("fastq", fastq)
  _ci.setParameterValue("verbose", verbose)
  _ci.setParameterValue("out_format", out_format)
  _ci.setParameterValue("stats", stats)
  _ci.setParameterValue("predict", predict)
  _ci.setParameterValue("trim", trim)
  _ci.setParameterValue("percentage", percentage)
  _ci.setParameterValue("tag5", tag5)
  _ci.setParameterValue("tag3", tag3)
  _ci.setParameterValue("mm5", mm5)
  _ci.setParameterValue("mm3", mm3)
  _ci.setParameterValue("extra", extra)
  _ci.setParameterValue("matrix", matrix) 
  // Registration comes after wiring and parameter setup, so the instance is added already
  // configured.
  _addComponentInstance(_ci)
  
  /**
   * The port name must match an OutPort declared in _fillComponentInterface. Each output is both
   * registered by name and exposed as a public val.
   */
  val arrayOut = new Port("arrayOut", this, _ci)
  _addOutPort("arrayOut", arrayOut)
  /**
   * _1, _2 and _3 satisfy Product3 in the order arrayOut, removalLog, predictLog, which matches
   * the output positions 1, 2 and 3 declared below.
   */
  val _1 = arrayOut
  
  val removalLog = new Port("removalLog", this, _ci)
  _addOutPort("removalLog", removalLog)
  val _2 = removalLog
  
  val predictLog = new Port("predictLog", this, _ci)
  _addOutPort("predictLog", predictLog)
  val _3 = predictLog
  
  
  /**
   * Fills the repository's description of this component: its bundle, instance class, ports,
   * parameters and launcher.
   */
  protected override def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // The third argument is the port position. Inputs are numbered 1 to 3 and outputs are numbered
    // 1 to 3 separately.
    component.addPort(new InPort(component, "reads", 1, """Input files in FASTQ/FASTA format.""" , ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
    component.addPort(new InPort(component, "tags", 2, """A file with the tags to be trimmed. 
				The file needs to have tag3 or tag5 as the first field and the tag as the second field.""" , ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
    component.addPort(new InPort(component, "overSeqs", 3, """Overrepresented sequences directly obtained from SeqQC component (via QCParser) or file with adaptors or 
            tags that should be trimmed without specifying from which end. Illumina adaptors will be trimmed regardless of the percentage, other overrepresented sequences
            will only be trimmed if they exceed the percentage parameter.""" , ArrayStatus.FALSE, repository.getDataType("BinaryFile"), true))
    // arrayOut is the only port declared with ArrayStatus.TRUE. Its entries are keyed "read",
    // "stats" and "tags", and the last two may be absent.
    component.addPort(new OutPort(component, "arrayOut", 1, """The key "read" points to the trimmed file if trimming was performed or to the unmodified input read file if no trimming occurred,
				the "stats" and "tags" will point to the corresponding files, they may or may not exist depending on the parameters chosen.""" , ArrayStatus.TRUE, repository.getDataType("BinaryFile")))
    component.addPort(new OutPort(component, "removalLog", 2, """Log file""" , ArrayStatus.FALSE, repository.getDataType("BinaryFile")))
    component.addPort(new OutPort(component, "predictLog", 3, """Log file""" , ArrayStatus.FALSE, repository.getDataType("BinaryFile")))
    // Parameter defaults are strings that mirror the typed constructor defaults, for example
    // "true" for fastq and "15" for percentage.
    component.addParameter(new Parameter("fastq", ParameterType.fromString("boolean"), """Defines if the input file is FASTQ (true) or FASTA (false).""" , "true"))
    component.addParameter(new Parameter("verbose", ParameterType.fromString("boolean"), """Prints status and info messages during processing.""" , "false"))
    // "0" is the default and, per the description, keeps the input format. The values 1, 2 and 3
    // select FASTA, FASTA plus QUAL, or FASTQ.
    component.addParameter(new Parameter("out_format", ParameterType.fromString("int"), """To change the output format, use one of the following options.
            If not defined, the output format will be the same as the input
            format.

            1 (FASTA only), 2 (FASTA and QUAL) or 3 (FASTQ)""" , "0"))
    // Per its description, stats with predict predicts first and then reports stats. Stats with
    // trim runs only stats.
    component.addParameter(new Parameter("stats", ParameterType.fromString("boolean"), """Prints the number of tag sequences matching for different
            numbers of mismatches. In combination with -split, the number of
            sequences with fragment-to-fragment concatenations is printed as
            well. The output values are separated by tabs
            with the header line: "#Param Mismatches_or_Splits
            Number_of_Sequences Percentage Percentage_Sum". Cannot be used
            in combination with -predict and require -tag5 or -tag3.
            If predict is true, it will predict first and then obtains the stats;
            it cannot be used in combination with trim, so if trim is also true it will only run stats.""" , "false"))
    // Per its description, predict excludes tag3, tag5 and stats on the tool side. Nothing here
    // rejects such combinations; the values are forwarded unchanged.
    component.addParameter(new Parameter("predict", ParameterType.fromString("boolean"), """Use this option to have TagCleaner predict the tag sequences. It
            will attempt to predict the tag at either or both sites, if
            possible. The algorithm implemented for the tag prediction
            assumes the randomness of a typical metagenome. Datasets that do
            not contain random sequences from organisms in an environment,
            but rather contain, for example, 16S data may cause incorrect
            detection of the tag sequences. However, the tag sequences will
            most likely be over-predicted and can be redefined by the user
            prior to data processing. The tag sequence prediction uses
            filtered base frequencies instead of raw base frequencies. This
            allows a more accurate prediction as it accounts for incomplete
            and shifted tag sequences. The output values are separated by
            tabs with the header line: "#Param Tag_Sequence Tag_Length
            Percent_Explained". If no tags are reported, then no tags could
            be identified in the data set. Cannot be used in combination
            with -tag3 or -tag5 or -stats. When using this option, no
            trimming will be performed.""" , "false"))
    component.addParameter(new Parameter("trim", ParameterType.fromString("boolean"), """If true then it trims the tags in the read_tags file.""" , "true"))
    // Applies to overSeqs entries other than Illumina adaptors. With the default 15, a sequence is
    // trimmed only if it exceeds 15 percent.
    component.addParameter(new Parameter("percentage", ParameterType.fromString("int"), """The tags have to be overrepresented by this percentage to be trimmed.""" , "15"))
    component.addParameter(new Parameter("tag5", ParameterType.fromString("boolean"), """Set to true if tag sequence at 5'-end will be trimmed.""" , "true"))
    component.addParameter(new Parameter("tag3", ParameterType.fromString("boolean"), """Set to true if tag sequence at 3'-end will be trimmed.""" , "true"))
    // Both mismatch limits default to "1" here and to 1 in the constructors.
    component.addParameter(new Parameter("mm5", ParameterType.fromString("int"), """Maximum number of allowed mismatches at the 5'-end. [default: 0]""" , "1"))
    component.addParameter(new Parameter("mm3", ParameterType.fromString("int"), """Maximum number of allowed mismatches at the 3'-end. The
            independent definition for the 5'- and 3'-end of the reads
            accounts for the differences in tag sequences due to the
            limitations of the sequencing method used to generate the
            datasets. The 3'-end will in most cases show a lower number of
            matching tag sequences with low number of mismatches due to
            incomplete or missing tags at the ends of incompletely sequenced
            fragments. [default: 0]""" , "1"))
    // Free-form option string, empty by default. It is forwarded as-is and is used only when
    // trimming.
    component.addParameter(new Parameter("extra", ParameterType.fromString("string"), """Give one or more options as a string, e.g. 
            <code>extra="-trim_within"</code>.
			More options on the Tag Cleaner documentation site, or use extra=-help to see the options
			With this option you can use all of the parameters from the TagCleaner script, 
			but right now it can only be used when trimming, i.e you cannot use it during the prediction step.""" , ""))
    // Free-form string taking union, subset or exact. No check restricts it to those three.
    component.addParameter(new Parameter("matrix", ParameterType.fromString("string"), """union, subset, or exact depending on how to match the tags to the sequences""" , "exact"))
    // The launcher is bash, and its "file" argument names the script AdaptorRemoval.sh.
    val launcherArgs = new java.util.HashMap[String, String]()
      launcherArgs.put("file", "AdaptorRemoval.sh")
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))
  }
  
  
  /**
   * Delegates loading of the bundle's data types to DataTypeLoader.load().
   */
  protected override def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }  
  
  /**
   * Map-based constructor. Each key is looked up by its parameter name, and a missing key gets the
   * same default as the primary constructor. For example, Map("reads" -> f, "percentage" -> 20)
   * yields percentage 20 with everything else at its default. A value of the wrong type fails with
   * ClassCastException.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
		    args.getOrElse("reads", null).asInstanceOf[BinaryFile],
		    args.getOrElse("tags", null).asInstanceOf[BinaryFile],
		    args.getOrElse("overSeqs", null).asInstanceOf[BinaryFile],
		    args.getOrElse("fastq", true).asInstanceOf[Boolean],
		    args.getOrElse("verbose", false).asInstanceOf[Boolean],
		    args.getOrElse("out_format", 0).asInstanceOf[Int],
		    args.getOrElse("stats", false).asInstanceOf[Boolean],
		    args.getOrElse("predict", false).asInstanceOf[Boolean],
		    args.getOrElse("trim", true).asInstanceOf[Boolean],
		    args.getOrElse("percentage", 15).asInstanceOf[Int],
		    args.getOrElse("tag5", true).asInstanceOf[Boolean],
		    args.getOrElse("tag3", true).asInstanceOf[Boolean],
		    args.getOrElse("mm5", 1).asInstanceOf[Int],
		    args.getOrElse("mm3", 1).asInstanceOf[Int],
		    args.getOrElse("extra", "").asInstanceOf[String],
		    args.getOrElse("matrix", "exact").asInstanceOf[String],
    	    args.getOrElse("_name", null).asInstanceOf[String]
    	)
}
/** Factory for [[galvino.sequencing.AdaptorRemoval]] components. */
object AdaptorRemoval {
  /** Create a AdaptorRemoval component with the given inputs. */
  @IgnoreName
  def apply(reads: BinaryFile,tags: BinaryFile = null,overSeqs: BinaryFile = null,fastq: Boolean = true,verbose: Boolean = false,out_format: Int = 0,stats: Boolean = false,predict: Boolean = false,trim: Boolean = true,percentage: Int = 15,tag5: Boolean = true,tag3: Boolean = true,mm5: Int = 1,mm3: Int = 1,extra: String = "",matrix: String = "exact", _name: String = null) = new AdaptorRemoval(reads,tags,overSeqs,fastq,verbose,out_format,stats,predict,trim,percentage,tag5,tag3,mm5,mm3,extra,matrix, _name)
  /** Create a AdaptorRemoval component with the given inputs. */
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new AdaptorRemoval(args)
}
