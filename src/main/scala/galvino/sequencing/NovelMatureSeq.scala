package galvino.sequencing

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime.{Component, IgnoreName, Port}

import types.DataTypeLoader
/**
 * Extending Product2 lets callers read the two outputs by position as well as by name.
 */
class NovelMatureSeq @IgnoreName() (novel: Port, fqFiles: Port, execDir: String = "", execPrefix: String = "mirA", _name: String = null) extends Component("galvino.sequencing.NovelMatureSeq", "0.1", new java.io.File("/home/devuser/galvino/bundles/sequencing/components/NovelMatureSeq")) with Product2[Port,Port] {
val _componentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// The names passed to getInPort must equal the InPort names declared in _fillComponentInterface. A
// null novel, which the map form yields when the key is absent, fails here on dereference.
novel.componentInstance.connectTo(_ci, novel.networkPort, _ci.getComponent.getInPort("novel"), novel.isForced())
fqFiles.componentInstance.connectTo(_ci, fqFiles.networkPort, _ci.getComponent.getInPort("fqFiles"), fqFiles.isForced())
_ci.setParameterValue("execDir", execDir)
_ci.setParameterValue("execPrefix", execPrefix)
_addComponentInstance(_ci)
val mature = new Port("mature", this, _ci)
_addOutPort("mature", mature)
/**
 * _1 and _2 follow OutPort positions 1 and 2, so positional access gives mature, then array.
 */
val _1 = mature
val array = new Port("array", this, _ci)
_addOutPort("array", array)
val _2 = array
    def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository) {
    import component._
    setBundle(repository.getBundle("sequencing"))
    setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    addPort(new InPort(component, "novel", 1, "Input CSV file with  first column containing putative novel miRNA coordinates (chr, start, end, and strand separated by \\\"_\\\"). Recommended input is a subset of interesting putative novel miRNAs, or the output of <code>DEan</code>.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    addPort(new InPort(component, "fqFiles", 2, "This should be the same input file used in <code>miRanalyzer</code>. List of reads mapped to the genome but not mapped to any known miRNAs, with unique sample ID in the first column.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    addPort(new OutPort(component, "mature", 1, "The input CSV file 'novel' with an additional \\\"predicted_mature\\\" column containing the consensus mature sequence across samples.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    // This is an array output, holding one file for each entry of the novel input.
    addPort(new OutPort(component, "array", 2, "Array with a file for each entry in the 'novel' input, containing the putative functional mature sequence for all samples analyzed.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    // Parameter defaults are strings and must stay equal to the constructor defaults, "" and
    // "mirA". Otherwise the declared interface and the built instance disagree.
    addParameter(new Parameter("execDir", ParameterType.fromString("string"), "Required! Path to execution directory containing the <code>miRanalyzer</code> results for each sample in the <code>fqFiles</code> list.", ""))
    addParameter(new Parameter("execPrefix", ParameterType.fromString("string"), "Prefix attached to the instance produced by <code>novelMirnas</code> function.", "mirA"))
    val launcherArgs = new java.util.HashMap[String,String]()
    // The R launcher receives the script name under the key "file".
    launcherArgs.put("file", "novelMatureSeq.r")
    addLauncher(_makeLauncher("r", launcherArgs, component))
}
 
def _loadBundleDataTypes() { DataTypeLoader.load() }

  // Builds the component from named arguments, falling back to the defaults
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this( novel=args.getOrElse("novel", null).asInstanceOf[Port],
fqFiles=args.getOrElse("fqFiles", null).asInstanceOf[Port],
execDir=args.getOrElse("execDir", "").asInstanceOf[String],
execPrefix=args.getOrElse("execPrefix", "mirA").asInstanceOf[String],
_name=args.getOrElse("_name", null).asInstanceOf[String])
}
object NovelMatureSeq {

  /**
 *
 * @param novel Novel Input CSV file with  first column containing putative novel miRNA coordinates (chr, start, end, and strand separated by \"_\"). Recommended input is a subset of interesting putative novel miRNAs, or the output of <code>DEan</code>.
 * @param fqFiles fqFiles This should be the same input file used in <code>miRanalyzer</code>. List of reads mapped to the genome but not mapped to any known miRNAs, with unique sample ID in the first column.
 * @param execDir execDir Required! Path to execution directory containing the <code>miRanalyzer</code> results for each sample in the <code>fqFiles</code> list.
 * @param execPrefix execPrefix Prefix attached to the instance produced by <code>novelMirnas</code> function.
 */
  @IgnoreName
   def apply(novel: Port, fqFiles: Port, execDir: String ="", execPrefix: String ="mirA", _name: String = null): NovelMatureSeq = new NovelMatureSeq(novel=novel, fqFiles=fqFiles, execDir=execDir, execPrefix=execPrefix, _name=_name)
  /**
   * The map form forwards to the auxiliary constructor, so keys that are absent take the same
   * defaults as the named form.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): NovelMatureSeq = new NovelMatureSeq(args)
}
