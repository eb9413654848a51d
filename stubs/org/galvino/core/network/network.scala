// Stand-in for the workflow engine's network model (org.galvino.core.network), which is not here.
// Written from what the bundle's files call: it records the network that the components
// describe and makes the host's checks on it; it runs nothing.
package org.galvino.core.network

import scala.collection.mutable

class Bundle(val name: String)

class DataType(val name: String, val supertype: DataType, val kind: String, val extension: String)

object DataType {
  def buildGenericType(name: String): DataType = new DataType(name, null, null, null)
}

class Repository {
  private val bundles = mutable.LinkedHashMap[String, Bundle]()
  private val dataTypes = mutable.LinkedHashMap[String, DataType]()

  def getBundle(name: String): Bundle = bundles.getOrElseUpdate(name, new Bundle(name))

  def getDataType(name: String): DataType =
    dataTypes.getOrElse(name, throw new IllegalArgumentException("Unknown data type: " + name))

  def addDataType(name: String, supertype: String, kind: String, extension: String): DataType = {
    if (dataTypes.contains(name)) throw new IllegalArgumentException("Data type registered twice: " + name)
    val parent = if (supertype == null) null else dataTypes.getOrElse(supertype,
      throw new IllegalArgumentException("Supertype " + supertype + " of " + name + " is not registered"))
    val dataType = new DataType(name, parent, kind, extension)
    dataTypes(name) = dataType
    dataType
  }
}

object Repository {
  /** The one repository of this process: the data type loaders fill it, components read it. */
  val shared = new Repository
}

sealed abstract class ArrayStatus
object ArrayStatus {
  case object TRUE extends ArrayStatus
  case object FALSE extends ArrayStatus
}

class ParameterType private (val name: String)
object ParameterType {
  private val types = Seq("string", "int", "float", "boolean").map(name => name -> new ParameterType(name)).toMap
  def fromString(name: String): ParameterType =
    types.getOrElse(name, throw new IllegalArgumentException("Unknown parameter type: " + name))
}

class Parameter(val name: String, val parameterType: ParameterType, val doc: String, val default: String)

class TypeParameter(val name: String, val index: Int, val doc: String)

abstract class Port(val component: Component, val name: String, val index: Int, val doc: String,
                    val arrayStatus: ArrayStatus, val dataType: DataType)

class InPort(component: Component, name: String, index: Int, doc: String, arrayStatus: ArrayStatus,
             dataType: DataType, val optional: Boolean)
  extends Port(component, name, index, doc, arrayStatus, dataType)

/** key names one element of an array port, or is null for the whole port. */
class OutPort(component: Component, name: String, index: Int, doc: String, arrayStatus: ArrayStatus,
              dataType: DataType, val key: String = null)
  extends Port(component, name, index, doc, arrayStatus, dataType) {
  def element(key: String): OutPort = {
    val port: Port = this
    new OutPort(port.component, port.name, port.index, port.doc, port.arrayStatus, port.dataType, key)
  }
}

class Requirement(val symname: String, val url: String, val doc: String, val isOptional: Boolean) {
  val resources = mutable.ArrayBuffer[RequirementResource]()
  def addResource(resource: RequirementResource): Unit = resources += resource
}

class RequirementResource(val requirement: Requirement, val tag: String, val arg: String)

class Launcher(val kind: String, val args: java.util.Map[String, String])

/** A component's interface. An open one (the stand-ins of other bundles) takes any port or parameter. */
class Component(val name: String, val version: String) {
  var bundle: Bundle = null
  var instanceClass: String = null
  var open = false
  val inPorts = mutable.LinkedHashMap[String, InPort]()
  val outPorts = mutable.LinkedHashMap[String, OutPort]()
  val parameters = mutable.LinkedHashMap[String, Parameter]()
  val launchers = mutable.ArrayBuffer[Launcher]()
  val requirements = mutable.ArrayBuffer[Requirement]()
  val typeParameters = mutable.ArrayBuffer[TypeParameter]()

  def setBundle(bundle: Bundle): Unit = this.bundle = bundle
  def setInstanceClass(name: String, repository: Repository): Unit = instanceClass = name
  def addPort(port: Port): Unit = port match {
    case in: InPort => inPorts(in.name) = in
    case out: OutPort => outPorts(out.name) = out
  }
  def addParameter(parameter: Parameter): Unit = parameters(parameter.name) = parameter
  def addLauncher(launcher: Launcher): Unit = launchers += launcher
  def addRequires(requirement: Requirement): Unit = requirements += requirement
  def addTypeParameter(typeParameter: TypeParameter): Unit = typeParameters += typeParameter

  /** null where the component declares no such in-port. */
  def getInPort(name: String): InPort =
    if (open) inPorts.getOrElseUpdate(name, new InPort(this, name, inPorts.size + 1, null, ArrayStatus.FALSE, null, true))
    else inPorts.getOrElse(name, null)

  def getOutPort(name: String): OutPort =
    if (open) outPorts.getOrElseUpdate(name, new OutPort(this, name, outPorts.size + 1, null, ArrayStatus.FALSE, null))
    else outPorts.getOrElse(name, throw new IllegalArgumentException(this.name + " declares no out-port " + name))
}

case class Connection(source: ComponentInstance, outPort: OutPort, inPort: InPort, forced: Boolean)

class ComponentInstance(val name: String, component: Component) {
  val inputs = mutable.ArrayBuffer[Connection]()
  val parameterValues = mutable.LinkedHashMap[String, Any]()
  val fileNames = mutable.LinkedHashMap[String, String]()
  val boundTo = mutable.ArrayBuffer[ComponentInstance]()

  def getComponent(): Component = component

  def setParameterValue(name: String, value: Any): Unit = {
    if (!component.open && !component.parameters.contains(name))
      throw new IllegalArgumentException(component.name + " declares no parameter " + name)
    parameterValues(name) = value
  }

  /** Connects outPort of this instance to inPort of target. */
  def connectTo(target: ComponentInstance, outPort: OutPort, inPort: InPort, force: Boolean): Unit = {
    if (inPort == null)
      throw new IllegalArgumentException(target.getComponent().name + " declares no in-port for " + name + "." + outPort.name)
    target.inputs += Connection(this, outPort, inPort, force)
  }
}
