/*
 * Declares a sequencing workflow component that takes one VCF input and yields an annotations
 * output and an array of per-sample CSV outputs. Building an instance wires the given input port
 * into a new component instance, stores the four settings as parameters and publishes both
 * outputs. _fillComponentInterface describes the same ports, parameters and a Java launcher to the
 * repository. The companion object and the map constructor are other ways to build it.
 */
package galvino.sequencing

import org.galvino.runtime._
import org.galvino.core.network._
import org.galvino.runtime.{Component, Port}
import galvino.sequencing.types._

class VCF2CSV @IgnoreName() (vcf: Port, onlyAnnotations: Boolean = false, infoData: String = "DP=CombinedDepth", sampleData: String = "DP=Depth", useIds: Boolean = true, _name: String = null) extends Component("galvino.sequencing.VCF2CSV", "1.0", new java.io.File("/home/builder/anduril/bundles/sequencing/components/VCF2CSV")) with Product2[Port, Port] {
	/**
	 * This is created first because every later wiring and parameter call goes through it; Scala
	 * initialises vals in order, so a use of _ci above this line would see null.
	 */
	override protected val _componentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// Links the upstream port's instance to this instance's vcf in-port and passes on whether that
	// link is forced.
	vcf.componentInstance.connectTo(_ci, vcf.networkPort, _ci.getComponent().getInPort("vcf"), vcf.isForced)
	_ci.setParameterValue("onlyAnnotations", onlyAnnotations)

	_ci.setParameterValue("infoData", infoData)

	_ci.setParameterValue("sampleData", sampleData)

	_ci.setParameterValue("useIds", useIds)

	// The instance is registered only after its input link and all four parameters are set.
	_addComponentInstance(_ci)
	val annotations = new Port("annotations", this, _ci)
	_addOutPort("annotations", annotations)
	/**
	 * Each output is exposed again as _1 or _2 for Product2, in the same order as its port number
	 * in the interface below.
	 */
	val _1: Port = annotations
	val samples = new Port("samples", this, _ci)
	_addOutPort("samples", samples)
	val _2: Port = samples

	/**
	 * Each absent key falls back to the same default as the primary constructor, and a value of
	 * the wrong type fails its cast with ClassCastException.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		vcf = args.getOrElse("vcf", null).asInstanceOf[Port],
		onlyAnnotations = args.getOrElse("onlyAnnotations", false).asInstanceOf[Boolean],
		infoData = args.getOrElse("infoData", "DP=CombinedDepth").asInstanceOf[String],
		sampleData = args.getOrElse("sampleData", "DP=Depth").asInstanceOf[String],
		useIds = args.getOrElse("useIds", true).asInstanceOf[Boolean],
		_name = args.getOrElse("_name", null).asInstanceOf[String]
	)

override def _fillComponentInterface(_component: org.galvino.core.network.Component, _repository: Repository): Unit = {
_component.setBundle(_repository.getBundle("sequencing"))
_component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", _repository)
var _port: org.galvino.core.network.Port = null
_port = new InPort(_component, "vcf", 1, "VCF variation calls", org.galvino.core.network.ArrayStatus.FALSE, _repository.getDataType("VCF"), false)
_component.addPort(_port)
_port = new OutPort(_component, "annotations", 1, "Variations are annotated to one file.", org.galvino.core.network.ArrayStatus.FALSE, _repository.getDataType("DNARegion"))
_component.addPort(_port)
// Only samples is marked as an array, one CSV per sample, while annotations is a single DNARegion
// output.
_port = new OutPort(_component, "samples", 2, "Data from each sample.", org.galvino.core.network.ArrayStatus.TRUE, _repository.getDataType("CSV"))
_component.addPort(_port)
var _parameter: Parameter = null
// Defaults are given as strings and match the constructors' Scala defaults; for infoData, the
// default DP=CombinedDepth pairs the extracted field DP with the column name CombinedDepth.
_parameter = new Parameter("onlyAnnotations", org.galvino.core.network.ParameterType.fromString("boolean"), "If vcf file doesn't have the genotypes, onlyAnnotations=true will create only the annotations output.", "false")
_component.addParameter(_parameter)
_parameter = new Parameter("infoData", org.galvino.core.network.ParameterType.fromString("string"), "Data that is extracted from the INFO column. Give also a column name for each extracted variables.", "DP=CombinedDepth")
_component.addParameter(_parameter)
_parameter = new Parameter("sampleData", org.galvino.core.network.ParameterType.fromString("string"), "Data that is extracted from the variation calls. Give also a column name for each extracted variables.", "DP=Depth")
_component.addParameter(_parameter)
_parameter = new Parameter("useIds", org.galvino.core.network.ParameterType.fromString("boolean"), "Use existing Ids in vcf files (true) or create new ids (false).", "true")
_component.addParameter(_parameter)
val _launcherArgs = new java.util.HashMap[String, String]
_launcherArgs.put("class", "VCFConverter")
_launcherArgs.put("source", "VCFConverter.java")
val _launcher = _makeLauncher("java", _launcherArgs, _component)
_component.addLauncher(_launcher)
}
override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
}

object VCF2CSV {
	/**
	 * Both apply overloads only forward to the matching constructor.
	 */
	@IgnoreName
	def apply(vcf: Port, onlyAnnotations: Boolean = false, infoData: String = "DP=CombinedDepth", sampleData: String = "DP=Depth", useIds: Boolean = true, _name: String = null) = new VCF2CSV(vcf, onlyAnnotations, infoData, sampleData, useIds, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new VCF2CSV(args)
}
