/*
 * Declares a pipeline component for quantifying expression from aligned reads. Construction wires
 * any supplied upstream outputs into this instance's input ports, records three string parameters,
 * registers the instance, and then creates three output ports that also serve as the elements of a
 * Product3. `_fillComponentInterface` describes the matching port and parameter schema against a
 * repository and attaches a bash launcher. The companion object and the map-based constructor give
 * two more ways to build the same component.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.microarray._
import scala.collection.JavaConversions._
import org.galvino.runtime.{Component, IgnoreName, Port}

class ExpressionQuantifier @IgnoreName() (alignment: AlignedReadSet = null, reference: FASTA = null, referenceFolder: BinaryFolder = null, annotation: GTF = null, mask: GTF = null, array: AlignedReadSet = null, parameters: String = "", tool: String = "", extra: String = "", _name: String = null) extends Component("galvino.sequencing.ExpressionQuantifier","2.0",new java.io.File("/home/example/galvino/bundles/sequencing/components/ExpressionQuantifier")) with Product3[BinaryFolder, CSV, CSV] {
	/**
	 * The instance is created before anything else because every connection, parameter and port
	 * below reaches it through `_ci`; a null `_name` is handed to `_makeComponentInstance`
	 * unchanged.
	 */
	override val _componentInstance: org.galvino.core.network.ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// Connect only the inputs that were supplied
	if (alignment != null) alignment.componentInstance.connectTo(_ci, alignment.networkPort, _ci.getComponent.getInPort("alignment"), alignment.isForced)
	if (reference != null) reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent.getInPort("reference"), reference.isForced)
	if (referenceFolder != null) referenceFolder.componentInstance.connectTo(_ci, referenceFolder.networkPort, _ci.getComponent.getInPort("referenceFolder"), referenceFolder.isForced)
	if (annotation != null) annotation.componentInstance.connectTo(_ci, annotation.networkPort, _ci.getComponent.getInPort("annotation"), annotation.isForced)
	if (mask != null) mask.componentInstance.connectTo(_ci, mask.networkPort, _ci.getComponent.getInPort("mask"), mask.isForced)
	// The `array` port is declared with `ArrayStatus.TRUE` in the schema below, yet it is fed here
	// by a single `AlignedReadSet` argument, just like the scalar inputs.
	if (array != null) array.componentInstance.connectTo(_ci, array.networkPort, _ci.getComponent.getInPort("array"), array.isForced)
	// All three parameters are set on every construction, so an omitted argument is stored as an
	// empty string rather than left unset. Nothing here checks what `tool` contains.
	_ci.setParameterValue("parameters", parameters)
	_ci.setParameterValue("tool", tool)
	_ci.setParameterValue("extra", extra)
	// Registration comes after the inputs and parameters are configured and before any output port
	// is created.
	_addComponentInstance(_ci)
	/**
	 * Each output port is also bound to `_1`, `_2` and `_3` in this order. Through `Product3`, the
	 * component therefore reads as (`folder`, `genes`, `isoforms`), typed `BinaryFolder`, `CSV`,
	 * `CSV`.
	 */
	val folder = new Port("folder", this, _ci)
	_addOutPort("folder", folder)
	val _1 = folder
	val genes = new Port("genes", this, _ci)
	_addOutPort("genes", genes)
	val _2 = genes
	val isoforms = new Port("isoforms", this, _ci)
	_addOutPort("isoforms", isoforms)
	val _3 = isoforms
	/**
	 * Builds the static description of the component. The port names must match the strings used
	 * with `getInPort` and `Port` above, or the constructor's lookups will not find these ports.
	 * Inputs are numbered 1 to 6 and outputs 1 to 3, following constructor order.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository): Unit = {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		component.addPort(new org.galvino.core.network.InPort(component, "alignment", 1, "Aligned reads to transcriptome or genome.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("AlignedReadSet"), true))
		component.addPort(new org.galvino.core.network.InPort(component, "reference", 2, "Target sequences, either transcripts or genome. For Cufflinks a genome fasta is expected; for eXpress and BitSeq a transcriptome fasta.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA"), true))
		component.addPort(new org.galvino.core.network.InPort(component, "referenceFolder", 3, "Reference folder, only for RSEM. Include in the extra parameter the name of the reference inside the folder without extension.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), true))
		component.addPort(new org.galvino.core.network.InPort(component, "annotation", 4, "Only for Cufflinks, it sets -g/--GTF-guide parameter.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("GTF"), true))
		component.addPort(new org.galvino.core.network.InPort(component, "mask", 5, "Only for Cufflinks, gtf with transcripts to be excluded from the analysis. If this file is provided the -M paramter will be added automatically, do not include in paramters below.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("GTF"), true))
		// This is the only port marked as an array; every other port uses `ArrayStatus.FALSE`.
		component.addPort(new org.galvino.core.network.InPort(component, "array", 6, "Alignments supplied as an array will be comma separated in the input for eXpress.", org.galvino.core.network.ArrayStatus.TRUE, repository.getDataType("AlignedReadSet"), true))
		component.addPort(new org.galvino.core.network.OutPort(component, "folder", 1, "All files produced by the tool.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BinaryFolder")))
		component.addPort(new org.galvino.core.network.OutPort(component, "genes", 2, "Gene level expression table, if available (eXpress does not produce one).", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV")))
		component.addPort(new org.galvino.core.network.OutPort(component, "isoforms", 3, "Transcript level expression table. Gene level expression values are not produced by express and from cufflinks they are available in the output array.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV")))
		import org.galvino.core.network.ParameterType
		// Each parameter is declared as type "string" with an empty default, which matches the
		// constructor defaults.
		component.addParameter(new org.galvino.core.network.Parameter("parameters", ParameterType.fromString("string"), "Define parameters to be used with either tool, do not include any that requiere an input file defined above.", ""))
		component.addParameter(new org.galvino.core.network.Parameter("tool", ParameterType.fromString("string"), "The quantifier to be used, either cufflinks, express or rsem.", ""))
		component.addParameter(new org.galvino.core.network.Parameter("extra", ParameterType.fromString("string"), "When using RSEM define here the name given to the reference (using rsem-prepare-reference); for BitSeq define here any parameters wanted in the estimateExpression step.", ""));
		{
		// The braces keep `launcherArgs` local to this step. The launcher runs `quant.sh` through
		// bash.
		val launcherArgs = new java.util.HashMap[String, String]
		launcherArgs.put("file", "quant.sh")
		component.addLauncher(_makeLauncher("bash", launcherArgs, component))
		}
	}
	/**
	 * Delegates to the sequencing bundle's `DataTypeLoader`.
	 */
	override protected def _loadBundleDataTypes(): Unit = {
		galvino.sequencing.types.DataTypeLoader.load()
	}
	/**
	 * Missing keys fall back to the same defaults as the primary constructor: null for inputs and
	 * the name, and "" for strings. For example, `Map("tool" -> "x")` yields all inputs null,
	 * `tool` "x", and `parameters` and `extra` "". A value of the wrong type fails with a
	 * `ClassCastException` at its `asInstanceOf`.
	 */
	@IgnoreName
	def this (args: scala.collection.Map[String, Any]) = {
		this(args.getOrElse("alignment", null).asInstanceOf[AlignedReadSet], args.getOrElse("reference", null).asInstanceOf[FASTA], args.getOrElse("referenceFolder", null).asInstanceOf[BinaryFolder], args.getOrElse("annotation", null).asInstanceOf[GTF], args.getOrElse("mask", null).asInstanceOf[GTF], args.getOrElse("array", null).asInstanceOf[AlignedReadSet], args.getOrElse("parameters", "").asInstanceOf[String], args.getOrElse("tool", "").asInstanceOf[String], args.getOrElse("extra", "").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
	}
}
/**
 * Both `apply` methods forward to the matching constructor, so callers can build the component
 * without `new`.
 */
object ExpressionQuantifier {
	@IgnoreName
	def apply(alignment: AlignedReadSet = null, reference: FASTA = null, referenceFolder: BinaryFolder = null, annotation: GTF = null, mask: GTF = null, array: AlignedReadSet = null, parameters: String = "", tool: String = "", extra: String = "", _name: String = null) = new ExpressionQuantifier(alignment, reference, referenceFolder, annotation, mask, array, parameters, tool, extra, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new ExpressionQuantifier(args)
}
