/*
 * Wraps a read-counting step as a pipeline component that takes a BAM alignment and a GFF/GFF3
 * annotation and exposes a single CSV output port named counts. The constructor creates the
 * component instance, wires the two upstream ports into it, stores each option as a parameter
 * value and registers the instance and its output port. _fillComponentInterface separately
 * declares the same ports, parameters, a bash launcher and the install requirements against a
 * repository. The companion object's apply overloads forward to the two constructors.
 */
package galvino.sequencing

import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}

import java.io.File
import galvino.builtin._
import scala.collection.JavaConversions._
import galvino.sequencing.types.DataTypeLoader

class HTSeqCount @IgnoreName() (bam: BAM, annotation_mirbase: BinaryFile, order: String = "pos", overlap_rule: String = "intersection-nonempty", mirbase_gff: Boolean = true, byStrand: String = "no", featureType: String = "miRNA", featureID: String = "Name", picardPath: String = "../../lib/picard", _name:String=null) extends Component("galvino.sequencing.HTSeqCount", "1.0", new File("/home/jdoe/galvino/bundles/sequencing/components/HTSeqCount")) with Product1[CSV] {

/**
 * A null _name is passed through as is, and the instance is built before any connection or
 * parameter call below uses it.
 */
override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance

// Each upstream output is connected to the matching in-port looked up by name, so these strings
// must match the port names declared in _fillComponentInterface; isForced is forwarded unchanged.
bam.componentInstance.connectTo(_ci, bam.networkPort, _ci.getComponent.getInPort("bam"), bam.isForced)
annotation_mirbase.componentInstance.connectTo(_ci, annotation_mirbase.networkPort, _ci.getComponent.getInPort("annotation_mirbase"), annotation_mirbase.isForced)

_ci.setParameterValue("order", order)
_ci.setParameterValue("overlap_rule", overlap_rule)
// The Boolean is stored as given, while the interface declares its default as the string "true".
_ci.setParameterValue("mirbase_gff", mirbase_gff)
_ci.setParameterValue("byStrand", byStrand)
_ci.setParameterValue("featureType", featureType)
_ci.setParameterValue("featureID", featureID)
_ci.setParameterValue("picardPath", picardPath)

_addComponentInstance(_ci)
/**
 * The port name "counts" is used both for the Port and for its registration, and matches the
 * OutPort declared in the interface.
 */
val counts: Port = new Port("counts", this, _ci)
_addOutPort("counts", counts)
/**
 * Exposes counts as the single element required by Product1.
 */
val _1 = counts

// Builds the component from named arguments, falling back to the defaults for missing ones.
@IgnoreName
def this(args: scala.collection.Map[String,Any]) = this(
	args.getOrElse("bam", null).asInstanceOf[BAM],
	args.getOrElse("annotation_mirbase", null).asInstanceOf[BinaryFile],
	args.getOrElse("order", "pos").asInstanceOf[String],
	args.getOrElse("overlap_rule", "intersection-nonempty").asInstanceOf[String],
	args.getOrElse("mirbase_gff", true).asInstanceOf[Boolean],
	args.getOrElse("byStrand", "no").asInstanceOf[String],
	args.getOrElse("featureType", "miRNA").asInstanceOf[String],
	args.getOrElse("featureID", "Name").asInstanceOf[String],
	args.getOrElse("picardPath", "../../lib/picard").asInstanceOf[String],
	args.getOrElse("_name", null).asInstanceOf[String]
)

/**
 * Port indices are counted separately for inputs (bam is 1, annotation_mirbase is 2) and outputs
 * (counts is 1). Each parameter default is a string copy of the constructor default, so changing a
 * default means editing both places.
 */
override protected def _fillComponentInterface(component:NComponent, repository:Repository): Unit = {
	component.setBundle(repository.getBundle("sequencing"))
	component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
	// The one variable is reused for each requirement, and each one is added to the component
	// before the variable is reassigned, so no requirement is lost.
	var req:Requirement = null
	component.addPort(new InPort(component, "bam", 1, "Sample file containing reads aligned to Ensembl transcripts.", ArrayStatus.FALSE, repository.getDataType("BAM"), false))
	component.addPort(new InPort(component, "annotation_mirbase", 2, "GFF/GFF3 file containing feature information on the alignment of the <code>bam</code> input. This can be the 'File' column of the <code>AnnotMirbase</code> output or a filtered Ensembl GFF file of ncRNAs.", ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
	component.addPort(new OutPort(component, "counts", 1, "Quantified expression of reads in a sample.", ArrayStatus.FALSE, repository.getDataType("CSV")))
	component.addParameter(new Parameter("order", ParameterType.fromString("string"), "Alignment can either be sorted by <code>name</code> or by <code>pos</code> (alignment position).", "pos"))
	component.addParameter(new Parameter("overlap_rule", ParameterType.fromString("string"), "One of three decision-making modes used by <code>htseq-count</code> for counting reads. Other options are 'union' and 'intersection-strict.' See <a href=\\\"http://www-huber.embl.de/users/anders/HTSeq/doc/count.html\\\" target=\\\"_BLANK\\\">HTSeq</a> for more details.", "intersection-nonempty"))
	component.addParameter(new Parameter("mirbase_gff", ParameterType.fromString("boolean"), "Is the annotation file from mirbase (GFF3) or Ensembl (GFF)?", "true"))
	component.addParameter(new Parameter("byStrand", ParameterType.fromString("string"), "Should expression be strand-specific? If \\\"yes\\\", sequences were processed with strand information and reads will be counted only if they overlap the same strand and region as an annotation feature. If \\\"no\\\", reads are counted whether it is mapped to the same or the opposite strand as the feature.", "no"))
	component.addParameter(new Parameter("featureType", ParameterType.fromString("string"), "Feature in 3rd column of GFF/GFF3 file to quantify reads to, all other types ignored. For miRBase GFF3, this is either (mature) \\\"miRNA\\\" or \\\"miRNA_primary_transcript\\\". For Ensembl transcripts, this is usually \\\"exon\\\".", "miRNA"))
	component.addParameter(new Parameter("featureID", ParameterType.fromString("string"), "GFF/GFF3 attribute to use as feature ID to count. Counts will be combined for rows in the GFF/GFF3 file sharing the same feature ID. Default is to quantify reads aligned to mature sequences of a miRBase GFF3 file. To quantify on a hairpin/transcript level of a miRBase GFF3 file, use <code>'type=miRNA_primary_transcript'</code>.", "Name"))
	component.addParameter(new Parameter("picardPath", ParameterType.fromString("string"), "Path to picard installation.", "../../lib/picard"))
	// The launcher receives a single entry under the key "file", naming htseq.sh, and runs under
	// the bash launcher type.
	val launcherArgs = new java.util.HashMap[String,String]()
	launcherArgs.put("file", "htseq.sh")
	component.addLauncher(_makeLauncher("bash", launcherArgs, component))
	// Three requirements built with all-null descriptors each carry one resource: a DEB package, a
	// python package and a manual picard install.
	req = new Requirement(null, null, null, false); 
	req.addResource(new RequirementResource(req, "DEB", "python2.7-dev"))
	component.addRequires(req)
	req = new Requirement(null, null, null, false); 
	req.addResource(new RequirementResource(req, "python", "HTSeq"))
	component.addRequires(req)
	req = new Requirement(null, null, null, false); 
	req.addResource(new RequirementResource(req, "manual", "picard"))
	component.addRequires(req)
	// Only this fourth requirement has "installer" as its first argument, and it points at the
	// bash script install.sh.
	req = new Requirement("installer", null, null, false); 
	req.addResource(new RequirementResource(req, "bash", "install.sh"))
	component.addRequires(req)
}

override protected def _loadBundleDataTypes(): Unit = {
	// Bundle data types are loaded through DataTypeLoader, which is the same bundle package that
	// supplies the BAM, BinaryFile and CSV names looked up in _fillComponentInterface.
	DataTypeLoader.load()
}

}

object HTSeqCount {
/**
 * The defaults repeat those of the primary constructor, so a call giving only bam and
 * annotation_mirbase builds the same component as the constructor with the same two arguments.
 */
@IgnoreName
def apply(bam: BAM, annotation_mirbase: BinaryFile, order: String = "pos", overlap_rule: String = "intersection-nonempty", mirbase_gff: Boolean = true, byStrand: String = "no", featureType: String = "miRNA", featureID: String = "Name", picardPath: String = "../../lib/picard", _name:String=null) = new HTSeqCount(bam, annotation_mirbase, order, overlap_rule, mirbase_gff, byStrand, featureType, featureID, picardPath, _name)
/**
 * Delegates to the map constructor, where a missing key falls back to its default. A value of the
 * wrong type fails its cast with a ClassCastException.
 */
@IgnoreName
def apply(args: scala.collection.Map[String,Any]) = new HTSeqCount(args)
}
