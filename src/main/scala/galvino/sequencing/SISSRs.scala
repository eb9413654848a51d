/*
 * Wraps a ChIP-Seq binding-site caller as a network component: building an instance wires the
 * treatment reads and any optional control or exclusion inputs into a component instance, stores
 * every tuning value as a named parameter, registers the instance and exposes one text-file output
 * port. The runtime separately calls _fillComponentInterface to declare the same port and
 * parameter names with their types and defaults, plus a bash launcher running a script. The names
 * used in setParameterValue and getInPort must match those declared there. The companion object
 * offers apply forms mirroring both constructors.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader
import java.io.File
import java.util.HashMap
import org.galvino.core.network.ArrayStatus
import org.galvino.core.network.ComponentInstance
import org.galvino.core.network.InPort
import org.galvino.core.network.OutPort
import org.galvino.core.network.Parameter
import org.galvino.core.network.ParameterType
import org.galvino.core.network.Repository
import org.galvino.runtime.Component
import org.galvino.runtime.IgnoreName
import org.galvino.runtime.Port

/**
 * Each Scala default here is repeated in the map constructor and in the string defaults declared
 * in _fillComponentInterface, so changing one default means changing all three. A null _name is
 * handed on to _makeComponentInstance unchanged.
 */
class SISSRs @IgnoreName() (
    treatment : BED, 
    control : BED = null, 
    exclude : TextFile = null, 
    genome_size : Double = 2700000000.0, 
    keep_single : Boolean = false, 
    fraglen : Int = -1, 
    fdr : Double = 0.001, 
    background_sites : Double = 10.0, 
    p_value : Double = 0.001, 
    mappable_fraction : Double = 0.8, 
    window_size : Int = 20, 
    min_reads : Int = 2, 
    maxlen : Int = 500, 
    report_narrow : Boolean = false, 
    report_wide : Boolean = false, 
    merge_regions : Boolean = false, 
    keep_monostrand_sites : Boolean = false, 
    print_progress : Boolean = true, 
    _name: String = null) extends Component("galvino.sequencing.SISSRs", "1.0", new File("/home/builder/galvino/bundles/sequencing/components/SISSRs")) with Product1[TextFile] {

    /**
     * The instance must exist before anything below runs, since every connection and parameter is
     * recorded on it; _ci is the same object under a shorter name.
     */
    override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
    private val _ci: ComponentInstance = _componentInstance
    // Treatment is always connected and dereferenced without a check, so a null treatment,
    // including one missing from the map constructor, fails here with a NullPointerException.
    treatment.componentInstance.connectTo(_ci, treatment.networkPort, _ci.getComponent().getInPort("treatment"), treatment.isForced)
    // optional inputs are connected only when given
    if (control != null) {
        // The source's own port and forced flag travel with the connection, so whatever produced
        // the BED decides which of its outputs feeds the control port.
        control.componentInstance.connectTo(_ci, control.networkPort, _ci.getComponent().getInPort("control"), control.isForced)
    }
    if (exclude != null) {
        exclude.componentInstance.connectTo(_ci, exclude.networkPort, _ci.getComponent().getInPort("exclude"), exclude.isForced)
    }
    // Values are stored as their Scala types; for example genome_size = 3.1e9 is stored as that
    // Double, while the interface declares the parameter as "float" with default "2700000000".
    _ci.setParameterValue("genome_size", genome_size)
    _ci.setParameterValue("keep_single", keep_single)
    _ci.setParameterValue("fraglen", fraglen)
    _ci.setParameterValue("fdr", fdr)
    _ci.setParameterValue("background_sites", background_sites)
    _ci.setParameterValue("p_value", p_value)
    _ci.setParameterValue("mappable_fraction", mappable_fraction)
    _ci.setParameterValue("window_size", window_size)
    _ci.setParameterValue("min_reads", min_reads)
    _ci.setParameterValue("maxlen", maxlen)
    _ci.setParameterValue("report_narrow", report_narrow)
    _ci.setParameterValue("report_wide", report_wide)
    _ci.setParameterValue("merge_regions", merge_regions)
    _ci.setParameterValue("keep_monostrand_sites", keep_monostrand_sites)
    _ci.setParameterValue("print_progress", print_progress)
    // Registration happens only after all inputs and parameters are set, so the registered
    // instance is fully configured.
    _addComponentInstance(_ci)

    /**
     * The output port is built on the registered instance and added under the name "output", the
     * same name declared as OutPort number 1 in _fillComponentInterface.
     */
    val output: Port = new Port("output", this, _ci)
    _addOutPort("output", output)

    /**
     * Product1 requires a _1 member; binding it to the output port makes positional access return
     * that port.
     */
    val _1 = output
    
    /**
     * Missing keys take the same defaults as the primary constructor; for example Map("treatment"
     * -> reads, "window_size" -> 30) gives window_size 30 and fdr 0.001. A key present with a null
     * value becomes 0 or false for numeric and boolean slots, and a boxed value of the wrong kind,
     * such as an Int under "genome_size", throws ClassCastException when cast to Double.
     */
    @IgnoreName
    def this(args: scala.collection.Map[String, Any]) = this(
        args.getOrElse("treatment", null).asInstanceOf[BED],
        args.getOrElse("control", null).asInstanceOf[BED],
        args.getOrElse("exclude", null).asInstanceOf[TextFile],
        args.getOrElse("genome_size", 2700000000.0).asInstanceOf[Double],
        args.getOrElse("keep_single", false).asInstanceOf[Boolean],
        args.getOrElse("fraglen", -1).asInstanceOf[Int],
        args.getOrElse("fdr", 0.001).asInstanceOf[Double],
        args.getOrElse("background_sites", 10.0).asInstanceOf[Double],
        args.getOrElse("p_value", 0.001).asInstanceOf[Double],
        args.getOrElse("mappable_fraction", 0.8).asInstanceOf[Double],
        args.getOrElse("window_size", 20).asInstanceOf[Int],
        args.getOrElse("min_reads", 2).asInstanceOf[Int],
        args.getOrElse("maxlen", 500).asInstanceOf[Int],
        args.getOrElse("report_narrow", false).asInstanceOf[Boolean],
        args.getOrElse("report_wide", false).asInstanceOf[Boolean],
        args.getOrElse("merge_regions", false).asInstanceOf[Boolean],
        args.getOrElse("keep_monostrand_sites", false).asInstanceOf[Boolean],
        args.getOrElse("print_progress", true).asInstanceOf[Boolean],
        args.getOrElse("_name", null).asInstanceOf[String])
    
    /**
     * Declares the component's interface in the repository, separately from any instance: input
     * and output ports with their position numbers and data types, parameter types and string
     * defaults, and how the tool is launched.
     */
    override protected def _fillComponentInterface(component: NComponent, repository:Repository) {
        component.setBundle(repository.getBundle("sequencing"))

        // The instance class is named by string and resolved through the repository rather than
        // referenced as a Scala type.
        component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    
        // The final flag is false only for treatment, the one input the constructor always
        // connects; control and exclude, connected only when non-null, pass true.
        component.addPort(new InPort(component, "treatment", 1, "The aligned ChIP-Seq reads for the sample in BED format.", ArrayStatus.FALSE, repository.getDataType("BED"), false))
        component.addPort(new InPort(component, "control", 2, "The aligned ChIP-Seq reads for the control in BED format.\\n\\t    [-b ]\\tbackground file containing tags in BED format to be\\n\\t\\tused as control; -e and -p can be set to desired\\n\\t\\tvalues to control specificity and specificity, resp.", ArrayStatus.FALSE, repository.getDataType("BED"), true))
        component.addPort(new InPort(component, "exclude", 3, "[-q ]\\tfile containing genomic regions to exclude; reads\\n\\t\\tmapped to these regions will be ignored; file\\n\\t\\tformat: 'chr startCoord endCoord'", ArrayStatus.FALSE, repository.getDataType("TextFile"), true))
        // Input and output ports are numbered separately, so the output is number 1 alongside
        // input number 1.
        component.addPort(new OutPort(component, "output", 1, "Output file", ArrayStatus.FALSE, repository.getDataType("TextFile")))
        // Parameter types are looked up by name through ParameterType.fromString, and defaults are
        // given as strings; the names must match those passed to setParameterValue.
        component.addParameter(new Parameter("genome_size", ParameterType.fromString("float"), "Genome size.", "2700000000"))
        component.addParameter(new Parameter("keep_single", ParameterType.fromString("boolean"), "[-a] only one read is kept if multiple reads align to the same genomic coordinate (minimizes amplification bias)", "false"))
        component.addParameter(new Parameter("fraglen", ParameterType.fromString("int"), "[-F]\\taverage length of DNA fragments that were sequenced\\n\\t\\t(default: estimated from reads, i.e. -1)", "-1"))
        component.addParameter(new Parameter("fdr", ParameterType.fromString("float"), "[-D]\\tfalse discovery rate (default: 0.001) if random\\n\\t\\tbackground model based on Poisson probabilities need\\n\\t\\tto be used as control (also check option -b below)", "0.001"))
        component.addParameter(new Parameter("background_sites", ParameterType.fromString("float"), "[-e]\\te-value (&gt;=0); it is the number of binding sites\\n\\t\\tone might expect to infer by chance (default: 10);\\n\\t\\tthis option is irrelevant if -b option is NOT used", "10"))
        component.addParameter(new Parameter("p_value", ParameterType.fromString("float"), "[-p]\\tp-value threshold for fold enrichment of ChIP tags\\n\\t\\tat a binding site location compared to that at the\\n\\t\\tsame location in the control data (default: 0.001);\\n\\t\\tthis option is irrelevant if -b option is NOT used", "0.001"))
        component.addParameter(new Parameter("mappable_fraction", ParameterType.fromString("float"), "[-m]\\tfraction of genome mappable by reads (default: 0.8\\n\\t\\tfor hg18, assuming ELAND was used to map the reads;\\n\\t\\tcould be different for different organisms and other\\n\\t\\talignment algorithms)", "0.8"))
        component.addParameter(new Parameter("window_size", ParameterType.fromString("int"), "[-w]\\tscanning window size (even number &gt; 1), which\\n\\t\\tcontrols for noise (default: 20)", "20"))
        component.addParameter(new Parameter("min_reads", ParameterType.fromString("int"), "[-E]\\tmin number of 'directional' reads required on each\\n\\t\\tside of the inferred binding site (&gt;0); (default: 2)", "2"))
        component.addParameter(new Parameter("maxlen", ParameterType.fromString("int"), "[-L]\\tupper-bound on the DNA fragment length (default: 500)", "500"))
        component.addParameter(new Parameter("report_narrow", ParameterType.fromString("boolean"), "[-t]\\treports each binding site as a single genomic\\n\\t\\tcoordinate (transition point t in Fig 1A)", "false"))
        component.addParameter(new Parameter("report_wide", ParameterType.fromString("boolean"), "[-r]\\t\\treports each binding site as an X-bp binding region\\n\\t\\tcentered on inferred binding coordinate; X denotes\\n\\t\\tthe distance from the start of the right-most red\\n\\t\\tbar (see Fig 1A in the manuscript; lower-left)\\n\\t\\tto the end of the left-most blue bar surrounding the\\n\\t\\tactual binding site (transition point t in Fig 1A)", "false"))
        component.addParameter(new Parameter("merge_regions", ParameterType.fromString("boolean"), "[-c]\\t\\tsame as the -r (report_region) option, except that it reports binding\\n\\t\\tsites that are clustered within F bp of each other as\\n\\t\\ta single binding region; this is the default option", "false"))
        component.addParameter(new Parameter("keep_monostrand_sites", ParameterType.fromString("boolean"), "[-u]\\t\\t(also) reports binding sites supported only by reads\\n\\t\\tmapped to either sense or anti-sense strand; this\\n\\t\\toption will recover binding sites whose sense or\\n\\t\\tanti-sense reads were not mapped for some reason\\n\\t\\t(e.g., falls in unmappable/repetitive regions)", "false"))
        component.addParameter(new Parameter("print_progress", ParameterType.fromString("boolean"), "[-x]\\t\\tdo not print progress report (default: prints report)", "true"))

        // Launcher settings are passed as string pairs; only the script file name is set.
        val launcherArgs = new HashMap[String, String]()
    
        // The script name is resolved by the launcher, presumably relative to the component
        // directory given to the Component constructor.
        launcherArgs.put("file", "sissr.sh")
        component.addLauncher(_makeLauncher("bash", launcherArgs, component))
    }
    
    /**
     * Loads this bundle's data types, such as BED and TextFile, so getDataType lookups in
     * _fillComponentInterface can find them.
     */
    override protected def _loadBundleDataTypes(): Unit = {
        DataTypeLoader.load();
    }
}

