/*
 * Wraps an R script that renames the columns of one CSV using old-name and new-name columns taken
 * from a second "reference" CSV, and produces the renamed CSV. It follows the same construction
 * sequence as the other component: interface setup, then instance creation, input wiring,
 * parameter values and registration, and finally exposure of the single output port. The input and
 * output ports share the name "csv".
 */
package galvino.sequencing

import galvino.builtin._
import java.io.File
import org.galvino.runtime.{ Component => Comp, _ }

/**
 * The constructor parameter is named _csv because the class declares a member val csv for the
 * output port, and Scala would reject a parameter and member with the same name.
 */
class CSVColRename @IgnoreName() (_csv: CSV, reference: CSV, oldNames: String = "", newNames: String = "", _name: String = null) extends Comp("galvino.sequencing.CSVColRename", "0.1", new File("/home/builder/galvino/bundles/sequencing/components/CSVColRename")) with Product1[CSV] {
  @IgnoreName
  def this(args: scala.collection.Map[String,Any]) = {
    // The map key "csv" feeds _csv. Every key is read with getOrElse, so a missing "csv" or
    // "reference" becomes null and fails on the connectTo calls below rather than here.
    this(args.getOrElse("csv", null).asInstanceOf[CSV], args.getOrElse("reference", null).asInstanceOf[CSV], args.getOrElse("oldNames", "").asInstanceOf[String], args.getOrElse("newNames", "").asInstanceOf[String], args.getOrElse("_name", null).asInstanceOf[String])
  }
  
  override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
    
    component.addPort(new org.galvino.core.network.InPort(component,"csv",1,"File containing columns to rename.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV"),false))
    component.addPort(new org.galvino.core.network.InPort(component,"reference",2,"File containing one column (<code>oldNames</code>) with the current names to replace, and another column (<code>newNames</code>) with the names to replace them with.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV"),false))
    // This reuses the name "csv" and number 1 of the input port, which is possible because in and
    // out ports are declared separately.
    component.addPort(new org.galvino.core.network.OutPort(component,"csv",1,"File with new column names.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV")))
   
    // An empty string is stored as is by the constructor; per the description, the script then
    // picks the first column for old names and the second for new names.
    component.addParameter(new org.galvino.core.network.Parameter("oldNames", org.galvino.core.network.ParameterType.fromString("string"), "Column of input <code>reference</code> containing (at least, a partial match to) the current names. Must be on the same row as the newName replacing it. If no value is given, the first column is selected by default.",""))
    component.addParameter(new org.galvino.core.network.Parameter("newNames", org.galvino.core.network.ParameterType.fromString("string"), "Column of input <code>reference</code> containing the new names. Must be on the same row as the oldName to replace. If no value is given, the second column is selected by default.",""))

   val launcherArgs = new java.util.HashMap[String,String]()
   launcherArgs.put("file", "renameCols.r")
   component.addLauncher(_makeLauncher("r", launcherArgs, component))
   
  }
  
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance
  _csv.componentInstance().connectTo(_ci,_csv.networkPort,_ci.getComponent().getInPort("csv"),_csv.isForced)
  // Unlike the optional input in the other component, reference is connected unconditionally, so
  // it must be non-null.
  reference.componentInstance().connectTo(_ci,reference.networkPort,_ci.getComponent().getInPort("reference"),reference.isForced)
  _ci.setParameterValue("oldNames",oldNames)
  _ci.setParameterValue("newNames",newNames)
  _addComponentInstance(_ci)
  
  /**
   * The out port name must equal the OutPort declared in _fillComponentInterface. _1 satisfies the
   * Product1[CSV] mixin.
   */
  val csv = new Port("csv",this,_ci)
  _addOutPort("csv",csv)
  val _1 = csv
  
  override protected def _loadBundleDataTypes(): Unit = {
    galvino.sequencing.types.DataTypeLoader.load()
  }
  
}

object CSVColRename  {
  /**
   * The companion apply keeps the _csv parameter name, so named calls must use _csv, while the map
   * form uses "csv".
   */
  @IgnoreName
  def apply(_csv: CSV, reference: CSV, oldNames: String = "", newNames: String = "", _name: String = null) = new CSVColRename(_csv, reference, oldNames, newNames, _name)
  @IgnoreName
  def apply(args: scala.collection.Map[String,Any]) = new CSVColRename(args)
}
