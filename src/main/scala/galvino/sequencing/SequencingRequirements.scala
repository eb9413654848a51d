/*
 * Defines a component with no ports or parameters whose interface holds only an installer
 * requirement and a launcher that runs a shell script named noop.sh. The constructor just creates
 * and registers the component instance. The companion object mirrors both constructors.
 */
package galvino.sequencing

import java.io._
import galvino.sequencing.types._
import org.galvino.core.network._
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}

class SequencingRequirements @IgnoreName() (_name: String = null) extends Component("galvino.sequencing.SequencingRequirements", "1.0", new File("/home/exampleuser/galvino/bundles/sequencing/components/SequencingRequirements")) {
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		_name = args.getOrElse("_name", null).asInstanceOf[String]
	)
	override val _componentInstance = _makeComponentInstance(_name)
	private val _ci: ComponentInstance = _componentInstance
	
	// No inputs, parameters or outputs are wired, so registering the instance is the only
	// construction step.
	_addComponentInstance(_ci)
	
	
	override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)		
		
		val launcherArgs = new java.util.HashMap[String, String]()
		launcherArgs.put("file", "noop.sh")
		component.addLauncher(_makeLauncher("bash", launcherArgs, component))
		
		var req: Requirement = null
		// This installer requirement is the single requirement declared, and it points to the same
		// bash script that the sequencing component above lists.
		req = new Requirement("installer", null, null, false)
		req.addResource(new RequirementResource(req, "bash", "install.bash"))
		component.addRequires(req)
		
	}
	
	override protected def _loadBundleDataTypes(): Unit = DataTypeLoader.load()
	
}

object SequencingRequirements {
	@IgnoreName
	def apply(_name: String = null) =
	new SequencingRequirements(_name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) =
	new SequencingRequirements(args)
}
