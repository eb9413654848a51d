/*
 * Wraps an R script as a pipeline component that merges two CSV tables, optionally filters rows
 * for NA values and collapses duplicate rows, then exposes the result on one output port named
 * "annot". The whole computation runs eagerly during construction: the constructor calls
 * Implementation.DataOverlap, extracts its result and registers it as an out port. Separately,
 * _fillComponentInterface describes the ports, parameters and R requirement to a repository. The
 * companion apply methods and the map-based constructor all end in the primary constructor.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools._
import java.io.File
import galvino.sequencing.types._
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime._

import scala.collection.JavaConversions._

class DataOverlap @IgnoreName() (annot1 : CSV, annot2 : CSV, pairedKeys : String = "", ColumnsNotNA : String = "", ColumnsNum : Int = 1, collapseBy : String = "", _name : String = null)
  extends Component("galvino.sequencing.DataOverlap", "1.0", new File("/home/builder/galvino/bundles/sequencing/functions/DataOverlap"))
  with Product1[CSV] {

  /**
   * Keys missing from the map fall back to the primary constructor's defaults, so a map without
   * "annot1" passes null. Each value is cast with asInstanceOf, so a value of the wrong type
   * throws ClassCastException.
   */
  @IgnoreName
  def this(args : scala.collection.Map[String, Any]) = this(
    args.getOrElse("annot1", null).asInstanceOf[CSV],
    args.getOrElse("annot2", null).asInstanceOf[CSV],
    args.getOrElse("pairedKeys", "").asInstanceOf[String],
    args.getOrElse("ColumnsNotNA", "").asInstanceOf[String],
    args.getOrElse("ColumnsNum", 1).asInstanceOf[Int],
    args.getOrElse("collapseBy", "").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String])

  private object Implementation {
    val _functionFolder = "/home/builder/galvino/bundles/sequencing/functions/DataOverlap/"

    def DataOverlap(annot1 : CSV, annot2 : CSV, pairedKeys : String = "", ColumnsNotNA : String = "", ColumnsNum : Int = 1, collapseBy : String = "") : (CSV) = {
      val script = INPUT("mergePairedColumns.r")
      // Every script argument is passed as a string, so ColumnsNum is converted first; for
      // example, 2 becomes "2".
      val Union = REvaluate(script=script, table1=annot1, table2=annot2, param1=pairedKeys, param2=ColumnsNotNA, param3=ColumnsNum.toString)
      // When NA filtering is requested, the unfiltered merged data is exported as well
      if (ColumnsNotNA != "") {
        OUTPUT(Union.outArray("allData"))
      }
      // Collapsing works on the table the R step has already produced, so any NA filtering happens
      // before collapse. When collapseBy is empty, the merged table passes through unchanged.
      val unionCollapsed = if (collapseBy != "") ExpandCollapse(Union.table, false, collapseBy).out else Union.table
      (unionCollapsed)
    }
  }

  override val _componentInstance = null
  /**
   * This runs while the object is being constructed, so it must come before annot and the out port
   * that are derived from it.
   */
  private val _result = Implementation.DataOverlap(annot1, annot2, pairedKeys, ColumnsNotNA, ColumnsNum, collapseBy)
  val annot = _extractFunctionResult(_result, "annot", 1)
  _addOutPort("annot", annot)
  /**
   * _1 fulfils Product1[CSV], so the instance can be used as a one-element product that holds its
   * output.
   */
  val _1 = annot

  override protected def _fillComponentInterface(component:NComponent, repository: Repository) : Unit = {component.setBundle(repository.getBundle("sequencing"));
  component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",(repository))
  component.addPort(new InPort(component,"annot1",1,"Dataset to merge and collapse.",ArrayStatus.FALSE,repository.getDataType("CSV"),false))
  component.addPort(new InPort(component,"annot2",2,"Dataset to merge and collapse.",ArrayStatus.FALSE,repository.getDataType("CSV"),false))
  component.addPort(new OutPort(component,"annot",1,"Union of datasets with selected columns collapsed.",ArrayStatus.FALSE,repository.getDataType("CSV")))
  // Parameter defaults are written as strings and mirror the constructor defaults, for example "1"
  // for ColumnsNum.
  component.addParameter(new Parameter("pairedKeys",ParameterType.fromString("string"),"Comma-seperated list of columns with non-matching names to merge between datasets. By default, the component will merge all columns with matching column names and any column pairs of this parameter. The format is strictly column(annot1)=column(annot2).",""))
  component.addParameter(new Parameter("ColumnsNotNA",ParameterType.fromString("string"),"Columns in either dataset that should be filtered for NA values. If empty, no filtering will be performed.",""))
  component.addParameter(new Parameter("ColumnsNum",ParameterType.fromString("int"),"Minimum number of ColumnsNotNA that should not have NA values to keep a row.","1"))
  component.addParameter(new Parameter("collapseBy",ParameterType.fromString("string"),"Comma-separated list of columns to collapse if all other column values in multiple rows are equal. These values can overlap with ColumnsNotNA values, as the filtering step happens before collapsing. If left empty, no collapsing of rows will occur.",""))
  /**
   * This requirement declares R as a manually provided resource, because the implementation
   * evaluates an R script.
   */
  var req : Requirement = null
req = new Requirement(null,null,null,false);
req.addResource(new RequirementResource(req,"manual","R"))
component.addRequires(req)
}
  override protected def _loadBundleDataTypes() : Unit = DataTypeLoader.load()
}

object DataOverlap {
  /**
   * Forwards every argument to the primary constructor, so callers can create the component
   * without new and still rely on the same defaults.
   */
  @IgnoreName
  def apply(annot1 : CSV, annot2 : CSV, pairedKeys : String = "", ColumnsNotNA : String = "", ColumnsNum : Int = 1, collapseBy : String = "", _name : String = null) : DataOverlap = new DataOverlap(annot1, annot2, pairedKeys, ColumnsNotNA, ColumnsNum, collapseBy, _name)

  @IgnoreName
  def apply(args : scala.collection.Map[String, Any]) : DataOverlap = new DataOverlap(args)
}
