/*
 * Wraps a bash script as a workflow component that takes a credential file and optional CSV of
 * analysis UUIDs, and yields query results as text and CSV plus a folder of downloaded data.
 * Building an instance first runs the interface setup in _fillComponentInterface, which declares
 * ports, parameters, launcher and a resource requirement. The constructor body then creates the
 * component instance, wires the upstream outputs into its input ports, stores the scalar arguments
 * as parameter values and registers the instance. Last, it exposes the three output ports, which
 * are also reachable as _1 to _3. The map constructor and the companion apply methods all delegate
 * to the primary constructor.
 */
package galvino.sequencing

import galvino.builtin._
import java.io.File
import org.galvino.runtime.{ Component => Comp, _ }

class CGHubDownload @IgnoreName() (key: BinaryFile, analysisIds: CSV = null, cgquery: String, cgqueryOptions: String = "", gtdownloadOptions: String = "", outputLocation: String = "", queryOnly: Boolean = false, _name: String = null) extends Comp("galvino.sequencing.CGHubDownload", "0.1", new File("/home/builder/galvino/bundles/sequencing/components/CGHubDownload")) with Product3[TextFile, CSV, BinaryFolder] {
  @IgnoreName
  def this(args: scala.collection.Map[String,Any]) = {
    // Only "cgquery" is read with args(...), so a map without it throws NoSuchElementException.
    // Every other key falls back to the primary constructor's default. A missing "key" becomes
    // null, which then fails at the connectTo call on key.
    this(args.getOrElse("key", null).asInstanceOf[BinaryFile], args.getOrElse("analysisIds", null).asInstanceOf[CSV], args("cgquery").asInstanceOf[String], args.getOrElse("cgqueryOptions", "").asInstanceOf[String], args.getOrElse("gtdownloadOptions", "").asInstanceOf[String], args.getOrElse("outputLocation", "").asInstanceOf[String], args.getOrElse("queryOnly", false).asInstanceOf[Boolean], args.getOrElse("_name", null).asInstanceOf[String])
  }
  
  /**
   * The port names declared here must match the getInPort lookups and the Port names used in the
   * constructor body. Input ports are numbered 1–2 and output ports 1–3, independently of each
   * other.
   */
  override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
    
    component.addPort(new org.galvino.core.network.InPort(component,"key",1,"Credential file to use when attempting to communicate with CGHub.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("BinaryFile"),false))
    // The final flag is true here but false for "key", which matches the constructor connecting
    // analysisIds only when it is non-null.
    component.addPort(new org.galvino.core.network.InPort(component,"analysisIds",2,"Instead of querying, pick UUIDs of analysis sets from the \\\"analysis_id\\\" column of this file.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV"),true))
    component.addPort(new org.galvino.core.network.OutPort(component,"queryResults",1,"Text file output by cgquery, containing the analysis annotations.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("TextFile")))
    component.addPort(new org.galvino.core.network.OutPort(component,"queryResultCSV",2,"Text file output by cgquery, containing the analysis annotations.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV")))
    component.addPort(new org.galvino.core.network.OutPort(component,"data",3,"Folder containing the data sets. Notice that this will be huge!",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("BinaryFolder")))
   
    // Unlike the other parameters, this one is registered with a null default rather than "".
    component.addParameter(new org.galvino.core.network.Parameter("cgquery", org.galvino.core.network.ParameterType.fromString("string"), "Query as in: https://cghub.ucsc.edu/docs/user/query.html . For example, disease_abbr=SKCM&amp;library_strategy=(RNA-Seq)&amp;platform=ILLUMINA",null))
    component.addParameter(new org.galvino.core.network.Parameter("cgqueryOptions", org.galvino.core.network.ParameterType.fromString("string"), "Options expanded to the cgquery command line.",""))
    component.addParameter(new org.galvino.core.network.Parameter("gtdownloadOptions", org.galvino.core.network.ParameterType.fromString("string"), "Options expanded to the gtdownload command line.",""))
    component.addParameter(new org.galvino.core.network.Parameter("outputLocation", org.galvino.core.network.ParameterType.fromString("string"), "If non-empty, the results are downloaded here. If a dataset exists, it is not downloaded again.",""))
    // The default is the string "false", while the constructor later stores a Boolean value for
    // this parameter.
    component.addParameter(new org.galvino.core.network.Parameter("queryOnly", org.galvino.core.network.ParameterType.fromString("boolean"), "Set true to query only. Output folder will be empty.","false"))

   val launcherArgs = new java.util.HashMap[String,String]()
   launcherArgs.put("file", "main.bash")
   component.addLauncher(_makeLauncher("bash", launcherArgs, component))
   
    val req=new org.galvino.core.network.Requirement(null, null, null, false)
    req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "GeneTorrent"))
    component.addRequires(req)
    
  }
  
  /**
   * _ci is used by every following step, so those steps must stay after this line.
   */
  override val _componentInstance = _makeComponentInstance(_name)
  private val _ci = _componentInstance
  key.componentInstance().connectTo(_ci,key.networkPort,_ci.getComponent().getInPort("key"),key.isForced)
  // When analysisIds is null, the port is simply left unconnected and no exception is raised.
  if (analysisIds!=null)
    analysisIds.componentInstance().connectTo(_ci,analysisIds.networkPort,_ci.getComponent().getInPort("analysisIds"),analysisIds.isForced)
  _ci.setParameterValue("cgquery",cgquery)
  _ci.setParameterValue("cgqueryOptions",cgqueryOptions)
  _ci.setParameterValue("gtdownloadOptions",gtdownloadOptions)
  _ci.setParameterValue("outputLocation",outputLocation)
  _ci.setParameterValue("queryOnly",queryOnly)
  // This registers the instance only after both input connections and all five parameter values
  // are set.
  _addComponentInstance(_ci)
  
  /**
   * _1, _2 and _3 follow the output port numbers 1, 2 and 3 and satisfy the Product3 mixin.
   */
  val queryResults = new Port("queryResults",this,_ci)
  _addOutPort("queryResults",queryResults)
  val _1 = queryResults
  val queryResultCSV = new Port("queryResultCSV",this,_ci)
  _addOutPort("queryResultCSV",queryResultCSV)
  val _2 = queryResultCSV
  val data = new Port("data",this,_ci)
  _addOutPort("data",data)
  val _3 = data
  
  /**
   * This shares the same bundle type loader as the other components in this package.
   */
  override protected def _loadBundleDataTypes(): Unit = {
    galvino.sequencing.types.DataTypeLoader.load()
  }
  
}

object CGHubDownload  {
  /**
   * These defaults mirror the primary constructor, so positional and named calls behave like
   * calling new directly.
   */
  @IgnoreName
  def apply(key: BinaryFile, analysisIds: CSV = null, cgquery: String, cgqueryOptions: String = "", gtdownloadOptions: String = "", outputLocation: String = "", queryOnly: Boolean = false, _name: String = null) = new CGHubDownload(key, analysisIds, cgquery, cgqueryOptions, gtdownloadOptions, outputLocation, queryOnly, _name)
  @IgnoreName
  def apply(args: scala.collection.Map[String,Any]) = new CGHubDownload(args)
}
