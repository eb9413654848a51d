/*
 * Declares a pipeline component that reads an expression CSV and a reference CSV and produces a
 * stats CSV, with the computation run by the R script named in its launcher. Construction wires
 * both inputs to a new component instance, stores the three string parameters, registers the
 * instance and then exposes the stats output port. _fillComponentInterface declares the ports and
 * parameters that this wiring looks up by name.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types._
import java.io.File
import org.galvino.runtime.{Component, IgnoreName, Port}
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}

class ExpressionStats(expr: CSV,
 ref: CSV,
 refID: String = "",
 refGroup: String = "Treatment",
 exprID: String = "",
 _name: String = null)
extends Component("galvino.sequencing.ExpressionStats", "0.1", new File("/home/user/galvino/bundles/sequencing/components/ExpressionStats")) with Product1[CSV] {

   /**
    * _ci must be assigned before the wiring below, because Scala initialises class-body vals in
    * textual order and a later definition would still be null here.
    */
   override val _componentInstance = _makeComponentInstance(_name)
   private val _ci = _componentInstance

  // The in-port names looked up here must match those declared in _fillComponentInterface; each
  // connectTo call runs on the upstream instance and passes its own port and forced flag.
  expr.componentInstance.connectTo(_ci, expr.networkPort, _ci.getComponent.getInPort("expr"), expr.isForced)
  ref.componentInstance.connectTo(_ci, ref.networkPort, _ci.getComponent.getInPort("ref"), ref.isForced)
  // An empty string is stored as given; the parameter descriptions treat a blank value as "use the
  // first column".
  _ci.setParameterValue("refID", refID)
  _ci.setParameterValue("refGroup", refGroup)
  _ci.setParameterValue("exprID", exprID)
  _addComponentInstance(_ci)

 /**
  * Created only after the instance is registered, and bound to the same _ci; _1 supplies the
  * single element that Product1 requires.
  */
 val stats = new Port("stats", this, _ci)
 _addOutPort("stats", stats)
 val _1 = stats

  // An absent CSV key becomes null, which makes the connectTo calls throw NullPointerException.
  // Absent string keys fall back to the primary constructor's defaults, and a value of the wrong
  // type throws ClassCastException.
  @IgnoreName
  def this(args: collection.Map[String, Any]) = this(
    args.getOrElse("expr", null).asInstanceOf[CSV],
    args.getOrElse("ref", null).asInstanceOf[CSV],
    args.getOrElse("refID", "").asInstanceOf[String],
    args.getOrElse("refGroup", "Treatment").asInstanceOf[String],
    args.getOrElse("exprID", "").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String]
  )

  // The parameter defaults declared here mirror the constructor's defaults, for example
  // "Treatment" for refGroup.
  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

    component.addPort(new InPort(component, "expr", 1, "Expression matrix.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new InPort(component, "ref", 2, "CSV file containing sample names and treatment groups. Sample names must match column names of <code>expr</code>.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new OutPort(component, "stats", 1, "Rows of genes with columns containing the mean, median and standard deviation of its expression by treatment type.", ArrayStatus.FALSE, repository.getDataType("CSV")))

    component.addParameter(new Parameter("refID", ParameterType.fromString("string"), "Column name of <code>ref</code> file containing the reference names to match to the <code>expr</code> columns. If blank, the first column is used.", ""))
    component.addParameter(new Parameter("refGroup", ParameterType.fromString("string"), "Column name of <code>ref</code> file containing the treatment information corresponding to each sample ID. If blank, the component will look" + 
"for a \\\"Treatment\\\" column.", "Treatment"))
    component.addParameter(new Parameter("exprID", ParameterType.fromString("string"), "Column name of <code>expr</code> file containing the unique gene IDs that statistics are calculated for. If blank, the first column is used.", ""))

    // The launcher receives only the script name, under the key "file".
    val launcherArgs = new java.util.HashMap[String, String]
    launcherArgs.put("file", "ExpressionStats.r")
    component.addLauncher(_makeLauncher("r", launcherArgs, component))

    val req = new Requirement(null,null,null,false)
    req.addResource(new RequirementResource(req,"manual","R"))
    component.addRequires(req)
  }
  override protected def _loadBundleDataTypes() { DataTypeLoader.load() }
}
object ExpressionStats {
 /**
  * Forwards to the primary constructor unchanged, so its defaults apply.
  */
 @IgnoreName
 def apply(expr: CSV, ref: CSV, refID: String = "", refGroup: String = "Treatment", exprID: String = "", _name: String = null) = new ExpressionStats(expr, ref, refID, refGroup, exprID, _name)
 
 @IgnoreName
 def apply(args: collection.Map[String,Any]) = new ExpressionStats(args)
}
