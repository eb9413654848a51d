/*
 * Declares a component that reads one CSV of variant calls and yields an array of seed CSVs, which
 * a perl script named UtrSeq2Seeds.pl produces. The constructor connects the input, registers the
 * instance and exposes the single output as _1.
 */
package galvino.sequencing

import java.io.File
import java.util.HashMap

import galvino.builtin.CSV
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Repository}
import org.galvino.runtime.{Component, IgnoreName, Port}

class UtrSeq2Seeds @IgnoreName() (
    utrseq: CSV,
    _name: String = null)
  extends Component("galvino.sequencing.UtrSeq2Seeds", "1.0",
    new File("/home/exampleuser/anduril/bundles/sequencing/components/UtrSeq2Seeds"))
  with Product1[CSV] {

  /**
   * A missing "utrseq" key gives null, which then fails at the connectTo call below.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("utrseq", null).asInstanceOf[CSV],
    args.getOrElse("_name", null).asInstanceOf[String])

  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  private val _ci: ComponentInstance = _componentInstance

  // Connect the input to this instance
  utrseq.componentInstance.connectTo(_ci, utrseq.networkPort,
    _ci.getComponent.getInPort("utrseq"), utrseq.isForced)
  // There are no parameters to set, so the instance is registered straight after its one
  // connection.
  _addComponentInstance(_ci)

  val seeds = new Port("seeds", this, _ci)
  _addOutPort("seeds", seeds)
  val _1 = seeds

  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "utrseq", 1, "Variant calls from UTR region.", ArrayStatus.FALSE,
      repository.getDataType("CSV"), false))
    // ArrayStatus.TRUE makes this output an array of CSVs, while the input is a single CSV.
    component.addPort(new OutPort(component, "seeds", 1, "An array of seeds.", ArrayStatus.TRUE,
      repository.getDataType("CSV")))
    val launcherArgs = new HashMap[String, String]()
    launcherArgs.put("file", "UtrSeq2Seeds.pl")
    component.addLauncher(_makeLauncher("perl", launcherArgs, component))
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}

object UtrSeq2Seeds {
  @IgnoreName
  def apply(utrseq: CSV, _name: String = null): UtrSeq2Seeds =
    // The apply methods forward to the two constructors unchanged.
    new UtrSeq2Seeds(utrseq, _name)

  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]): UtrSeq2Seeds =
    new UtrSeq2Seeds(args)
}
