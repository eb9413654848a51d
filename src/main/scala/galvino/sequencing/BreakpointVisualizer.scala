/*
 * Wraps an R script as a workflow component that turns copy-number and rearrangement tables into a
 * LaTeX fragment. Construction creates the instance, connects both CSV inputs to in-ports looked
 * up by name, sets binwidth, registers the instance and publishes "report" as the single Product1
 * element. _fillComponentInterface declares the matching ports and parameter, an r launcher and
 * three requirements: R itself plus two R packages.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools._
import org.galvino.runtime._

class BreakpointVisualizer @IgnoreName() (cna: CSV, rearrangements: CSV, binwidth: Int = 100000, _name: String = null)
  extends Component("galvino.sequencing.BreakpointVisualizer", "0.1.1", new java.io.File("/home/user/galvino/bundles/sequencing/components/BreakpointVisualizer")) with Product1[Latex]{

  /** Builds the component from named arguments; missing entries fall back to the defaults. */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("cna", null).asInstanceOf[CSV],
    args.getOrElse("rearrangements", null).asInstanceOf[CSV],
    args.getOrElse("binwidth", 100000).asInstanceOf[Int],
    args.getOrElse("_name", null).asInstanceOf[String])
  
  override val _componentInstance: org.galvino.core.network.ComponentInstance = _makeComponentInstance(_name)
  /**
   * This must follow _componentInstance because vals initialize in order. Reordered, _ci would be
   * null.
   */
  private val _ci = _componentInstance
  // cna and rearrangements must be non-null, since their component instances are dereferenced. The
  // map constructor yields null when a key is missing.
  cna.componentInstance.connectTo(_ci, cna.networkPort, _ci.getComponent().getInPort("cna"), cna.isForced())
  rearrangements.componentInstance.connectTo(_ci, rearrangements.networkPort, _ci.getComponent().getInPort("rearrangements"), rearrangements.isForced())
  // Bin width is in base pairs, and the default is 100000. Smaller bins give finer histograms but
  // are slower.
  _ci.setParameterValue("binwidth", binwidth)
  _addComponentInstance(_ci)

  /** Component output port 'report'. The visualizations as a Latex fragment.  */
  val report = new Port("report", this, _ci)
  // The name must match the OutPort "report" declared in the interface.
  _addOutPort("report", report)
  val _1 = report  

override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository): Unit = {
  component.setBundle(repository.getBundle("sequencing"))
  component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
  component.addPort(new org.galvino.core.network.InPort(component, "cna", 1, "Copy-number aberration data.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV"), false))
  component.addPort(new org.galvino.core.network.InPort(component, "rearrangements", 2, "Chromosomal rearrangement data, i.e. translocations and\\n                inversions.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV"), false))
  component.addPort(new org.galvino.core.network.OutPort(component, "report", 1, "The visualizations as a Latex fragment.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("Latex")))
  // The declared default "100000" mirrors the constructor default; change both together.
  component.addParameter(new org.galvino.core.network.Parameter("binwidth", org.galvino.core.network.ParameterType.fromString("int"), "Width of bins for histogram in bp. Small bins can be slow to\\n                compute.", "100000"))

  val launcherArgs = new java.util.HashMap[String, String]()
  launcherArgs.put("file", "BreakpointVisualizer.r")
  component.addLauncher(_makeLauncher("r", launcherArgs, component))
  var req: org.galvino.core.network.Requirement = null

  // req is reassigned for each dependency, so every addRequires call receives its own
  // Requirement object.
  req = new org.galvino.core.network.Requirement(null, "http://www.r-project.org/", null, false)
  req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "R"))
  component.addRequires(req)

  req = new org.galvino.core.network.Requirement(null, null, null, false)
  // Each R package gets its own Requirement holding one R-package resource.
  req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "ggplot2"))
  component.addRequires(req)

  req = new org.galvino.core.network.Requirement(null, null, null, false)
  req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "gridExtra"))
  component.addRequires(req)
}

  override protected def _loadBundleDataTypes(): Unit = {
    types.DataTypeLoader.load()
  }
}

object BreakpointVisualizer{

  @IgnoreName
  def apply(cna: CSV, rearrangements: CSV, binwidth: Int = 100000, _name: String = null) = new BreakpointVisualizer(cna, rearrangements, binwidth, _name) 

  /**
   * Missing keys fall back to binwidth 100000 and null for the other arguments.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new BreakpointVisualizer(args)

}
