/*
 * Declares a pipeline component that filters an expression matrix CSV against a reference CSV and
 * outputs the matching subset as a CSV, with the work done by the R script named in its launcher.
 * Construction connects both inputs to a new component instance, stores subsetColumn, registers
 * the instance and then exposes the subset port. _fillComponentInterface declares the port and
 * parameter names that this wiring relies on.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types._
import java.io.File
import org.galvino.runtime.{Component, IgnoreName, Port}
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}

class ExpressionSubset(exprMatrix: CSV,
 reference: CSV,
 subsetColumn: String = "",
 _name: String = null)
extends Component("galvino.sequencing.ExpressionSubset", "0.1", new File("/home/user/galvino/bundles/sequencing/components/ExpressionSubset")) with Product1[CSV] {

   /**
    * Must precede the wiring below: class-body vals initialise in textual order.
    */
   override val _componentInstance = _makeComponentInstance(_name)
   private val _ci = _componentInstance

  // "exprMatrix" and "reference" must match the in-port names declared in _fillComponentInterface,
  // or the lookup cannot find the port.
  exprMatrix.componentInstance.connectTo(_ci, exprMatrix.networkPort, _ci.getComponent.getInPort("exprMatrix"), exprMatrix.isForced)
  reference.componentInstance.connectTo(_ci, reference.networkPort, _ci.getComponent.getInPort("reference"), reference.isForced)
  // A blank subsetColumn is kept; the parameter description says the first column is then used.
  _ci.setParameterValue("subsetColumn", subsetColumn)
  _addComponentInstance(_ci)

 val subset = new Port("subset", this, _ci)
 _addOutPort("subset", subset)
 val _1 = subset

  // An absent CSV key yields null, which makes connectTo throw NullPointerException. A missing
  // subsetColumn defaults to "", and a mistyped value throws ClassCastException.
  @IgnoreName
  def this(args: collection.Map[String, Any]) = this(
    args.getOrElse("exprMatrix", null).asInstanceOf[CSV],
    args.getOrElse("reference", null).asInstanceOf[CSV],
    args.getOrElse("subsetColumn", "").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String]
  )

  override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

    component.addPort(new InPort(component, "exprMatrix", 1, "Expression matrix.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new InPort(component, "reference", 2, "CSV file containing the subset of interest to filter from <code>exprMatrix</code>. Reference names should match that used in the exprMatrix.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new OutPort(component, "subset", 1, "Expression matrix subset.", ArrayStatus.FALSE, repository.getDataType("CSV")))

    component.addParameter(new Parameter("subsetColumn", ParameterType.fromString("string"), "Column name of <code>subset</code> file containing the reference names to match to the <code>exprMatrix</code>. If blank, the first column is used.", ""))

    val launcherArgs = new java.util.HashMap[String, String]
    launcherArgs.put("file", "ExpressionSubset.r")
    component.addLauncher(_makeLauncher("r", launcherArgs, component))

    // Declares a single requirement with one manual resource, R.
    val req = new Requirement(null,null,null,false)
    req.addResource(new RequirementResource(req,"manual","R"))
    component.addRequires(req)
  }
  override protected def _loadBundleDataTypes() { DataTypeLoader.load() }
}
object ExpressionSubset {
 @IgnoreName
 def apply(exprMatrix: CSV, reference: CSV, subsetColumn: String = "", _name: String = null) = new ExpressionSubset(exprMatrix, reference, subsetColumn, _name)
 
 /**
  * Delegates to the map constructor, so it has the same null and default handling.
  */
 @IgnoreName
 def apply(args: collection.Map[String,Any]) = new ExpressionSubset(args)
}
