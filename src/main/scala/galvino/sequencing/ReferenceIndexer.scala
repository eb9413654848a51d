/*
 * Builds a pipeline component that takes a FASTA reference and outputs it as a symlinked
 * reference.fasta, along with a samtools .fai index, a Picard sequence dictionary and, for bwa,
 * bowtie or bowtie2, that aligner's index files. Construction runs the private
 * Implementation.ReferenceIndexer, which assembles one bash script and hands it to BashEvaluate,
 * with the reference as @var1@ and the output file as @out1@. The resulting port is exposed as
 * index, aliased _1, and is registered as an out port. _fillComponentInterface describes the same
 * ports and parameters to the repository, and the companion object offers two factories.
 */
package galvino.sequencing
import galvino.tools._
import org.galvino.runtime._
import org.galvino.core.network.Parameter
import org.galvino.core.network.ParameterType
import org.galvino.core.network.InPort
import org.galvino.core.network.OutPort
import org.galvino.core.network.ArrayStatus
import org.galvino.core.network.Repository

import scala.collection.JavaConversions._
import galvino.microarray._

class ReferenceIndexer @IgnoreName() (reference: FASTA, picard: String = "../../lib/picard/", aligner: String, length: String = "long", colorspace: Boolean = false, options: String = "", _name: String = null) extends Component("galvino.sequencing.ReferenceIndexer", "1.0", new java.io.File("/home/jdoe/galvino/bundles/sequencing/functions/ReferenceIndexer"))  with Product1[FASTA] {
  
  /**
   * Missing keys fall back to the primary constructor's defaults, except "aligner", which is read
   * with args(...), so a missing key throws NoSuchElementException; a value of the wrong type
   * fails its asInstanceOf cast.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    reference = args.getOrElse("reference", null).asInstanceOf[FASTA],
    picard = args.getOrElse("picard", "../../lib/picard/").asInstanceOf[String],
    aligner = args("aligner").asInstanceOf[String],
    length = args.getOrElse("length", "long").asInstanceOf[String],
    colorspace = args.getOrElse("colorspace", false).asInstanceOf[Boolean],
    options = args.getOrElse("options", "").asInstanceOf[String],
    _name = args.getOrElse("_name", null).asInstanceOf[String]
  )
  
  
  private object Implementation {
    
    val _functionFolder = "/home/jdoe/galvino/bundles/sequencing/functions/ReferenceIndexer/"
    
    //Links the reference to the output, creates the samtools and picard index files and, depending on the aligner, the aligner index files
    def ReferenceIndexer(reference: FASTA, picard: String = "", aligner: String = "", length: String = "long", colorspace: Boolean = false, options: String = ""): FASTA = {
      // User options come first and aligner flags are appended; for example, "-t 4" with bwa, long
      // and no colorspace becomes "-t 4 -a bwtsw".
      var _options = options
      var _picard = picard
      // An empty picard string makes the jar directory come from the PICARD_HOME environment
      // variable.
      if (picard=="")
        _picard = getEnv("PICARD_HOME")  
      val samtoolsStr = "; samtools faidx @out1@"
      // $$ inside the s-interpolator yields a literal $, so the shell computes the output's
      // directory and writes reference.dict beside the linked fasta.
      val picardStr = s"; java -jar ${_picard}/CreateSequenceDictionary.jar REFERENCE=@var1@ OUTPUT=$$( dirname @out1@ )/reference.dict"
      // This is the shared base script in every branch: it removes any stale output, symlinks the
      // input at the output path, then runs faidx and the dictionary step.
      val defCmd = "rm -f @out1@; ln -s @var1@ @out1@"+samtoolsStr+picardStr
      
      val outFastaName = "reference.fasta"
      
      val out = if (aligner == "bwa") {
        if (colorspace)
          _options = _options+" -c"
        // Length values other than "long" or "short" add no -a flag.
        if (length == "long")
          _options = _options+" -a bwtsw"
        if (length == "short")
          _options = _options+" -a is"  	
    
        val bwa = BashEvaluate(var1=reference, script=defCmd+"; bwa index "+_options+" @out1@")
        // Naming the output reference.fasta puts the index files next to it.
        bwa._filename("out1",outFastaName)
        bwa.out1
      }
      else if (aligner == "bowtie" || aligner == "bowtie2") {
        if (colorspace) {
          if (aligner == "bowtie2")
            // sys.error throws a RuntimeException, so bowtie2 with colorspace aborts construction.
            sys.error("ERROR: Colorspace alignment is not supported for Bowtie2")
          else
            _options = _options+" -C"
        }
        
        // Within this branch, aligner is one of the two names, so buildStr is always set before
        // use.
        var buildStr = ""
        if (aligner == "bowtie")
          buildStr = "bowtie-build"
        if (aligner == "bowtie2")
          buildStr = "bowtie2-build"
        
        // The index prefix is the output path without .fasta; for example, .../reference.fasta
        // gives .../reference.
        val bowtie = BashEvaluate(var1=reference, script=defCmd+"; "+buildStr+" "+_options+" @out1@ $( dirname @out1@ )/$( basename @out1@ .fasta )")
        bowtie._filename("out1",outFastaName)
        bowtie.out1
      }
      else { // No aligner
          val picardC = BashEvaluate(var1=reference, script=defCmd)
          picardC._filename("out1",outFastaName)
          picardC.out1
      }
      out
    }
  }
  
  override val _componentInstance = null
  
  
  /**
   * Indexing is set up eagerly during construction, and this must precede index, which reads
   * _result.
   */
  private val _result = Implementation.ReferenceIndexer(reference, picard, aligner, length, colorspace, options)
  
  
  /** Output port index : FASTA */
  val index: Port  = _extractFunctionResult(_result, "index", 1)
  _addOutPort("index", index)
  
