package galvino.sequencing

import galvino.tools._
import galvino.builtin._
import galvino.microarray.FASTA
import galvino.sequencing.types._

import java.io.File

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime._

import scala.collection.mutable

/**
 * Checks the quality of the sequences and performs quality and adapter trimming.
 */
class QCFasta @IgnoreName() (
              reads: FASTQ,
              mates: FASTQ = null,
              fastQCfolders: BinaryFolder = null,
              adapter: FASTA = null,
              tool: String = "trimmomatic",
              qual: String = "",
              minQuality: Int = 20,
              minLength: Int = 20,
              percent: Double = 0.3,
              stringency: Int = 2,
              headcrop: Int = 0,
              extra: String = "",
              trailing: Int = 30,
              slidingWindow: String = "null",
              adapterSeq: String = "",
              gzip: Boolean = false,
              readKey: String = "read",
              mateKey: String = "mate",
              simpleClip: Int = 12,
              crop: Int = -1,
              minPercent: Int = 20,
              _name: String = null
              ) extends Component("galvino.sequencing.QCFasta", "5.0",
                new File("/home/builder/galvino/bundles/sequencing/functions/QCFasta"))
                with Product5[FASTQ, FASTQ, HTML, BinaryFolder, CSV] {

  /**
   * Each default here must equal the primary constructor's default, because a missing key falls
   * back to it. A key present with a null value unboxes to 0 for Int, 0.0 for Double and false for
   * Boolean. A value of the wrong type throws ClassCastException.
   */
  @IgnoreName def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("reads", null).asInstanceOf[FASTQ],
    args.getOrElse("mates", null).asInstanceOf[FASTQ],
    args.getOrElse("fastQCfolders", null).asInstanceOf[BinaryFolder],
    args.getOrElse("adapter", null).asInstanceOf[FASTA],
    args.getOrElse("tool", "trimmomatic").asInstanceOf[String],
    args.getOrElse("qual", "").asInstanceOf[String],
    args.getOrElse("minQuality", 20).asInstanceOf[Int],
    args.getOrElse("minLength", 20).asInstanceOf[Int],
    args.getOrElse("percent", 0.3).asInstanceOf[Double],
    args.getOrElse("stringency", 2).asInstanceOf[Int],
    args.getOrElse("headcrop", 0).asInstanceOf[Int],
    args.getOrElse("extra", "").asInstanceOf[String],
    args.getOrElse("trailing", 30).asInstanceOf[Int],
    args.getOrElse("slidingWindow", "null").asInstanceOf[String],
    args.getOrElse("adapterSeq", "").asInstanceOf[String],
    args.getOrElse("gzip", false).asInstanceOf[Boolean],
    args.getOrElse("readKey", "read").asInstanceOf[String],
    args.getOrElse("mateKey", "mate").asInstanceOf[String],
    args.getOrElse("simpleClip", 12).asInstanceOf[Int],
    args.getOrElse("crop", -1).asInstanceOf[Int],
    args.getOrElse("minPercent", 20).asInstanceOf[Int],
    args.getOrElse("_name", null).asInstanceOf[String])

  private object Implementation {
    val _functionFolder = "/home/builder/galvino/bundles/sequencing/functions/QCFasta/"

    /**
     * Defaults are repeated in the class constructor, the map constructor, both apply methods and
     * the Parameter defaults, and all five must change together. The slidingWindow default is the
     * string "null", not a null reference.
     */
    def QCFasta(reads: FASTQ, mates: FASTQ = null, fastQCfolders: BinaryFolder = null, adapter: FASTA = null,
                tool: String = "trimmomatic", qual: String = "", minQuality: Int = 20, minLength: Int = 20,
                percent: Double = 0.3, stringency: Int = 2, headcrop: Int = 0, extra: String = "",
                trailing: Int = 30, slidingWindow: String = "null", adapterSeq: String = "", gzip: Boolean = false,
                readKey: String = "read", mateKey: String = "mate", simpleClip: Int = 12, crop: Int = -1,
                minPercent: Int = 20): (FASTQ, FASTQ, HTML, BinaryFolder, CSV) = {

      val qualEncodings = mutable.Map[String,String]()
      // Paired mode depends only on whether mates was given, and mates are matched to reads by
      // array key.
      val isPaired = mates != null

      //if no FastQC folders provided, do quality check for quality version
      if (fastQCfolders == null) {
        // Only the array keys are used; each sample is read back as reads(k).
        for ((k,v) <- iterArray(reads) ) {
          val mate =
            if (isPaired)
              // For single-end data FastQC and TrimQC receive a null mate.
              mates(k)
            else
              null
          // Components created inside this block are scoped under the array key, so every sample
          // gets its own FastQC, QCParser and QuickBash instances.
          withName(k) {
            val checkQC = FastQC(read = reads(k), mate = mate, clean = false)
            // Only the "read" basic stats decide the encoding, so a mate is taken to use the same
            // encoding as its read.
            val qcInfo=QCParser(summary=checkQC.summary, paired=isPaired)
            // the given qual wins; otherwise guess phred64 for Illumina 1.3-1.8 encodings, else phred33
            val encoding = QuickBash(in=qcInfo.basicStats("read"),
              script="grep Encoding $in | awk -v enc=" + qual + " '{if (enc!=\"\") {print enc;} else {if ($5>=1.3 && $5<=1.8) {print \"phred64\";} else {print \"phred33\"}}}' > $out")
            // Keyed by the same array key as reads, so the trimming loop can look up each sample's
            // encoding.
            qualEncodings(k) = encoding.out.textRead
          }//withname

        } //for loop in reads
      }//if null

      //use encoding information to do trimming, array job
      val qcReads = new Record("qcReads")
      val qcMates = new Record("qcMates")
      for ((k,v) <- iterArray(reads) ) {
        // Encodings are guessed only in the FastQC branch above, when fastQCfolders is null; a
        // sample with no guessed encoding uses the qual parameter.
        val mate = if (isPaired) mates(k) else null
        withName(k) {
          val trimmed = TrimQC(read=reads(k), mate=mate, adapter=adapter, isPaired=isPaired, headcrop = headcrop,
            minQuality = minQuality, trailing = trailing, slidingWindow = slidingWindow, minLength=minLength,
            extra = extra, qual=qualEncodings.getOrElse(k, qual), stringency=stringency, adapterSeq=adapterSeq, tool=tool,
            sampleName = k, gzip=gzip, simpleClip=simpleClip, crop=crop, minPercent=minPercent)
          qcReads(k) = trimmed._1("Reads")
          if (isPaired) qcMates(k) = trimmed._1("Mates")
        }
      }

      // The report is built with only a title and an index file name.
      val report = SimpleWebPage(title = "Quality control results", indexFile = "index.html")
      // The images output is always a freshly created empty directory.
      val folder = QuickBash(script = "mkdir $out")
      // The surviving output is always an empty file.
      val csv = QuickBash(script = "touch $out")

      //outputs
      (makeArray(qcReads), if (isPaired) makeArray(qcMates) else mates, report.out, folder.out, csv.out)
    }

    /**
     * Runs Trimmomatic, or Trim Galore if tool is trimGalore, on one sample and returns the trimmed
     * reads (keys Reads and Mates) and the trimming statistics.
     * @param read Reads of the sample.
     * @param mate Mates for the reads if the data is paired-end, null otherwise.
     * @param adapter Fasta format adapter reads
     * @param isPaired boolean, if true, the data is paired-end
     * @param headcrop The number of bases to remove from the start of the read. No trimming is done if the value is set to 0.
     * @param minQuality Bases below this quality threshold at the 5' end of sequence will be trimmed.
     * @param trailing Cut bases off the end of a read, if below a threshold quality. Only Trimmomatic
     * @param slidingWindow Trims the read when average quality within the window drops below a threshold [windowSize:requiredQuality]. For example, 4:15 will scan the read with a 4-base wide sliding window, cutting when the average quality per base drops below 15. Only Trimmomatic.
     * @param minLength Reads shorter than minLength will be removed. In paired-end sequencing also the corresponding mate is removed. No trimming is done if the value is set to 0.
     * @param qual Quality encoding information, either phred33 or phred64.
     * @param stringency Allowed mismatches with the adaptor (Trimmomatic).
     * @param adapterSeq The Illumina adapter for Trimmomatic, one of TruSeq2-SE.fa, TruSeq2-PE.fa, TruSeq3-SE.fa, or TruSeq3-PE.fa.
     * @return Trimmed reads and statistics of trimming
     */
    def TrimQC(read: FASTQ, mate: FASTQ = null, adapter: FASTA = null, isPaired: Boolean, headcrop: Int,
               minQuality: Int, trailing:Int, slidingWindow:String, minLength: Int, extra:String, qual:String,
               stringency: Int, adapterSeq: String, tool:String, sampleName: String, gzip: Boolean,
               simpleClip: Int, crop: Int, minPercent: Int):(BinaryFile,CSV) = {

      if (tool == "trimGalore") {
        val trim = TrimGalore(reads=read, mates=mate, paired=isPaired, gzip=gzip, minQuality=minQuality,
          minLength=minLength, stringency=stringency, qualityScore=qual, adapter=adapterSeq, extraArgs=extra)
        return (trim.trimmed, trim.stats)
      }

      // Parameter names differ here: minQuality becomes Trimmomatic's leading cutoff, stringency
      // becomes seedMM, and adapterSeq becomes illuminaAdapter.
      val trim = Trimmomatic(read=read, mate=mate, adapter = adapter, illuminaAdapter=adapterSeq, minlen=minLength,
        trailing = trailing, leading=minQuality, headcrop=headcrop, qual=qual, seedMM=stringency,
        simpleClip=simpleClip, crop=crop, gzip=gzip, slidingWindow=slidingWindow)

      (trim.trimmedReads, trim.stats)
    }
  }

  override val _componentInstance = null

  /**
   * Vals initialise in declaration order, so this must stay above the _extractFunctionResult calls
   * below; moved after them, they would read _result while it is still null.
   */
  private val _result = Implementation.QCFasta(reads, mates, fastQCfolders, adapter, tool, qual, minQuality,
    minLength, percent, stringency, headcrop, extra, trailing, slidingWindow, adapterSeq, gzip, readKey, mateKey,
    simpleClip, crop, minPercent)

  /**
   * Each index must match the tuple position returned by Implementation.QCFasta, which is (qcReads,
   * qcMates, report, folder, csv), and the OutPort number of the same name.
   */
  val qcReads = _extractFunctionResult(_result, "qcReads", 1)
  _addOutPort("qcReads", qcReads)
  val _1 = qcReads

  val qcMates = _extractFunctionResult(_result, "qcMates", 2)
  _addOutPort("qcMates", qcMates)
  val _2 = qcMates

  val report = _extractFunctionResult(_result, "report", 3)
  _addOutPort("report", report)
  val _3 = report

  val images = _extractFunctionResult(_result, "images", 4)
  _addOutPort("images", images)
  val _4 = images

  val surviving = _extractFunctionResult(_result, "surviving", 5)
  _addOutPort("surviving", surviving)
  val _5 = surviving

  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    // Runs as a regular component instance within the sequencing bundle.
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // InPort and OutPort numbers are 1-based and run in the same order as the constructor
    // arguments and the output tuple.
    component.addPort(new InPort(component, "reads", 1, "An array of reads.", ArrayStatus.TRUE,
      repository.getDataType("FASTQ"), false))
    // The trailing true marks the port as optional, matching the null default of mates. Only reads
    // is mandatory.
    component.addPort(new InPort(component, "mates", 2,
      "An array of mates for the reads if the data is paired-end. \\n                 The matching of reads to mates is done by the array keys.",
      ArrayStatus.TRUE, repository.getDataType("FASTQ"), true))
    component.addPort(new InPort(component, "fastQCfolders", 3,
      "If FastQC output is available you can skip running it again by providing the output folders as an array.",
      ArrayStatus.TRUE, repository.getDataType("BinaryFolder"), true))
    // The adapter is a single FASTA file, not an array, so one adapter set applies to every
    // sample.
    component.addPort(new InPort(component, "adapter", 4,
      "Adapter file in fasta format that can only be used with trimmomatic, either single-cell or bulk.",
      ArrayStatus.FALSE, repository.getDataType("FASTA"), true))
    component.addPort(new OutPort(component, "qcReads", 1,
      "An array of sequences that passed the quality control step", ArrayStatus.TRUE,
      repository.getDataType("FASTQ")))
    component.addPort(new OutPort(component, "qcMates", 2,
      "An array sequences that passed the quality control step", ArrayStatus.TRUE,
      repository.getDataType("FASTQ")))
    component.addPort(new OutPort(component, "report", 3, "Quality control report", ArrayStatus.FALSE,
      repository.getDataType("HTML")))
    component.addPort(new OutPort(component, "images", 4, "Quality control images", ArrayStatus.TRUE,
      repository.getDataType("BinaryFolder")))
    component.addPort(new OutPort(component, "surviving", 5,
      "Samples that survived the sequence filtering step in CSV format.", ArrayStatus.FALSE,
      repository.getDataType("CSV")))
    // Parameter names, types and default strings here must agree with the constructor arguments.
    // For example, minLength is "int" with default "20", matching minLength: Int = 20.
    component.addParameter(new Parameter("tool", ParameterType.fromString("string"),
      "Choose trimmomatic, trimGalore or fastx for adapter removal and quality trimming", "trimmomatic"))
    // An empty string makes the awk step above choose the encoding itself. The value is spliced
    // unquoted into a shell command, so it must be a single word.
    component.addParameter(new Parameter("qual", ParameterType.fromString("string"),
      "Quality version used by the sequencer (phred33 or phred64). If emtpy we use FastQC to guess the encoding.",
      ""))
    component.addParameter(new Parameter("minQuality", ParameterType.fromString("int"),
      "Bases below this quality threshold will be trimmed from the 5' end of the sequence.", "20"))
    component.addParameter(new Parameter("minLength", ParameterType.fromString("int"),
      "Reads shorter than minLength will be removed. In paired-end sequencing also the corresponding mate is removed. No trimming is done if the value is set to 0.",
      "20"))
    component.addParameter(new Parameter("percent", ParameterType.fromString("float"),
      "Percentage of good quality reads needed to keep the file.", "0.3"))
    component.addParameter(new Parameter("stringency", ParameterType.fromString("int"),
      "Minimum overlap of sequence with the adapter for the bases to be trimmed (TrimGalore and FastX); allowed mismatches with the adaptor (Trimmomatic).",
      "2"))
    component.addParameter(new Parameter("headcrop", ParameterType.fromString("int"),
      "The number of bases to remove from the start of the read.\\n                 No trimming is done if the value is set to 0.",
      "0"))
    component.addParameter(new Parameter("extra", ParameterType.fromString("string"),
      "Extra parameters for trim Galore! or for FastX.", ""))
    component.addParameter(new Parameter("trailing", ParameterType.fromString("int"),
      "Remove bases from the end of the read, if quality value is\\n                  below the given threshold. Only Trimmomatic.",
      "30"))
    component.addParameter(new Parameter("slidingWindow", ParameterType.fromString("string"),
      "Sliding window trimming where the sequence is cut if the\\n                  average quality of the bases within the sliding window falls\\n                  below the defined threshold. A string specifies the window\\n                  size and the average required quality in the sliding window.\\n                  The format is windowSize:requiredQuality. For example, 4:15\\n                  (window size = 4; required quality = 15). No trimming is done\\n                  if value is set to 'null'. Only Trimmomatic.",
      "null"))
    component.addParameter(new Parameter("adapterSeq", ParameterType.fromString("string"),
      "Adapter specified directly as a string for TrimGalore or FastX; for Trimmomatic you can either provide the fasta file as input or specify here the Illumina adapter to use: TruSeq2-SE.fa, TruSeq2-PE.fa, TruSeq3-SE.fa, or TruSeq3-PE.fa.",
      ""))
    component.addParameter(new Parameter("gzip", ParameterType.fromString("boolean"),
      "Defines if the output sequences should be gzipped or not.", "false"))
    component.addParameter(new Parameter("readKey", ParameterType.fromString("string"),
      "Key to identify reads from mates in the FastQCfolders", "read"))
    component.addParameter(new Parameter("mateKey", ParameterType.fromString("string"),
      "Key to identify mates from reads in the FastQCfolders", "mate"))
    component.addParameter(new Parameter("simpleClip", ParameterType.fromString("int"),
      "A threshold specifies how accurate the match between any adapter must be against a read. Each matching base adds just over 0.6. Only Trimmomatic.",
      "12"))
    // The -1 default passes through to Trimmomatic unchanged.
    component.addParameter(new Parameter("crop", ParameterType.fromString("int"),
      "Trim bases at the end of the read so it maximally has the crop size, only for Trimmomatic and FastX. The default value (-1) only works for Trimmomatic, for FastX it needs to be set to the length desired (ex. 32).",
      "-1"))
    component.addParameter(new Parameter("minPercent", ParameterType.fromString("int"),
      "Minimum percentage of bases that must have at least <code>minQuality</code> for a read to be kept. Only FastX.",
      "20"))
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}

object QCFasta {
  @IgnoreName def apply(reads: FASTQ, mates: FASTQ = null, fastQCfolders: BinaryFolder = null, adapter: FASTA = null,
                        tool: String = "trimmomatic", qual: String = "", minQuality: Int = 20, minLength: Int = 20,
                        percent: Double = 0.3, stringency: Int = 2, headcrop: Int = 0, extra: String = "",
                        trailing: Int = 30, slidingWindow: String = "null", adapterSeq: String = "",
                        gzip: Boolean = false, readKey: String = "read", mateKey: String = "mate",
                        simpleClip: Int = 12, crop: Int = -1, minPercent: Int = 20,
                        _name: String = null): QCFasta =
    // Argument order must match the primary constructor exactly, since these are passed by
    // position.
    new QCFasta(reads, mates, fastQCfolders, adapter, tool, qual, minQuality, minLength, percent, stringency,
      headcrop, extra, trailing, slidingWindow, adapterSeq, gzip, readKey, mateKey, simpleClip, crop,
      minPercent, _name)

  /**
   * Same key-to-argument rules as the map constructor of the class.
   */
  @IgnoreName def apply(args: scala.collection.Map[String, Any]): QCFasta = new QCFasta(args)
}
