package galvino.sequencing

import galvino.microarray.FASTA
import galvino.sequencing.types.DataTypeLoader
import galvino.tools.BashEvaluate
import java.io.File
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime.{Component, IgnoreName, Port}

class BamReorder @IgnoreName() (reference: FASTA,
                 bam: BAM,
                 picard: String = "../../lib/picard",
                 memory: String = "4g",
                 incomplete: Boolean = false,
                 _name: String = null)

extends Component("galvino.sequencing.BamReorder", "1.0", new File("/home/jdoe/galvino/bundles/sequencing/functions/BamReorder"))
  with Product1[BAM] {

  /**
   * Missing keys get the same defaults as the primary constructor, so reference and bam become
   * null. A value of the wrong type throws ClassCastException.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("reference", null).asInstanceOf[FASTA],
    args.getOrElse("bam", null).asInstanceOf[BAM],
    args.getOrElse("picard", "../../lib/picard").asInstanceOf[String],
    args.getOrElse("memory", "4g").asInstanceOf[String],
    args.getOrElse("incomplete", false).asInstanceOf[Boolean],
    args.getOrElse("_name", null).asInstanceOf[String])

  private object Implementation {

    val _functionFolder = "/home/jdoe/galvino/bundles/sequencing/functions/BamReorder/"

    /**
     * The class always passes its own picard value, whose default is "../../lib/picard", so the
     * PICARD_HOME fallback applies only when a caller passes "" explicitly.
     */
    def BamReorder(reference: FASTA, bam: BAM, picard: String = "", memory: String = "4g", incomplete: Boolean = false): BAM = {
      
      var options = ""
      // An empty picard path falls back to the PICARD_HOME environment variable
      val picard_home = if (picard != "") picard else org.galvino.runtime.getEnv("PICARD_HOME")
      
      if (incomplete) {
        // The leading space matters because options is glued straight onto "CREATE_INDEX=true".
        options = " ALLOW_INCOMPLETE_DICT_CONCORDANCE=true"
      }
      
      // The @var1@, @var2@ and @out1@ placeholders are filled by BashEvaluate with the bam, the
      // reference and its output file. For memory "4g" and picard "/opt/picard" the command starts
      // "java -Xmx4g -jar /opt/picard/ReorderSam.jar".
      val cmd = "java -Xmx" + memory + " -jar " + picard_home + "/ReorderSam.jar VALIDATION_STRINGENCY=SILENT VERBOSITY=WARNING " +
                "INPUT=@var1@ REFERENCE=@var2@ OUTPUT=@out1@ CREATE_INDEX=true" + options

      // Run Picard ReorderSam
      val picard_reorder = BashEvaluate(var1=bam, var2=reference, script=cmd)

      picard_reorder.out1
      
    }
  }

  override val _componentInstance: Null = null

  /**
   * The pipeline is built while the component is constructed, and this must come before alignment
   * is extracted from _result.
   */
  private val _result: BAM = Implementation.BamReorder(reference, bam, picard, memory, incomplete)
  val alignment: Port = _extractFunctionResult(_result, "alignment", 1)
  _addOutPort("alignment", alignment)

  /**
   * The Product1 member is the same port as alignment.
   */
  val _1: Port = alignment

  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "reference", 1, "The reference fasta file.", ArrayStatus.FALSE,
      repository.getDataType("FASTA"), false))
    component.addPort(new InPort(component, "bam", 2, "Input BAM file.", ArrayStatus.FALSE,
      repository.getDataType("BAM"), false))
    component.addPort(new OutPort(component, "alignment", 1, "Final reordered bam file.", ArrayStatus.FALSE,
      repository.getDataType("BAM")))
    // The declared default must stay equal to the constructor default for picard.
    component.addParameter(new Parameter("picard", ParameterType.fromString("string"),
      "Path to Picard directory, e.g. \\\"/opt/picard\\\", which containg the Picard-tools .jar files. If empty \\n            string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory.",
      "../../lib/picard"))
    component.addParameter(new Parameter("memory", ParameterType.fromString("string"),
      "The amount of java-heap memory being allocated to each GATK and Picard thread, given in the format \\\"4g\\\" for 4 gigabytes or\\n            \\\"2560m\\\" for 2560 megabytes (2,5g) etc.",
      "4g"))
    component.addParameter(new Parameter("incomplete", ParameterType.fromString("boolean"),
      "Allow an incomplete overlap of input bam file contigs with the reference contigs.", "false"))
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }

}

object BamReorder {
    /**
     * @param reference The reference fasta file.
     * @param bam Input BAM file.
     * @param picard Path to Picard directory, e.g. \"/opt/picard\", which containg the Picard-tools .jar files. If empty 
            string is given (default), PICARD_HOME environment variable is assumed to point to the Picard directory.
     * @param memory The amount of java-heap memory being allocated to each GATK and Picard thread, given in the format \"4g\" for 4 gigabytes or
            \"2560m\" for 2560 megabytes (2,5g) etc.
     * @param incomplete Allow an incomplete overlap of input bam file contigs with the reference contigs.
     * @return the component; its alignment port holds the final reordered bam file.
     */
    @IgnoreName
    def apply(reference: FASTA, bam: BAM, picard: String = "../../lib/picard", memory: String = "4g", incomplete: Boolean = false, _name: String = null): BamReorder = {
        new BamReorder(reference, bam, picard, memory, incomplete, _name)
    }

    @IgnoreName
    def apply(args: scala.collection.Map[String, Any]): BamReorder = {
        new BamReorder(args)
    }
}