  /** Alias for index. */
  val _1 = index
  
  
  
  /**
   * The declared parameter defaults mirror the constructor's, while aligner has none, matching its
   * required argument.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
    val bundle = repository.getBundle("sequencing")
    component.setBundle(bundle)
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "reference", 1, "Reference fasta file to index.", ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
    component.addPort(new OutPort(component, "index", 1, "The reference fasta file along with the created index files.", ArrayStatus.FALSE, repository.getDataType("FASTA")))
    component.addParameter(new Parameter("picard", ParameterType.fromString("string"), "Path to Picard directory, e.g. \\\"/opt/picard\\\", which containg the Picard-tools .jar files. If empty string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory.", "../../lib/picard/"))
    component.addParameter(new Parameter("aligner", ParameterType.fromString("string"), "The aligner for which to produce the reference index files. If 'none' is chosen, only the fasta index .fai file and sequence dictionary .dict file will be created. For Tophat alignment choose the Bowtie version you are about to use. Values: {none, bwa, bowtie, bowtie2}", null))
    component.addParameter(new Parameter("length", ParameterType.fromString("string"), "Different algorithm may be used by aligners depending on genome length. Human size genomes are long, while bacterial size genomes are short. Values: {long, short}", "long"))
    component.addParameter(new Parameter("colorspace", ParameterType.fromString("boolean"), "For alignment of colorspace sequences colorspace specific indexes must be used.\\n            <br/><br/>\\n            This is not supported in Bowtie2 alignment.", "false"))
    component.addParameter(new Parameter("options", ParameterType.fromString("string"), "This string will be added to the command and can include any number of options in the software specific format.", ""))
  }
  
  
  
  /**
   * Delegates to the sequencing bundle's DataTypeLoader.
   */
  override protected def _loadBundleDataTypes() {
    galvino.sequencing.types.DataTypeLoader.load()
  }
  
}

object ReferenceIndexer {
  
  /**
   * Forwards every named argument unchanged to the primary constructor.
   */
  @IgnoreName
  def apply(reference: FASTA, picard: String = "../../lib/picard/", aligner: String, length: String = "long", colorspace: Boolean = false, options: String = "", _name: String = null): ReferenceIndexer = new ReferenceIndexer(reference=reference, picard=picard, aligner=aligner, length=length, colorspace=colorspace, options=options,_name=_name)
  
  /**
   * Uses the map constructor, so the same key rules and cast failures apply.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new ReferenceIndexer(args)
  
}
