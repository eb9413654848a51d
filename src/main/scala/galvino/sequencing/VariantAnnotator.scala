/*
 * Wraps an external variant-annotation run as a pipeline component. `_fillComponentInterface`
 * declares the component's shape: two VCF/folder in-ports, three array out-ports, seven parameters
 * and a bash launcher. Constructing the class makes a component instance and wires the upstream
 * ports into it. It then records every parameter value, registers the instance, and finally builds
 * the out-ports. Those out-ports are also exposed as `_1`, `_2` and `_3` through `Product3`. The
 * companion's two `apply` methods and the map constructor all end in the primary constructor, so
 * each route runs the same wiring.
 */
package galvino.sequencing

import scala.collection.{Map => ScalaMap}
import org.galvino.runtime.{IgnoreName, Port}

/**
 * `variantQuery` must be non-null, because the body reads its `componentInstance` unconditionally.
 * `reference` may stay null, and only then is its connection skipped. The other defaults match the
 * default strings declared for the parameters in `_fillComponentInterface`.
 */
class VariantAnnotator @IgnoreName() (variantQuery: Port, reference: Port = null, annotator: String = "annovar", annovar: String = "", index: String = "hg19", options: String = "defaults", referenceDir: String = "", convertFromType: String = "vcf4old", countAlts: Boolean = true, _name: String = null     )
   extends org.galvino.runtime.Component("galvino.sequencing.VariantAnnotator", "0.4", new java.io.File("/home/user/galvino/bundles/sequencing/components/VariantAnnotator")) with Product3[Port, Port, Port]
{
   /**
    * Builds the component from a name-keyed map, using the same defaults for absent keys. Each
    * value is cast to its parameter type. For example, `"countAlts" -> "true"` is a String, so the
    * Boolean cast throws `ClassCastException` rather than being parsed.
    */
   @IgnoreName
   def this(args: ScalaMap[String,Any]) = this(
      args.getOrElse("variantQuery", null).asInstanceOf[Port], 
      args.getOrElse("reference", null).asInstanceOf[Port], 
      args.getOrElse("annotator", "annovar").asInstanceOf[String], 
      args.getOrElse("annovar", "").asInstanceOf[String], 
      args.getOrElse("index", "hg19").asInstanceOf[String], 
      args.getOrElse("options", "defaults").asInstanceOf[String], 
      args.getOrElse("referenceDir", "").asInstanceOf[String], 
      args.getOrElse("convertFromType", "vcf4old").asInstanceOf[String], 
      args.getOrElse("countAlts", true).asInstanceOf[Boolean], 
      args.getOrElse("_name", null).asInstanceOf[String]     
   )   

   /**
    * The port and parameter names declared here must match the lookups in the constructor body.
    * `getInPort("variantQuery")` and `setParameterValue("index", ...)` find nothing if a name is
    * changed on one side only. In-ports are numbered 1–2 and out-ports 1–3, each set counted
    * separately.
    */
   def _fillComponentInterface(component: org.galvino.core.network.Component, repository: org.galvino.core.network.Repository)
   {
      component.setBundle(repository.getBundle("sequencing"))
      component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
      component.addTypeParameter(new org.galvino.core.network.TypeParameter("T", 1, null))
      // The final flag is false here and true for `reference`, the in-port the constructor treats
      // as optional.
      component.addPort(new org.galvino.core.network.InPort(component, "variantQuery", 1, "Variants to annotate which are first converted to ANNOVAR's own format for convenience. All standards fields are retained even in the output. The additional FORMAT fields are discarded by ANNOVAR.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("VCF"), false))
      component.addPort(new org.galvino.core.network.InPort(component, "reference", 2, "Path to directory containing reference variant and other databases. The location should be kept up-to-date by running various download commands as documented on the ANNOVAR website. For SBL, the default should be /mnt/csc-gc/resources/annovar/hg19_db. May optionally be specified as a string parameter.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), true))
      // All three out-ports are declared as arrays (`ArrayStatus.TRUE`), unlike the two non-array
      // in-ports.
      component.addPort(new org.galvino.core.network.OutPort(component, "calls", 1, "Annotation method (parameter \\\"caller\\\") specific files that are contained in an Galvino array directory.", org.galvino.core.network.ArrayStatus.TRUE, repository.getDataType("CSV")))
      component.addPort(new org.galvino.core.network.OutPort(component, "log", 2, "Log files produced by the run i.e. those ending in .log.", org.galvino.core.network.ArrayStatus.TRUE, repository.getDataType("TextFile")))
      component.addPort(new org.galvino.core.network.OutPort(component, "raw", 3, "This is only used for the summarize annotator. Contains the raw outputs that are used to form the summary. Specify the --remove option to avoid producing them.", org.galvino.core.network.ArrayStatus.TRUE, repository.getDataType("TextFile")))
      // Parameter defaults are given as strings, so `countAlts` below declares `"true"` while the
      // constructor default is the Boolean `true`.
      component.addParameter(new org.galvino.core.network.Parameter("annotator", org.galvino.core.network.ParameterType.fromString("string"), "Software/algorithm to use to call variants. Values: {annovar, variant_reductor, summarize, table}. Notice that for the variant_reductor and table methods you practically always want to pass an option string containing the protocol and operation, as documented in ANNOVAR itself. See details above.", "annovar"))
      component.addParameter(new org.galvino.core.network.Parameter("annovar", org.galvino.core.network.ParameterType.fromString("string"), "Path to the ANNOVAR installation directory. If empty string is given (default), ANNOVAR_HOME environment variable is assumed to point to the ANNOVAR directory, where all the associated scripts are assumed to reside.", ""))
      component.addParameter(new org.galvino.core.network.Parameter("index", org.galvino.core.network.ParameterType.fromString("string"), "Basename of the genome build, e.g. <code>\\\"hg19\\\"</code> for <code>ucsc.hg19</code>. The relevant files are assumed to reside in the directory pointed to by the \\\"reference\\\" input. Note that support for different builds may vary.", "hg19"))
      component.addParameter(new org.galvino.core.network.Parameter("options", org.galvino.core.network.ParameterType.fromString("string"), "This string will be added to the command and can include any number of options in the software specific format. The default value of \\\"defaults\\\" chooses method specific defaults, which are not necessarily same as method's own defaults in ANNOVAR. \\n            <br/><br/>\\n            For the summarize annotator the default is: \\\"--verdbsnp 135\\\"<br/>\\n            This is because otherwise ANNOVAR will use a non-existent database. For the \\\"annovar\\\" annotator, the options string is empty.\\n            <br/>Notice that for the variant_reductor method you practically always want to pass an option string containing the protocol and operation, as documented in ANNOVAR itself. See details above.", "defaults"))
      component.addParameter(new org.galvino.core.network.Parameter("referenceDir", org.galvino.core.network.ParameterType.fromString("string"), "Alternative to specifying the same as an input.", ""))
      component.addParameter(new org.galvino.core.network.Parameter("convertFromType", org.galvino.core.network.ParameterType.fromString("string"), "The first step is conversion from various formats to ANNOVAR's internal format. Specify \\\"none\\\" if you want to skip the conversion. Otherwise consult the convert2annovar.pl script or ANNOVAR documentation for the available formats. vcf4 and vcf4old are the most obvious ones.", "vcf4old"))
      component.addParameter(new org.galvino.core.network.Parameter("countAlts", org.galvino.core.network.ParameterType.fromString("boolean"), "<p>(FIXME: Not implemented yet!) Enable to calculate four additional columns: alt_samples, ref_samples, alt_alleles and called_samples.</p>\\n                <p>These indicate the number of samples presenting a non-reference allele, number of samples homozygous for the reference allele, total number of alternative alleles and number of samples for which a call was present for this variant, respectively.</p>", "true"))
      // The launcher is configured only through this string map, whose single entry names the
      // script that bash runs.
      val launcherArgs = new java.util.HashMap[String,String]
      launcherArgs.put("file", "main.sh")
      component.addLauncher(_makeLauncher("bash", launcherArgs, component))
   }

   /**
    * Delegates data-type registration to the sequencing bundle's loader.
    */
   def _loadBundleDataTypes()
   {
       galvino.sequencing.types.DataTypeLoader.load
   }

   /**
    * Runs during construction, before any wiring below. A null `_name` is passed through as given.
    * `componentInstance` is a private alias for the same object.
    */
   override val _componentInstance = _makeComponentInstance(_name)
   private val componentInstance = _componentInstance

   // Links the upstream instance's output port to this instance's `variantQuery` in-port and
   // forwards the upstream port's `isForced` flag.
   variantQuery.componentInstance.connectTo(componentInstance, variantQuery.networkPort, componentInstance.getComponent().getInPort("variantQuery"), variantQuery.isForced)
   // The reference input is optional
   if (reference != null)
   {
      // Same wiring as for `variantQuery`, using the `reference` in-port declared second.
      reference.componentInstance.connectTo(componentInstance, reference.networkPort, componentInstance.getComponent().getInPort("reference"), reference.isForced)
   }
   // Values are stored exactly as given. Markers such as `"defaults"` for `options` are passed on
   // unchanged for the launched script to interpret.
   componentInstance.setParameterValue("annotator", annotator)
   componentInstance.setParameterValue("annovar", annovar)
   componentInstance.setParameterValue("index", index)
   componentInstance.setParameterValue("options", options)
   componentInstance.setParameterValue("referenceDir", referenceDir)
   componentInstance.setParameterValue("convertFromType", convertFromType)
   // `countAlts` is stored as a Boolean, whereas every other parameter set here is a String.
   componentInstance.setParameterValue("countAlts", countAlts)

   // Registration follows connection and parameter setup, so the instance is added already wired.
   _addComponentInstance(componentInstance)

   // Out-ports

   val calls = new Port("calls", this, componentInstance)
   // Each out-port is registered under the same name the interface declares, then aliased as a
   // tuple element. `calls` is element 1, `log` is 2 and `raw` is 3, matching their declared port
   // numbers.
   _addOutPort("calls", calls)
   override val _1 = calls

   /**
    * `log` is the second declared out-port and becomes `_2`.
    */
   val log = new Port("log", this, componentInstance)
   _addOutPort("log", log)
   override val _2 = log

   /**
    * `raw` is the third declared out-port and becomes `_3`.
    */
   val raw = new Port("raw", this, componentInstance)
   _addOutPort("raw", raw)
   override val _3 = raw
}

/**
 * Companion factories that let callers build the component without `new`.
 */
object VariantAnnotator
{
   /**
    * Forwards every argument by name, with defaults identical to the primary constructor, so
    * omitted arguments behave the same either way.
    */
   @IgnoreName
   def apply(
      variantQuery: Port, 
      reference: Port = null, 
      annotator: String = "annovar", 
      annovar: String = "", 
      index: String = "hg19", 
      options: String = "defaults", 
      referenceDir: String = "", 
      convertFromType: String = "vcf4old", 
      countAlts: Boolean = true, 
      _name: String = null
   ) = new VariantAnnotator(
      variantQuery = variantQuery, 
      reference = reference, 
      annotator = annotator, 
      annovar = annovar, 
      index = index, 
      options = options, 
      referenceDir = referenceDir, 
      convertFromType = convertFromType, 
      countAlts = countAlts, 
      _name = _name
   )

   /**
    * Map-based factory delegating to the auxiliary constructor, which carries the same cast and
    * default rules.
    */
   @IgnoreName
   def apply(args: ScalaMap[String,Any]) = new VariantAnnotator(args)
}
