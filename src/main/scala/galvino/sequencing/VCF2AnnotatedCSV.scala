/*
 * Defines a pipeline component that takes one VCF input and exposes one CSV output port named
 * "annotated", with five string settings handed to a bash launcher. Building an instance creates
 * its component instance, connects the upstream VCF port to the "vcf" in-port, records each
 * parameter value, registers the instance and then publishes the output port.
 * _fillComponentInterface separately declares the bundle, ports, parameters and launcher, so the
 * port and parameter names used in the constructor must match the ones declared there. The
 * companion object's apply methods only forward to the two constructors.
 */
package galvino.sequencing

import java.io.File
import org.galvino.core.network._
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}
import galvino.builtin._
import scala.collection.JavaConversions._
import java.util.HashMap

class VCF2AnnotatedCSV @IgnoreName() (vcf: VCF, annovar_bin: String = "/opt/annovar", annovar_db: String = "/opt/annovar/humandb", buildver: String = "hg18", protocol: String = "ensGene", operation: String = "g", _name: String = null) extends Component("galvino.sequencing.VCF2AnnotatedCSV", "1", new File("/home/builder/anduril/bundles/sequencing/components/VCF2AnnotatedCSV")) with Product1[CSV] {
override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// Wires the given VCF's network port into this instance's "vcf" in-port, passing its forced flag
// through unchanged.
vcf.componentInstance.connectTo(_ci, vcf.networkPort, _ci.getComponent.getInPort("vcf"), vcf.isForced)
_ci.setParameterValue("annovar_bin", annovar_bin)
_ci.setParameterValue("annovar_db", annovar_db)
_ci.setParameterValue("buildver", buildver)
_ci.setParameterValue("protocol", protocol)
_ci.setParameterValue("operation", operation)
_addComponentInstance(_ci)

val annotated = new Port("annotated", this, _ci)
_addOutPort("annotated", annotated)
/**
 * Aliases the output as _1 to satisfy Product1[CSV], so the component can stand in for its single
 * CSV result.
 */
val _1 = annotated
/**
 * Builds from a name-keyed map; each absent key falls back to the same default as the primary
 * constructor, and a value of the wrong type fails its cast with a ClassCastException.
 */
@IgnoreName
def this(args: scala.collection.Map[String, Any]) = this(args.getOrElse("vcf", null).asInstanceOf[VCF], args.getOrElse("annovar_bin", "/opt/annovar").asInstanceOf[String], args.getOrElse("annovar_db", "/opt/annovar/humandb").asInstanceOf[String], args.getOrElse("buildver", "hg18").asInstanceOf[String], args.getOrElse("protocol", "ensGene").asInstanceOf[String], args.getOrElse("operation", "g").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])

override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
component.setBundle(repository.getBundle("sequencing"))
component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
component.addPort(new InPort(component, "vcf", 1, "VCF file to be annotated.", ArrayStatus.FALSE, repository.getDataType("VCF"), false))
component.addPort(new OutPort(component, "annotated", 1, "CSV file containing the annotated variants.", ArrayStatus.FALSE, repository.getDataType("CSV")))
component.addParameter(new Parameter("annovar_bin", ParameterType.fromString("string"), "Path to the ANNOVAR home directory.", "/opt/annovar"))
component.addParameter(new Parameter("annovar_db", ParameterType.fromString("string"), "Path to the ANNOVAR database directory.", "/opt/annovar/humandb"))
component.addParameter(new Parameter("buildver", ParameterType.fromString("string"), "Either hg19 or hg18.", "hg18"))
component.addParameter(new Parameter("protocol", ParameterType.fromString("string"), """Comma separated list of databases to use, e.g. \"ensGene,1000g2012apr_all,snp137,cytoBand\" for annotating the variants with Ensembl gene definitions, 1000 Genomes allele frequencies, dbSNP identifiers and cytogenetic band locations.""", "ensGene"))
// Operation codes pair up by position with the protocol entries, so a four-database protocol needs
// four codes such as "g,f,f,r".
component.addParameter(new Parameter("operation", ParameterType.fromString("string"), """Comma separated list of annotation operations corresponding to the databases listed in the protocol parameter.\n            For the protocol example we would use \"g,f,f,r\".\n            Use \"g\" for gene-based annotations, \"f\" for filter-based and \"r\" for region-based.\n            Gene-based annotations are for gene definition files, filter-based for specific variant information containing files and region-based for files than contain genomic regions.\n            ANNOVAR doesn't automatically know what to do with the databases defined in the protocol parameter so you need to use this parameter to guide it.""", "g"))
/**
 * The launcher runs the named script with bash.
 */
val launcherArgs = new HashMap[String, String]
launcherArgs.put("file", "vcf2annotatedcsv.sh")
component.addLauncher(_makeLauncher("bash", launcherArgs, component))
}
override protected def _loadBundleDataTypes() { galvino.sequencing.types.DataTypeLoader.load() }
}
object VCF2AnnotatedCSV {
@IgnoreName
def apply(vcf: VCF, annovar_bin: String = "/opt/annovar", annovar_db: String = "/opt/annovar/humandb", buildver: String = "hg18", protocol: String = "ensGene", operation: String = "g", _name: String = null) = {
new VCF2AnnotatedCSV(vcf, annovar_bin, annovar_db, buildver, protocol, operation, _name)
}
/**
 * Map-based variant for callers that assemble arguments by name.
 */
@IgnoreName
def apply(args: scala.collection.Map[String, Any]) = {
new VCF2AnnotatedCSV(args)
}
}
