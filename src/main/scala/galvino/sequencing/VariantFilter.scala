/*
 * Wraps a variant-filtering component so it can be placed in a dataflow network. Building a
 * VariantFilter creates a component instance, connects the CSV inputs to it, records the filter
 * parameters, and exposes two output ports, out and alleleCount, which also serve as the pair
 * elements _1 and _2. _fillComponentInterface declares the matching ports, parameters and Java
 * launcher. Each construction step uses _ci, so the instance must be created before anything else.
 * The companion object builds the same component from named arguments or from a map.
 */
package galvino.sequencing

import galvino.builtin.CSV

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime.{Component, IgnoreName, Port}

import java.io.File

/**
 * in, caseThreshold, controlThreshold and chromosome have no defaults, so callers must supply
 * them; annotationArray and annotation default to null and may be left out.
 */
class VariantFilter @IgnoreName() (
    in: CSV,
    annotationArray: CSV = null,
    annotation: CSV = null,
    sampleNames: String = "",
    cases: String = "case",
    controls: String = "control",
    caseThreshold: Int,
    sampleThreshold: Int = -1,
    controlThreshold: Int,
    chromosome: String,
    acForAll: Boolean = true,
    _name: String = null
  ) extends Component("galvino.sequencing.VariantFilter", "1.0", new File("/home/user/galvino/bundles/sequencing/components/VariantFilter")) with Product2[CSV,CSV] {

  /**
   * The instance is created from _name, which may be null; _ci is a short alias used by all later
   * wiring.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance

  // in is always connected, so a null in throws NullPointerException here, when its
  // componentInstance is read.
  in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)
  // Each annotation input is connected only when it is non-null; otherwise its port stays
  // unconnected.
  if (annotationArray != null) {
    annotationArray.componentInstance.connectTo(_ci, annotationArray.networkPort, _ci.getComponent.getInPort("annotationArray"), annotationArray.isForced)
  }
  if (annotation != null) {
    annotation.componentInstance.connectTo(_ci, annotation.networkPort, _ci.getComponent.getInPort("annotation"), annotation.isForced)
  }
  // Every parameter is set, defaults included, so sampleThreshold is stored as -1 rather than
  // omitted.
  _ci.setParameterValue("sampleNames", sampleNames)
  _ci.setParameterValue("cases", cases)
  _ci.setParameterValue("controls", controls)
  _ci.setParameterValue("caseThreshold", caseThreshold)
  _ci.setParameterValue("sampleThreshold", sampleThreshold)
  _ci.setParameterValue("controlThreshold", controlThreshold)
  _ci.setParameterValue("chromosome", chromosome)
  _ci.setParameterValue("acForAll", acForAll)
  // The instance is added only after its inputs and parameters are in place.
  _addComponentInstance(_ci)

  /**
   * out is the first element of this Product2 and alleleCount the second.
   */
  val out = new Port("out", this, _ci)
  _addOutPort("out", out)
  val _1 = out
  val alleleCount = new Port("alleleCount", this, _ci)
  _addOutPort("alleleCount", alleleCount)
  val _2 = alleleCount
  
  
  // alternative constructor 
  @IgnoreName
  def this(args: scala.collection.Map[String,Any]) = this(
    in=args.getOrElse("in", null).asInstanceOf[CSV],
    annotationArray=args.getOrElse("annotationArray", null).asInstanceOf[CSV],
    annotation=args.getOrElse("annotation", null).asInstanceOf[CSV],
    sampleNames=args.getOrElse("sampleNames", "").asInstanceOf[String],
    cases=args.getOrElse("cases", "case").asInstanceOf[String],
    controls=args.getOrElse("controls", "control").asInstanceOf[String],
    caseThreshold=args("caseThreshold").asInstanceOf[Int],
    sampleThreshold=args.getOrElse("sampleThreshold", -1).asInstanceOf[Int],
    controlThreshold=args("controlThreshold").asInstanceOf[Int],
    chromosome=args("chromosome").asInstanceOf[String],
    acForAll=args.getOrElse("acForAll", true).asInstanceOf[Boolean],
    _name=args.getOrElse("_name", null).asInstanceOf[String]
  )
  
  
  /**
   * Declares three input ports numbered 1 to 3, two output ports and eight parameters, together
   * with the bundle, the instance class and a launcher. Parameter defaults are given as strings,
   * such as "-1" and "true".
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    
    // The last flag is false only for in, the one input without a null default in the constructor.
    component.addPort(new InPort(component, "in", 1, "Array of sample variation files", ArrayStatus.TRUE, repository.getDataType("CSV"), false))
    component.addPort(new InPort(component, "annotationArray", 2, "Variation annotation files separately for each sample. Annotations need to be indexed according to sample indices.\\n            Either annotations or annotation input needs to be given.", ArrayStatus.TRUE, repository.getDataType("CSV"), true))
    component.addPort(new InPort(component, "annotation", 3, "Variation annotation file that annotates all the variants in all the samples. Either annotations or annotation input needs to be given", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
    
    component.addPort(new OutPort(component, "out", 1, "Filtered samples.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "alleleCount", 2, "Number of alleles.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    
    component.addParameter(new Parameter("sampleNames", ParameterType.fromString("string"), "Comma-separated list of sample names to name output, if empty, uses input port sample indecies.", ""))
    component.addParameter(new Parameter("cases", ParameterType.fromString("string"), "Regular expression to identify cases from sample names.", "case"))
    component.addParameter(new Parameter("controls", ParameterType.fromString("string"), "Regular expression to identify controls from sample names.", "control"))
    // caseThreshold, controlThreshold and chromosome get a null default, matching the constructor
    // arguments that have no default.
    component.addParameter(new Parameter("caseThreshold", ParameterType.fromString("int"), "Minimum number of times the allele of the variant needs to be seen in cases.", null))
    component.addParameter(new Parameter("sampleThreshold", ParameterType.fromString("int"), "Minimum number of case samples that have allele.", "-1"))
    component.addParameter(new Parameter("controlThreshold", ParameterType.fromString("int"), "Maximum number of times the allele of the variant can be seen in controls.", null))
    component.addParameter(new Parameter("chromosome", ParameterType.fromString("string"), "Which chromosome to process.", null))
    component.addParameter(new Parameter("acForAll", ParameterType.fromString("boolean"), "Output allele count for all variants (true) or only for variants that were included to output (false).", "true"))

    {
      // The launcher is of kind "java", with the class name and source file passed as its
      // arguments.
      val args = new java.util.HashMap[String,String]
      args.put("class", "VariantFilter")
      args.put("source", "VariantFilter.java")
      component.addLauncher(_makeLauncher("java", args, component))
    }
  }
  
  /**
   * Loads the bundle's data types through DataTypeLoader.
   */
  override protected def _loadBundleDataTypes(): Unit = {
    galvino.sequencing.types.DataTypeLoader.load()
  }

}

/**
 * The first apply forwards its arguments to the primary constructor unchanged and repeats its
 * defaults.
 */
object VariantFilter {
  @IgnoreName
  def apply(
    in: CSV,
    annotationArray: CSV = null,
    annotation: CSV = null,
    sampleNames: String = "",
    cases: String = "case",
    controls: String = "control",
    caseThreshold: Int,
    sampleThreshold: Int = -1,
    controlThreshold: Int,
    chromosome: String,
    acForAll: Boolean = true,
    _name: String = null
  ) = new VariantFilter(in, annotationArray, annotation, sampleNames, cases, controls, caseThreshold, sampleThreshold, controlThreshold, chromosome, acForAll, _name)
  
  /**
   * Delegates to the map constructor. There, a missing caseThreshold, controlThreshold or
   * chromosome key throws NoSuchElementException, and a value of the wrong type throws
   * ClassCastException.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String,Any]) = new VariantFilter(args)
}
