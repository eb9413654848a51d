package galvino.sequencing

import galvino.builtin.INPUT
import org.galvino.runtime.{Port, plan, resetNetwork}
import org.junit.Before

/** Each test builds its workflow on a new network and reads the plan that the engine prints. */
trait WorkflowTest {
  @Before def newNetwork(): Unit = resetNetwork()

  /** An INPUT instance named name, on the file data/name. */
  def input(name: String): Port = INPUT("data/" + name, name).out

  /** The lines of the plan that describe one instance. */
  def node(instance: String): String = {
    val lines = plan().split("\n").dropWhile(!_.startsWith(instance + " = "))
    require(lines.nonEmpty, "No instance " + instance + " in the plan:\n" + plan())
    (lines.head +: lines.tail.takeWhile(_.startsWith("  "))).mkString("\n")
  }

  /** An instance's lines of the plan without its name, to compare two instances of one component. */
  def definition(instance: String): String = node(instance).stripPrefix(instance)

  /** The names of the instances in the plan, in the order added. */
  def instances(): Seq[String] = plan().split("\n").filterNot(_.startsWith("  ")).map(_.takeWhile(_ != ' ')).toSeq
}
