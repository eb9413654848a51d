/*
 * Wraps an R script as a pipeline component that takes one CSV table listing dataset files.
 * Construction creates the component instance, connects the upstream CSV's port to this
 * component's "DBlist" in-port, and then registers the instance. The interface method declares the
 * bundle, that one input port, an R launcher and a requirement on the sqldf R package. The
 * companion apply methods and the map-based constructor all forward to the primary constructor.
 */
package galvino.sequencing

import galvino.builtin._
import org.galvino.core.network._
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}
import scala.collection.JavaConversions._

class CreateSQLiteDB @IgnoreName() (DBlist: CSV, _name: String=null) extends Component("galvino.sequencing.CreateSQLiteDB", "0.1", new java.io.File("/home/user/galvino/bundles/sequencing/components/CreateSQLiteDB")) {
	override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
	private val _ci = _componentInstance
	// The instance must exist before wiring, and DBlist must be non-null here, since its fields
	// are read directly.
	DBlist.componentInstance.connectTo(_ci, DBlist.networkPort, _ci.getComponent.getInPort("DBlist"), DBlist.isForced)
	_addComponentInstance(_ci)

	/**
	 * This fills in the component's declared interface: its bundle, instance class, one port,
	 * launcher and requirement.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: _root_.org.galvino.core.network.Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

		// The port name must match the "DBlist" lookup used when wiring in the constructor, or
		// that lookup finds no port.
		component.addPort(new InPort(component, "DBlist", 1, "Input table must contain a header, rows for each target prediction and target validated file to upload, and 5 tab-delimited columns. In turn, each target prediction and target validated file must contain tab-delimited columns headers, with at least one column containing a reference key that is shared with at least one other dataset file. For each row in the input table DBlist, the following information must be provided in this specific order: Table_Name (name of the dataset file when created in the database), DBname (name of destination database), Table_Path (absolute file path of the dataset file), DB_Destination_Folder (absolute file path to where the database will be stored), and Case-Sensitive Column Keys (column header(s) of the table to be made available for query).\\n\\nThere must be at least 1 row of content (1 dataset file) of the input DBlist after the header line.", ArrayStatus.FALSE, repository.getDataType("CSV"), false))

		val launcherArgs = new java.util.HashMap[String, String]
		launcherArgs.put("file","SQLiteDB_create.r")
		// The launcher runs the named R script file through the "r" launcher type.
		component.addLauncher(_makeLauncher("r", launcherArgs, component))

		val req = new Requirement(null, "http://cran.r-project.org/", null, false)
		req.addResource(new RequirementResource(req, "R-package", "sqldf"))
		component.addRequires(req)
	}
	override protected def _loadBundleDataTypes() { galvino.sequencing.types.DataTypeLoader.load() }
	/**
	 * Missing map keys become null: a missing "_name" behaves like the default, while a missing
	 * "DBlist" fails during wiring.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(args.getOrElse("DBlist", null).asInstanceOf[CSV], args.getOrElse("_name", null).asInstanceOf[String])
}

object CreateSQLiteDB {
	@IgnoreName
	def apply(DBlist: CSV, _name: String=null) = new CreateSQLiteDB(DBlist, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]) = new CreateSQLiteDB(args)
}