object SISSRs {
    
        /**
         * Same parameters and defaults as the primary constructor, so calls may omit new and name
         * only the values they change.
         */
        @IgnoreName
        def apply(
            treatment : BED, 
            control : BED = null, 
            exclude : TextFile = null, 
            genome_size : Double = 2700000000.0, 
            keep_single : Boolean = false, 
            fraglen : Int = -1, 
            fdr : Double = 0.001, 
            background_sites : Double = 10.0, 
            p_value : Double = 0.001, 
            mappable_fraction : Double = 0.8, 
            window_size : Int = 20, 
            min_reads : Int = 2, 
            maxlen : Int = 500, 
            report_narrow : Boolean = false, 
            report_wide : Boolean = false, 
            merge_regions : Boolean = false, 
            keep_monostrand_sites : Boolean = false, 
            print_progress : Boolean = true, 
            _name: String = null) = new SISSRs(treatment, control, exclude, genome_size, keep_single, fraglen, fdr, background_sites, p_value, mappable_fraction, window_size, min_reads, maxlen, report_narrow, report_wide, merge_regions, keep_monostrand_sites, print_progress, _name)
    
        /**
         * Forwards to the map constructor, with its fallback and casting rules.
         */
        @IgnoreName
        def apply(args: scala.collection.Map[String, Any]) = new SISSRs(args)
}
