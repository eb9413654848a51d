// Stand-in for the package members of the workflow engine's runtime, which is not here.
package org.galvino

import java.io.File
import org.galvino.runtime.{Network, Port, Record, SingleOutputStandIn}
import scala.language.implicitConversions

package object runtime {
  def getEnv(name: String): String = sys.env.getOrElse(name, "")

  def info(message: String): Unit = Console.err.println("INFO: " + message)

  /** The rows of a port's tab-separated table with a header line, by column name. */
  def iterCSV(port: Port): Seq[Map[String, String]] = {
    val rows = port.content().split("\r?\n").filter(_.nonEmpty).map(_.split("\t", -1).map(_.stripPrefix("\"").stripSuffix("\""))).toList
    rows.tail.map(row => rows.head.zip(row).toMap)
  }

  /** The keys and files of an array file (columns Key and File). */
  def iterArray(port: Port): Seq[(String, File)] = iterCSV(port).map(row => row("Key") -> new File(row("File")))

  /** An array of the record's ports, made by an instance named after the record. */
  def makeArray(record: Record): Port = new SingleOutputStandIn("org.galvino.runtime.makeArray", ("_name" -> record.name) +: record.toSeq)._1

  /** Instances made in body have their names prefixed by prefix. */
  def withName[T](prefix: String)(body: => T): T = {
    Network.prefixes = prefix :: Network.prefixes
    try body finally Network.prefixes = Network.prefixes.tail
  }

  /** A component with one output stands where its port is expected. */
  implicit def convertPort(component: Product1[Port]): Port = component._1

  /** The network built so far: each instance with its launcher, connections, parameters and file names. */
  def plan(): String = Network.instances.map { ci =>
    val component = ci.getComponent()
    val launcher = component.launchers.headOption.map(l => " [" + l.kind + " " + Option(l.args.get("file")).getOrElse(l.args.get("class")) + "]")
    val inputs = ci.inputs.map(c => "\n  in " + c.inPort.name + " <- " + c.source.name + "." + c.outPort.name +
      Option(c.outPort.key).map("[" + _ + "]").getOrElse("") + (if (c.forced) " (forced)" else ""))
    val after = ci.boundTo.map("\n  after " + _.name)
    val values = if (component.open) ci.parameterValues
      else component.parameters.map { case (name, p) => name -> ci.parameterValues.getOrElse(name, p.default) }
    val parameters = values.map { case (name, value) => "\n  param " + name + " = " + value }
    val files = ci.fileNames.map { case (port, file) => "\n  out " + port + " = " + file }
    ci.name + " = " + component.name + " " + component.version + launcher.getOrElse("") +
      (inputs ++ after ++ parameters ++ files).mkString
  }.mkString("", "\n", "\n")

  def printPlan(): Unit = print(plan())

  /** Starts a new, empty network. */
  def resetNetwork(): Unit = {
    Network.instances.clear()
    Network.names.clear()
  }
}
