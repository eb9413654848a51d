/*
 * Wraps one summarization step as a network component, taking a CSV input and producing a
 * summarized CSV output. Construction creates a component instance, wires the upstream CSV's port
 * into its "data" in-port, pushes every argument in as a parameter value, then registers the
 * instance and its one out-port. _fillComponentInterface separately describes the component's
 * ports, parameters, Java launcher and jar requirement to a repository. The companion object gives
 * named-argument and map-based factories.
 */
package galvino.sequencing

import galvino.builtin._
import scala.collection.Map
import org.galvino.core.network._
import galvino.sequencing.types._
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}

class Summarization @IgnoreName() (data: CSV, method: String = "SUM", window: Double = 0.0, windowStep: Double = 0.0, windowStart: Int = 0, locationCol: String = "", keyCols: String = "", valueCols: String, resultCol: String = "", resultType: String = "float", _name: String = null) extends Component("galvino.sequencing.Summarization", "1.0", new java.io.File("/home/jdoe/galvino/bundles/sequencing/components/Summarization")) with Product1[CSV] {
  /**
   * Reads each argument from the map with the same defaults as the primary constructor, except
   * valueCols, which uses args(...) and so throws NoSuchElementException when the key is absent.
   * Each value must already have the declared type, or the cast fails with ClassCastException.
   */
  @IgnoreName
  def this(args: Map[String, Any]) = this(args.getOrElse("data", null).asInstanceOf[CSV], args.getOrElse("method", "SUM").asInstanceOf[String], args.getOrElse("window", 0.0).asInstanceOf[Double], args.getOrElse("windowStep", 0.0).asInstanceOf[Double], args.getOrElse("windowStart", 0).asInstanceOf[Int], args.getOrElse("locationCol", "").asInstanceOf[String], args.getOrElse("keyCols", "").asInstanceOf[String], args("valueCols").asInstanceOf[String], args.getOrElse("resultCol", "").asInstanceOf[String], args.getOrElse("resultType", "float").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
  /**
   * This must run before the statements below, since class-body vals initialize in order and _ci
   * would still be null otherwise.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance
  // Links the upstream component's output port to this instance's "data" in-port, carrying over
  // the upstream isForced flag.
  data.componentInstance.connectTo(_ci, data.networkPort, _ci.getComponent().getInPort("data"), data.isForced)
    // Each parameter name must match a Parameter declared in _fillComponentInterface; window and
    // windowStep go in as Double and windowStart as Int.
    _ci.setParameterValue("method", method)
    _ci.setParameterValue("window", window)
    _ci.setParameterValue("windowStep", windowStep)
    _ci.setParameterValue("windowStart", windowStart)
    _ci.setParameterValue("locationCol", locationCol)
    _ci.setParameterValue("keyCols", keyCols)
    _ci.setParameterValue("valueCols", valueCols)
    _ci.setParameterValue("resultCol", resultCol)
    _ci.setParameterValue("resultType", resultType)
  _addComponentInstance(_ci)
  /**
   * The name "summarization" has to agree with the OutPort declared in _fillComponentInterface and
   * with the key given to _addOutPort.
   */
  val summarization = new Port("summarization", this, _ci)
  _addOutPort("summarization", summarization)
  /**
   * Fills the Product1[CSV] slot, so the component can stand for its single output.
   */
  val _1 = summarization
  
  /**
   * Describes the component, not one instance, by looking up the "sequencing" bundle and the "CSV"
   * data type in the repository by name.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    // The port name "data" is the one the constructor resolves through getInPort("data").
    component.addPort(new InPort(component, "data", 1, "Input has values that are summarized abd the positions or the ids that values are summarized by.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new OutPort(component, "summarization", 1, "Summarized data.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    // The string defaults declared here mirror the Scala defaults ("SUM", "0", "float"). Both must
    // change together.
    component.addParameter(new Parameter("method", ParameterType.fromString("string"), """Method of summarization, possible values are AVERAGE, MEDIAN, MAX, MIN, SUM, COUNT, MULTIPLY""", """SUM"""))
    // The parameter types "float" and "int" line up with the Double and Int constructor
    // parameters.
    component.addParameter(new Parameter("window", ParameterType.fromString("float"), """Window size in summarization, window size is either from <i>locationCol</i> and if that is not specified, uses <i>row indices</i>.\n        \tIf not specified, uses ids in <i>keyCols</i>.""", """0"""))
    component.addParameter(new Parameter("windowStep", ParameterType.fromString("float"), """Length of sliding of the window.""", """0"""))
    component.addParameter(new Parameter("windowStart", ParameterType.fromString("int"), """From where window starts. -1 = the first location that is in input file.""", """0"""))
    component.addParameter(new Parameter("locationCol", ParameterType.fromString("string"), """Column that has the positions for <i>window</i>. If not specified, uses row indexes.""", """"""))
    component.addParameter(new Parameter("keyCols", ParameterType.fromString("string"), """Columns that have ids for grouping for summarization (same functionality as SQL GROUP BY). Comma-separated list is accepted.""", """"""))
    // A null default marks valueCols as required, matching the constructor parameter that has no
    // default.
    component.addParameter(new Parameter("valueCols", ParameterType.fromString("string"), """Columns that have the values for which summarization is calculated (Comma-separated list of column names).\n        \tSummarization is calculated for each column independently.""", null))
    component.addParameter(new Parameter("resultCol", ParameterType.fromString("string"), """Names of the result column in comma-separated list. If not given, same as valueCols.""", """"""))
    component.addParameter(new Parameter("resultType", ParameterType.fromString("string"), """int/float""", """float"""))
    // These entries are handed to _makeLauncher together with the launcher kind "java".
    val launcherArgs = new java.util.HashMap[String, String]()
    // The Java launcher runs class Summarize. It is loaded from Variation.jar, declared as a
    // requirement below.
    launcherArgs.put("class", "Summarize")
    component.addLauncher(this._makeLauncher("java", launcherArgs, component))
    // A single requirement built with null fields and false carries the jar resource and is
    // attached to the component.
    var req: Requirement = null
    req = new Requirement(null, null, null, false)
    req.addResource(new RequirementResource(req, "jar", "Variation.jar"))
    component.addRequires(req)
  }
  /**
   * Loads this bundle's data types through DataTypeLoader.
   */
  override protected def _loadBundleDataTypes() {
    DataTypeLoader.load()
  }
}

object Summarization {
  /**
   * Because valueCols comes after defaulted parameters, a caller must either pass every earlier
   * argument positionally or name it, as in Summarization(csv, valueCols = "a,b").
   */
  @IgnoreName
  def apply(data: CSV, method: String = "SUM", window: Double = 0.0, windowStep: Double = 0.0, windowStart: Int = 0, locationCol: String = "", keyCols: String = "", valueCols: String, resultCol: String = "", resultType: String = "float", _name: String = null) = new Summarization(data, method, window, windowStep, windowStart, locationCol, keyCols, valueCols, resultCol, resultType, _name)
  /**
   * Delegates to the map constructor, so a missing "valueCols" key fails there.
   */
  @IgnoreName
  def apply(args: Map[String, Any]): Summarization = new Summarization(args)
}
