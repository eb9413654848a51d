/*
 * Wraps Picard's MarkDuplicates as a pipeline component. Building an instance immediately creates
 * a BashEvaluate shell step that runs the Picard jar on the input BAM. It then takes the step's
 * two results by position and publishes them as the "alignment" and "metrics" out ports.
 * _fillComponentInterface describes the same ports and parameters, with matching defaults, to the
 * repository. The companion apply methods and the map-based constructor all go through the primary
 * constructor.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools._
import galvino.microarray._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}
import java.io.File
import collection.JavaConversions._

/**
 * Product2 lets callers read the marked BAM and the metrics file as _1 and _2, like a pair.
 */
class DuplicateMarker @IgnoreName() (reference: FASTA, bam: BAM, picard: String = "../../lib/picard", memory: String = "4g", remove: Boolean = false, validation: String = "SILENT", options: String = "", _name: String = null)
                      extends Component("galvino.sequencing.DuplicateMarker", "1.0", new File("/home/user/galvino/bundles/sequencing/functions/DuplicateMarker")) with Product2[BAM,TextFile] {

  private object Implementation {
    val _functionFolder = "/home/user/galvino/bundles/sequencing/functions/DuplicateMarker/"

    /**
     * The tuple order (marked BAM, metrics) matters, because the constructor extracts the results
     * by positions 1 and 2. The picard default here is an empty string, but the class always
     * passes its own value, so the PICARD_HOME fallback applies only when a caller passes ""
     * explicitly.
     */
    def DuplicateMarker(reference: FASTA, bam: BAM, picard: String = "", memory: String = "4g", remove: Boolean = false, validation: String = "SILENT", options: String = ""): (BAM, TextFile) = {

      // An empty Picard directory falls back to the PICARD_HOME environment variable
      val picard_home = if (picard=="") org.galvino.runtime.getEnv("PICARD_HOME") else picard
      // Picard expects the literal words true or false, so the Boolean is spelled out, e.g.
      // remove=true gives REMOVE_DUPLICATES=true.
      val removeStr = if (remove) "true" else "false"

      // @var1@ is the bam input and @out1@/@out2@ are the marked bam and the metrics. TMP_DIR's
      // $( gettempdir ) is left for the shell to expand at run time. Options go last and unquoted,
      // so several space-separated Picard arguments can be passed.
      val picard_mark = BashEvaluate(var1=bam,
        script="java -Xmx"+memory+" -jar "+picard_home+"/MarkDuplicates.jar "+"VALIDATION_STRINGENCY="+validation+" "+
          "CREATE_INDEX=true "+"TMP_DIR=$( gettempdir ) "+
          "REMOVE_DUPLICATES="+removeStr+" "+
          "INPUT=@var1@ "+
          "METRICS_FILE=@out2@ "+
          "OUTPUT=@out1@ "+options)
      // Gives the shell step's outputs fixed file names: out1 becomes marked.bam and out2 becomes
      // metrics.txt.
      picard_mark._filename("out1", "marked.bam")
      picard_mark._filename("out2", "metrics.txt")

      (picard_mark.out1, picard_mark.out2)
    }

  }

  override val _componentInstance: Null = null
  /**
   * Running the shell step here, during construction, means _result is set before alignment and
   * metrics read it; moving this line below them would leave them reading an unset value.
   */
  private val _result = Implementation.DuplicateMarker(reference, bam, picard, memory, remove, validation, options)
  /**
   * Position 1 selects the first tuple element, the marked BAM; position 2 below selects the
   * metrics file.
   */
  val alignment = _extractFunctionResult[BAM](_result, "alignment", 1)
  _addOutPort("alignment", alignment)
  val _1 = alignment
  val metrics = _extractFunctionResult[TextFile](_result, "metrics", 2)
  _addOutPort("metrics", metrics)
  val _2 = metrics
  /**
   * Port positions and default strings here mirror the constructor, e.g. remove defaults to
   * "false" and picard to "../../lib/picard", so the repository view and the Scala defaults stay
   * in step.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "reference", 1, "The reference fasta file.", ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
    component.addPort(new InPort(component, "bam",       2, "Input BAM file. The file can be a single-sample or a merged multi-sample alignment file.", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
    component.addPort(new OutPort(component, "alignment", 1, "Duplicate marked alignment file.", ArrayStatus.FALSE, repository.getDataType("BAM")))
    component.addPort(new OutPort(component, "metrics", 2, "Duplicate information output file of Picard.", ArrayStatus.FALSE, repository.getDataType("TextFile")))
    component.addParameter(new Parameter ("picard", ParameterType.fromString("string"), "Path to Picard directory, e.g. \\\"/opt/picard\\\", which containg the Picard-tools .jar files. If empty \\n            string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory.", "../../lib/picard"))
    component.addParameter(new Parameter ("memory", ParameterType.fromString("string"), "The amount of java-heap memory being allocated to each GATK and Picard thread, given in the format \\\"4g\\\" for 4 gigabytes or\\n            \\\"2560m\\\" for 2560 megabytes (2,5g) etc.", "4g"))
    component.addParameter(new Parameter ("remove", ParameterType.fromString("boolean"), "Remove duplicates instead of only marking them.", "false"))
    component.addParameter(new Parameter ("validation", ParameterType.fromString("string"), "Validation of the bam file can be of stringency 'STRICT', 'LENIENT' or 'SILENT'. If the format of the input fails the set stringency level the function will fail. Using 'SILENT' can somewhat improve the performance.", "SILENT"))
    component.addParameter(new Parameter ("options", ParameterType.fromString("string"), "Custom Picard parameters can be set in their native format. E.g. \\\"ASSUME_SORTED=true\\\".", ""))
  }
  override protected def _loadBundleDataTypes(): Unit = { DataTypeLoader.load() }

  /**
   * A missing key takes the same default as the primary constructor, while a missing reference or
   * bam becomes null. A value of the wrong type fails at its asInstanceOf cast.
   */
  @IgnoreName
  def this(args: collection.Map[String,Any]) = this(reference=args.getOrElse("reference",null).asInstanceOf[FASTA], bam=args.getOrElse("bam",null).asInstanceOf[BAM], picard=args.getOrElse("picard","../../lib/picard").asInstanceOf[String], memory=args.getOrElse("memory","4g").asInstanceOf[String], remove=args.getOrElse("remove",false).asInstanceOf[Boolean], validation=args.getOrElse("validation","SILENT").asInstanceOf[String], options=args.getOrElse("options","").asInstanceOf[String], _name=args.getOrElse("_name",null).asInstanceOf[String])

}
/**
 * The apply overloads mirror both constructors, so components can be created without new, either
 * from named arguments or from a map.
 */
object DuplicateMarker {
  @IgnoreName
  def apply(reference: FASTA, bam: BAM, picard: String = "../../lib/picard", memory: String = "4g", remove: Boolean = false, validation: String = "SILENT", options: String = "", _name: String = null) = new DuplicateMarker(reference, bam, picard, memory, remove, validation, options, _name)

  @IgnoreName
  def apply(args: collection.Map[String,Any]) = new DuplicateMarker(args)

}
