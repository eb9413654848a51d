/*
 * Wraps a Perl script as a network component that reads a FASTQ summary input and produces nine
 * quality-control tables. The constructor connects the caller's `summary` port to a new component
 * instance, sets the `paired` parameter and registers the instance. It then creates the nine
 * output ports, each also exposed positionally through `Product9`. `_fillComponentInterface`
 * declares the matching ports, the parameter and a Perl launcher, and the companion object offers
 * positional and map-based factories.
 */
package galvino.sequencing

import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime.{Component, IgnoreName, Port}

import types.DataTypeLoader
/**
 * `_1` to `_9` follow the declared output port numbers 1 to 9, so a caller can destructure the
 * result in port order, for example `_3` is `perSeqQualScore`.
 */
class QCParser @IgnoreName() (summary: Port, paired: Boolean = true, _name: String = null) extends Component("galvino.sequencing.QCParser", "1.0", new java.io.File("/home/devuser/galvino/bundles/sequencing/components/QCParser")) with Product9[Port,Port,Port,Port,Port,Port,Port,Port,Port] {
val _componentInstance = _makeComponentInstance(_name)
private val _ci = _componentInstance
// `summary` must not be null, because dereferencing `summary.componentInstance` on null throws a
// NullPointerException before anything is registered.
summary.componentInstance.connectTo(_ci, summary.networkPort, _ci.getComponent.getInPort("summary"), summary.isForced())
// The constructor default `true` must stay in step with the string default "true" declared in
// `_fillComponentInterface`, or the declared interface and the built instance disagree.
_ci.setParameterValue("paired", paired)
_addComponentInstance(_ci)
/**
 * Each name string must equal an `OutPort` name declared in `_fillComponentInterface`, since the
 * port is registered and looked up by that name.
 */
val basicStats = new Port("basicStats", this, _ci)
_addOutPort("basicStats", basicStats)
val _1 = basicStats
val perBaseSeqQual = new Port("perBaseSeqQual", this, _ci)
_addOutPort("perBaseSeqQual", perBaseSeqQual)
val _2 = perBaseSeqQual
val perSeqQualScore = new Port("perSeqQualScore", this, _ci)
_addOutPort("perSeqQualScore", perSeqQualScore)
val _3 = perSeqQualScore
val perBaseSeqContent = new Port("perBaseSeqContent", this, _ci)
_addOutPort("perBaseSeqContent", perBaseSeqContent)
val _4 = perBaseSeqContent
val perBaseGC = new Port("perBaseGC", this, _ci)
_addOutPort("perBaseGC", perBaseGC)
val _5 = perBaseGC
val perSeqGC = new Port("perSeqGC", this, _ci)
_addOutPort("perSeqGC", perSeqGC)
val _6 = perSeqGC
val perBaseN = new Port("perBaseN", this, _ci)
_addOutPort("perBaseN", perBaseN)
val _7 = perBaseN
val seqDuplicateLevel = new Port("seqDuplicateLevel", this, _ci)
_addOutPort("seqDuplicateLevel", seqDuplicateLevel)
val _8 = seqDuplicateLevel
val overrepresented = new Port("overrepresented", this, _ci)
_addOutPort("overrepresented", overrepresented)
val _9 = overrepresented
    // Numbering matters here: input and output positions are counted separately, and the output
    // order 1 to 9 matches the `_1` to `_9` tuple members above.
    def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository) {
    import component._
    setBundle(repository.getBundle("sequencing"))
    setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // The single input is declared as an array of binary files, so one port can carry several
    // FASTQ summaries.
    addPort(new InPort(component, "summary", 1, "FASTQ file containing unpaired reads or the #1 mates for paired-end input.", ArrayStatus.TRUE, repository.getDataType("BinaryFile"), false))
    addPort(new OutPort(component, "basicStats", 1, "Basic stats. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "perBaseSeqQual", 2, "Per base sequence quality. For pair-end data, the keys are 'read' and 'mate'.\\n\\t\\t  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "perSeqQualScore", 3, "Per sequence quality scores. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "perBaseSeqContent", 4, "Per base sequence content. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "perBaseGC", 5, "Per base GC content. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "perSeqGC", 6, "Per sequence GC content. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "perBaseN", 7, "Per base N content. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "seqDuplicateLevel", 8, "Sequence duplicate levels. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    addPort(new OutPort(component, "overrepresented", 9, "Overrepresented sequences. For pair-end data, the keys are 'read' and 'mate'.\\n                  For single-end data, the key is 'read'.", ArrayStatus.TRUE, repository.getDataType("CSV")))
    // The boolean parameter's default is written as a string, matching the constructor's `paired =
    // true`.
    addParameter(new Parameter("paired", ParameterType.fromString("boolean"), "A boolean for pair-end data. The default is: true.", "true"))
    val launcherArgs = new java.util.HashMap[String,String]()
    // The launcher runs `QCParser.pl` under the "perl" launcher type, with the script name passed
    // through the `file` argument.
    launcherArgs.put("file", "QCParser.pl")
    addLauncher(_makeLauncher("perl", launcherArgs, component))
}
 
/**
 * Loads this bundle's data types through `DataTypeLoader`.
 */
def _loadBundleDataTypes() { DataTypeLoader.load() }

  // Builds the component from named arguments, falling back to the defaults
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this( summary=args.getOrElse("summary", null).asInstanceOf[Port],
paired=args.getOrElse("paired", true).asInstanceOf[Boolean],
_name=args.getOrElse("_name", null).asInstanceOf[String])
}
/**
 * Factories let callers build the component without `new`, with the same defaults as the
 * constructors.
 */
object QCParser {

  /**
 *
 * @param summary summary FASTQ file containing unpaired reads or the #1 mates for paired-end input.
 * @param paired paired A boolean for pair-end data. The default is: true.
 */
  @IgnoreName
   def apply(summary: Port, paired: Boolean =true, _name: String = null): QCParser = new QCParser(summary=summary, paired=paired, _name=_name)
  /**
   * Any key missing from the map falls back to its default. A `paired` value that is present but
   * not a Boolean, such as the string "true", makes the cast throw a ClassCastException.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): QCParser = new QCParser(args)
}
