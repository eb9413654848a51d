/*
 * Lifts a VCF of variants from an old reference build to a new one by chaining three shell steps:
 * GATK LiftoverVariants, a vcfsorter.pl pass that reorders records by the new reference's .dict,
 * and GATK FilterLiftedVariants. Each step's output file feeds the next step's input. The class
 * builds this pipeline once, during construction, through its private Implementation object. It
 * exposes the filtered VCF as the single output port "calls", which is also its Product1 element
 * _1. _fillComponentInterface declares the matching ports and parameters to the repository, and
 * the companion object and Map constructor give other ways to build an instance.
 */
package galvino.sequencing

import galvino.builtin._

import galvino.microarray._

import galvino.tools._

import org.galvino.runtime._

class VariantLiftover @IgnoreName() (chain: TextFile, oldReference: FASTA, newReference: FASTA, variants: VCF, gatk: String = "", memory: String = "2g", original: Boolean = false, _name: String = null) extends Component("galvino.sequencing.VariantLiftover", "1.0", new java.io.File("/home/user/galvino/bundles/sequencing/functions/VariantLiftover")) with Product1[VCF] {
  private object Implementation {
    val _functionFolder: String = "/home/user/galvino/bundles/sequencing/functions/VariantLiftover/"
    def VariantLiftover(chain: TextFile, oldReference: FASTA, newReference: FASTA, variants: VCF, gatk: String = "", memory: String = "2g", original: Boolean = false): VCF =  {
      var _gatk: String = gatk
      // An empty gatk string falls back to the GATK_HOME environment variable as the directory
      // holding GenomeAnalysisTK.jar.
      if (gatk == "") _gatk = org.galvino.runtime.getEnv("GATK_HOME")
      var inputStr = " --variant @var1@"
      inputStr += " --chain @var2@"
      // The dictionary path is built by shell substitution from the new FASTA, so /ref/b37.fasta
      // gives /ref/b37.dict. The .dict file must therefore sit beside the FASTA and share its base
      // name.
      inputStr += " --newSequenceDictionary " + "$( dirname @var3@)/$( basename @var3@ .fasta ).dict";
      // -R takes the old reference (var4) because the input variants still carry old-build
      // coordinates. memory is pasted verbatim after -Xmx, so "2g" yields -Xmx2g.
      var gatkStr = "java -Xmx"+memory+" -jar "+_gatk+"/GenomeAnalysisTK.jar -T LiftoverVariants -R @var4@ --out @out1@"
      var paramStr = ""
      if (original) paramStr = " --recordOriginalLocation"
      // The script names its inputs through @varN@ and its output through @out1@ placeholders,
      // matching the named arguments given here.
      val lift = BashEvaluate(var1=variants, var2=chain, var3=newReference, var4=oldReference,
        script=gatkStr + paramStr + inputStr
      )
      // Fixed names are given to the intermediate and final outputs.
      lift._filename("out1", "lifted.vcf")

      // Reorder the lifted variants to follow the new reference's sequence dictionary
      val vcfsorter = INPUT(path = "vcfsorter.pl")
      // The sorter gets the new build's .dict and the lifted VCF, and its stdout becomes out1.
      val sorted = BashEvaluate(var1=lift.out1, var2=vcfsorter, var3=newReference,
        script="@var2@ $( dirname @var3@ )/$( basename @var3@ .fasta ).dict @var1@ > @out1@"
      )
      sorted._filename("out1", "sorted.vcf")

      // inputStr and gatkStr are reassigned rather than appended to, so the liftover flags and the
      // chain argument do not carry into the filter step.
      inputStr = " --variant @var1@"
      // Filtering runs against the new reference, because the sorted records now carry new-build
      // coordinates.
      gatkStr = "java -Xmx"+memory+" -jar "+_gatk+"/GenomeAnalysisTK.jar -T FilterLiftedVariants -R @var2@ --out @out1@"
      val filt = BashEvaluate(var1=sorted.out1, var2=newReference,
        script=gatkStr + inputStr
      )
      filt._filename("out1", "filtered.vcf")

      return filt.out1
    }
  }
  
  override val _componentInstance = null
  
  /**
   * Construction order matters here. _result must exist before calls extracts result 1, and _1
   * reads calls, so these vals must keep this order.
   */
  private val _result = Implementation.VariantLiftover(chain=chain, oldReference=oldReference, newReference=newReference, variants=variants, gatk=gatk, memory=memory, original=original)
  val calls: Port = _extractFunctionResult(_result, "calls", 1)
  _addOutPort("calls", calls)
  
  protected override def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new org.galvino.core.network.InPort(component, "chain", 1, "The chain file used in convertion (e.g. hg18tob37.chain).", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("TextFile"), false))
    component.addPort(new org.galvino.core.network.InPort(component, "oldReference", 2, "The reference file of the old build.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
    component.addPort(new org.galvino.core.network.InPort(component, "newReference", 3, "The reference file of the new build. The accessory dictionary (.dict) file is used and must exist in the directory containing the fasta.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
    component.addPort(new org.galvino.core.network.InPort(component, "variants", 4, "Variants to be lifted over.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("VCF"), false))
    component.addPort(new org.galvino.core.network.OutPort(component, "calls", 1, "Lifted over variants. The variants will now have coordinates in the new build.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("VCF")))
    component.addParameter(new org.galvino.core.network.Parameter("gatk", org.galvino.core.network.ParameterType.fromString("string"), "Path to GATK directory containing the 'GenomeAnalysisTK.jar' file. If empty string is given (default), GATK_HOME environment variable is assumed to point to the GATK directory where GenomeAnalysisTK.jar is located.", ""))
    component.addParameter(new org.galvino.core.network.Parameter("memory", org.galvino.core.network.ParameterType.fromString("string"), "The amount of java-heap memory being allocated to the GATK thread, given in the format \\\"4g\\\" for 4 gigabytes or \\\"2560m\\\" for 2560 megabytes (2,5g) etc.", "2g"))
    component.addParameter(new org.galvino.core.network.Parameter("original", org.galvino.core.network.ParameterType.fromString("boolean"), "The original locations will be included in the INFO field when set to true.", """false"""))
  }
  override protected def _loadBundleDataTypes() {
    galvino.sequencing.types.DataTypeLoader.load()
  }

  /**
   * Missing keys become null for the data inputs and take the same defaults as the primary
   * constructor for gatk, memory and original. A value of the wrong type fails in asInstanceOf.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(args.getOrElse("chain", null).asInstanceOf[TextFile], args.getOrElse("oldReference", null).asInstanceOf[FASTA], args.getOrElse("newReference", null).asInstanceOf[FASTA], args.getOrElse("variants", null).asInstanceOf[VCF], args.getOrElse("gatk", "").asInstanceOf[String], args.getOrElse("memory", "2g").asInstanceOf[String], args.getOrElse("original", false).asInstanceOf[Boolean], args.getOrElse("_name", null).asInstanceOf[String])

  /**
   * _1 aliases calls to satisfy Product1[VCF].
   */
  val _1: Port = calls
}

object VariantLiftover {
  /**
   * Forwards all arguments to the primary constructor unchanged.
   */
  @IgnoreName
  def apply(chain: TextFile, oldReference: FASTA, newReference: FASTA, variants: VCF, gatk: String = "", memory: String = "2g", original: Boolean = false, _name: String = null): VariantLiftover = new VariantLiftover(chain, oldReference, newReference, variants, gatk, memory, original, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): VariantLiftover = new VariantLiftover(args)
}
