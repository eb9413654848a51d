// Stand-in for the workflow engine's runtime (org.galvino.runtime), which is not here. Written
// from what the bundle's files call: components build the workflow network in this process, with
// the host's checks, and plan() prints it. Components are not run, so the contents of their
// outputs are unknown, but for INPUT files, a StringInput's text and a PythonEvaluate's outputs,
// which the galvino.tools stand-in runs with python3 when one is read.
package org.galvino.runtime

import java.io.File
import org.galvino.core.network.{ComponentInstance, Launcher, OutPort, Repository}
import scala.collection.mutable
import scala.language.dynamics

class IgnoreName extends scala.annotation.StaticAnnotation

/** The network being built: its instances in the order added, and one interface per component. */
private[runtime] object Network {
  val instances = mutable.ArrayBuffer[ComponentInstance]()
  val names = mutable.Set[String]()
  var prefixes = List[String]()
  val components = mutable.Map[String, org.galvino.core.network.Component]()

  def uniqueName(base: String): String = {
    val name = prefixes.reverse.map(_ + "_").mkString + base
    val chosen = if (names(name)) Iterator.from(2).map(name + "_" + _).dropWhile(names).next() else name
    names += chosen
    chosen
  }
}

abstract class Component(componentName: String, version: String, folder: File) {
  type NComponent = org.galvino.core.network.Component

  protected val _componentInstance: ComponentInstance
  protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit
  protected def _loadBundleDataTypes(): Unit

  def canEqual(that: Any): Boolean = that != null && that.getClass == getClass

  /** The text of an out-port where the stand-in knows it before a run; None for most components. */
  def _content(outPort: String): Option[String] = None

  private lazy val networkComponent = Network.components.getOrElseUpdate(componentName, {
    _loadBundleDataTypes()
    val component = new NComponent(componentName, version)
    _fillComponentInterface(component, Repository.shared)
    component
  })

  protected def _makeComponentInstance(_name: String): ComponentInstance =
    new ComponentInstance(Network.uniqueName(if (_name != null) _name else componentName.split('.').last), networkComponent)

  protected def _addComponentInstance(ci: ComponentInstance): Unit = Network.instances += ci

  protected def _addOutPort(name: String, port: Port): Unit = networkComponent.getOutPort(name)

  protected def _makeLauncher(kind: String, args: java.util.HashMap[String, String], component: NComponent): Launcher =
    new Launcher(kind, args)

  /** The index-th (1-based) of a function's results: the port itself, or an element of its tuple. */
  protected def _extractFunctionResult[T](result: Any, name: String, index: Int): Port = result match {
    case tuple: Product => tuple.productElement(index - 1).asInstanceOf[Port]
    case port => port.asInstanceOf[Port]
  }

  def _filename(outPort: String, fileName: String): Unit = {
    networkComponent.getOutPort(outPort)
    _componentInstance.fileNames(outPort) = fileName
  }

  /** This instance runs only after the other component's. */
  def _bind(otherComponent: Component): Unit = _componentInstance.boundTo += otherComponent._componentInstance
}

class Port(val name: String, val component: Component, ci: ComponentInstance, key: String = null, forced: Boolean = false) {
  def componentInstance(): ComponentInstance = ci
  def networkPort: OutPort = {
    val port = ci.getComponent().getOutPort(name)
    if (key == null) port else port.element(key)
  }
  def isForced(): Boolean = forced
  def force: Port = new Port(name, component, ci, key, true)
  /** The element of this array port under key. */
  def apply(key: String): Port = new Port(name, component, ci, key, forced)
  /** The text this port holds, where the stand-in knows it (see Component._content), else an error. */
  def content(): String = component._content(name).getOrElse(
    throw new IllegalStateException("The content of " + this + " is known only after its component has run"))
  /** The text where known; for any other port, a reference to the text its component will write. */
  def textRead(): String = component._content(name).getOrElse("${" + this + "}")
  override def toString: String = ci.name + "." + name + (if (key == null) "" else "[" + key + "]")
}

/** Named ports under keys, which becomes an array where it is passed on. */
class Record(val name: String, entries: (String, Port)*) extends Iterable[(String, Port)] {
  private val ports = mutable.LinkedHashMap[String, Port](entries: _*)
  def update(key: String, value: Port): Unit = ports(key) = value
  def iterator: Iterator[(String, Port)] = ports.iterator
}

/**
 * Stand-in for a component of another bundle: it takes the arguments it is called with. A port, a
 * component with one output or a Record connects the in-port of the argument's name, any other
 * value sets a parameter; positional arguments are named in1, in2, ... Any name read off it is an
 * out-port.
 */
class StandInComponent(componentName: String, args: Seq[(String, Any)]) extends Component(componentName, "1.0", null) with Dynamic {
  private val positions = Iterator.from(1)
  private val namedArgs = args.map { case (name, value) => (if (name == "") "in" + positions.next() else name, value) }
  override protected val _componentInstance: ComponentInstance =
    _makeComponentInstance(namedArgs.collectFirst { case ("_name", name: String) => name }.orNull)
  /** The arguments that connect in-ports, by in-port name, in the order given. */
  protected val inputs: Seq[(String, Port)] = namedArgs.collect {
    case (name, port: Port) => name -> port
    case (name, record: Record) => name -> makeArray(record)
    case (name, component: Product1[_]) if component._1.isInstanceOf[Port] => name -> component._1.asInstanceOf[Port]
  }
  inputs.foreach { case (name, port) => connect(name, port) }
  for ((name, value) <- namedArgs if name != "_name" && value != null && !inputs.exists(_._1 == name))
    _componentInstance.setParameterValue(name, value)
  _addComponentInstance(_componentInstance)

  private def connect(inPort: String, port: Port): Unit =
    port.componentInstance().connectTo(_componentInstance, port.networkPort, _componentInstance.getComponent().getInPort(inPort), port.isForced())

  def selectDynamic(outPort: String): Port = {
    _componentInstance.getComponent().getOutPort(outPort)
    new Port(outPort, this, _componentInstance)
  }
  def applyDynamic(outPort: String)(key: String): Port = selectDynamic(outPort)(key)

  protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = component.open = true
  protected def _loadBundleDataTypes(): Unit = ()
}

/** A stand-in whose one output is out: it stands where a port is expected, and force forces out. */
class SingleOutputStandIn(componentName: String, args: Seq[(String, Any)])
  extends StandInComponent(componentName, args) with Product1[Port] {
  val _1: Port = selectDynamic("out")
  def force: Port = _1.force
}

/** Makes a stand-in from the arguments of each call, named or positional. */
class StandInFactory[C](make: Seq[(String, Any)] => C) extends Dynamic {
  def applyDynamicNamed(method: String)(args: (String, Any)*): C = make(args)
  def applyDynamic(method: String)(args: Any*): C = make(args.map(("", _)))
}
