/*
 * Wraps an external bash script as a node in a galvino component network: it takes one upstream
 * CSV port and two threshold parameters, and exposes four CSV output ports. Construction makes the
 * component instance, wires the upstream port into its "methCall" input, sets the parameters,
 * registers the instance, and then creates and registers the outputs. _fillComponentInterface
 * separately declares the same ports, parameters and launcher against a Repository. The companion
 * object and the map-based constructor are alternative entry points that share the same defaults.
 */
package galvino.sequencing

import org.galvino.core.network.{ ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository }
import org.galvino.runtime.{ Component, IgnoreName, Port }
import galvino.sequencing.types.DataTypeLoader

import java.io.{ File => JFile }

class SelcetMethContext @IgnoreName() (methCall: Port,coverage: Int = 10,methPerc: Double = 0.5, 
     _name: String = null) extends Component("galvino.sequencing.SelcetMethContext","1.0",new JFile("/home/user/galvino/bundles/sequencing/components/SelectMethContext")) with Product4[Port,Port,Port,Port] {
  /**
   * Everything below depends on this instance, so it has to be created before any wiring,
   * parameter setting or port creation.
   */
  val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance
  // The upstream port's own instance makes the connection into our "methCall" input, and its
  // forced flag is passed through unchanged. A null methCall is dereferenced here.
  methCall.componentInstance.connectTo(_ci, methCall.networkPort, _ci.getComponent().getInPort("methCall"), methCall.isForced)
  // These values are applied as given, with no range check; methPerc is documented as a fraction
  // from 0 to 1.
  _ci.setParameterValue("coverage", coverage)
  _ci.setParameterValue("methPerc", methPerc)
  _addComponentInstance(_ci)
  val cpg: Port = new Port("cpg", this, _ci)

  // Each output is registered under the name the interface declares. The Product4 accessors return
  // them in the same 1 to 4 order as the declared port indices.
  _addOutPort("cpg", cpg)

  def _1: Port = cpg
  val chg: Port = new Port("chg", this, _ci)

  _addOutPort("chg", chg)

  def _2: Port = chg
  val chh: Port = new Port("chh", this, _ci)

  _addOutPort("chh", chh)

  def _3: Port = chh
  val statistics: Port = new Port("statistics", this, _ci)

  _addOutPort("statistics", statistics)

  def _4: Port = statistics
  /**
   * Declares the interface the instance is checked against: one input, four outputs and two
   * parameters. The default strings "10" and "0.5" match the constructor defaults.
   */
  def _fillComponentInterface(component: org.galvino.core.network.Component, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "methCall", 1, "File containing the methylation percentages obtained from after the methylation calling (MethCalling function), containing a column wth the context at which methylation occurs (i.e., either CpG, CHG or CHH, where H can be A, T or C).", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
    component.addPort(new OutPort(component, "cpg", 1, "CSV file containing all cytosines (methylated or not) at CpG context.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "chg", 2, "CSV file containing all cytosines (methylated or not) at CpG context.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "chh", 3, "CSV file containing all cytosines (methylated or not) at CpG context.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addPort(new OutPort(component, "statistics", 4, "CSV file containing the percentage of methylation occuring at CpG, CHG and CHH context. In this case only the methylated cytosines are considered in the analysis.", ArrayStatus.FALSE, repository.getDataType("CSV")))
    component.addParameter(new Parameter("coverage", ParameterType.fromString("int"), "Minimum read coverage a cytosine needs to have in order for its methylation percentage to be considered reliable. If the coverage is under this threshold the cytosine will still appear in the the context file but it will not be used to compute the statistics.", "10"))
    component.addParameter(new Parameter("methPerc", ParameterType.fromString("float"), "Minimum methylation percentage a cytosine needs to have in order to be considered methylated. If the methylation percentage is under this threshold the cytosine will still appear in the the context file but it will not be used to compute the statistics. The percentage is represented by values between 0 and 1.", "0.5"))
    val launcherArgs = new java.util.HashMap[String, String]()
    launcherArgs.put("file", "SelectMethContext.sh")
    // The launcher runs SelectMethContext.sh through bash.
    component.addLauncher(_makeLauncher("bash", launcherArgs, component))
  }
  def _loadBundleDataTypes(): Unit = DataTypeLoader.load

  /**
   * A key that is missing falls back to the same defaults as the primary constructor. A value of
   * the wrong runtime type fails in asInstanceOf, and a missing "methCall" becomes null, which
   * fails when it is wired.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    methCall = args.getOrElse("methCall", null).asInstanceOf[Port],
    coverage = args.getOrElse("coverage", 10).asInstanceOf[Int],
    methPerc = args.getOrElse("methPerc", 0.5).asInstanceOf[Double],
    _name = args.getOrElse("_name", null).asInstanceOf[String])
}
object SelcetMethContext{

  @IgnoreName
  def apply(methCall: Port, coverage: Int = 10, methPerc: Double = 0.5, 
     _name: String = null) = new SelcetMethContext(methCall, coverage, methPerc, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new SelcetMethContext(args)

}
