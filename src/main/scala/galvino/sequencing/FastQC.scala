/*
 * Wraps an external FASTQ quality-control tool as a network component. The overridden interface
 * hook declares its bundle, ports, parameters, Java launcher and jar and installer requirements.
 * Construction then creates an instance, connects the input FASTQ ports to it, stores the
 * parameter values, registers it, and exposes four output ports. The companion object and a
 * map-based constructor give two further ways to build it, and both end in the primary
 * constructor. The outputs double as _1 to _4 so that an instance is also a four-element product.
 */
package galvino.sequencing

import org.galvino.core.network.{ArrayStatus, ComponentInstance, InPort, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import org.galvino.runtime.{Component, IgnoreName, Port}
import galvino.builtin._
import galvino.tools._
import scala.collection.JavaConversions._
import galvino.sequencing.types.DataTypeLoader
/**
 * The defaults here must stay equal to the default strings declared for each Parameter below and
 * to the fallbacks in the map constructor, or callers will see different behaviour depending on
 * how they build it.
 */
class FastQC @IgnoreName() (read: FASTQ, mate: FASTQ = null, interactive: Boolean = false, clean: Boolean = true, sectionType: String = "subsection", suffix: String = "", pagebreak: Boolean = true, _name: String = null) extends Component("galvino.sequencing.FastQC", "2.0", new java.io.File("/home/user/galvino/bundles/sequencing/components/FastQC")) with Product4[TextFile,Latex,CSV,BinaryFolder] {
  /**
   * A null _name is passed straight through when no name is given.
   */
  override val _componentInstance: ComponentInstance = _makeComponentInstance(_name)
  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
     // Ports are numbered 1 and 2 in declaration order. The last flag is false for read and true
     // for mate, which matches mate being the one input the constructor lets be null.
     component.addPort(new InPort(component,"read",1,"FASTQ file containing unpaired reads or the #1 mates for paired-end input.",ArrayStatus.FALSE,repository.getDataType("FASTQ"),false))
    component.addPort(new InPort(component,"mate",2,"FASTQ file containing the #2 mates for paired-end input.",ArrayStatus.FALSE,repository.getDataType("FASTQ"),true))
    // summary is the only output declared as an array, keyed by input name as its description
    // says.
    component.addPort(new OutPort(component,"summary",1,"An array with summary files on the qualities of \\n\\t\\t  each input sequence file. The key should be 'read'\\n\\t\\t  and 'mate' for pair-end reads and only 'read' for \\n\\t\\t  single end.",ArrayStatus.TRUE,repository.getDataType("TextFile")))
    component.addPort(new OutPort(component,"report",2,"A latex report on the sequence quality.",ArrayStatus.FALSE,repository.getDataType("Latex")))
    component.addPort(new OutPort(component,"extra",3,"A CSV file records with extra information.",ArrayStatus.FALSE,repository.getDataType("CSV")))
    component.addPort(new OutPort(component,"folder",4,"Original output folder from FastQC, if clean parameter is set to true this folder will be empty.",ArrayStatus.FALSE,repository.getDataType("BinaryFolder")))
    // Parameter defaults are stored as strings, so "false" here corresponds to the Boolean default
    // false in the constructor.
    component.addParameter(new Parameter("interactive",ParameterType.fromString("boolean"),"A boolean demonstrates if it will be run in an interactive way.\\n\\t\\t The default is: false. No graphic interface will be displayed.","false"))
    component.addParameter(new Parameter("clean",ParameterType.fromString("boolean"),"A boolean for cleaning all meta data. If you want to have the html report or input the output folder to QCFasta then set it to false.","true"))
    component.addParameter(new Parameter("sectionType",ParameterType.fromString("string"),"Type of LaTeX section: usually one of section, subsection or subsubsection. \\n\\t\\t  No section statement is written if sectionTitle is empty.","subsection"))
    component.addParameter(new Parameter("suffix",ParameterType.fromString("string"),"A string to be added to the figure folders in latex report.",""))
    component.addParameter(new Parameter("pagebreak",ParameterType.fromString("boolean"),"Determines if the result document should end with a page break.","true"))
    // The launcher is told which class and source file to use for the Java launch.
    val launcherArgs_javaLauncher = new java.util.HashMap[String,String]()
    launcherArgs_javaLauncher.put("class","FastQC")
    launcherArgs_javaLauncher.put("source","FastQC.java")
    component.addLauncher(_makeLauncher("java",launcherArgs_javaLauncher,component))
    // The same variable is reused for four separate Requirement objects. Each one is added to the
    // component before req is reassigned, so that order must be kept.
    var req: Requirement = null
    req = new Requirement(null,null,null,false)
    req.addResource(new RequirementResource(req,"jar","jbzip2-0.9.jar"))
    component.addRequires(req)
    req = new Requirement(null,null,null,false)
    req.addResource(new RequirementResource(req,"jar","sam-1.32.jar"))
    component.addRequires(req)
    req = new Requirement(null,null,null,false)
    req.addResource(new RequirementResource(req,"jar","rnaSeq.jar"))
    component.addRequires(req)
    // Unlike the three jar requirements, this one carries "installer" as its first argument and a
    // bash script as its resource.
    req = new Requirement("installer",null,null,false)
    req.addResource(new RequirementResource(req,"bash","install.sh"))
    component.addRequires(req)
   }
  override protected def _loadBundleDataTypes(): Unit =
   DataTypeLoader.load()
  private val _ci = _componentInstance
  // read is dereferenced unconditionally, so a null read, such as a map without a "read" key,
  // throws a NullPointerException here.
  read.componentInstance.connectTo(_ci, read.networkPort, _ci.getComponent.getInPort("read"), read.isForced)
  // The mate input is optional and only connected when given
  if (mate!=null) mate.componentInstance.connectTo(_ci, mate.networkPort, _ci.getComponent.getInPort("mate"), mate.isForced)
  // Parameter values are stored after the inputs are wired and before the instance is registered
  // by _addComponentInstance.
  _ci.setParameterValue("interactive", interactive)
  _ci.setParameterValue("clean", clean)
  _ci.setParameterValue("sectionType", sectionType)
  _ci.setParameterValue("suffix", suffix)
  _ci.setParameterValue("pagebreak", pagebreak)
  _addComponentInstance(_ci)
  /**
   * Each Port name must equal an OutPort name declared in the interface. _1 to _4 follow the
   * Product4 type order TextFile, Latex, CSV, BinaryFolder.
   */
  val summary: Port = new Port("summary",this,_ci)
  val _1 = summary
  _addOutPort("summary",summary)
  val report: Port = new Port("report",this,_ci)
  val _2 = report
  _addOutPort("report",report)
  val extra: Port = new Port("extra",this,_ci)
  val _3 = extra
  _addOutPort("extra",extra)
  val folder: Port = new Port("folder",this,_ci)
  val _4 = folder
  _addOutPort("folder",folder)

  /**
   * Missing keys fall back to the same defaults as the primary constructor. For example,
   * Map("read" -> r, "clean" -> false) yields interactive false, clean false and sectionType
   * "subsection". A value of the wrong type for a key fails in asInstanceOf.
   */
  @IgnoreName
  def this(args: scala.collection.Map[String,Any]) = this(
    args.getOrElse("read", null).asInstanceOf[FASTQ],
    args.getOrElse("mate", null).asInstanceOf[FASTQ],
    args.getOrElse("interactive", false).asInstanceOf[Boolean],
    args.getOrElse("clean", true).asInstanceOf[Boolean],
    args.getOrElse("sectionType", "subsection").asInstanceOf[String],
    args.getOrElse("suffix", "").asInstanceOf[String],
    args.getOrElse("pagebreak", true).asInstanceOf[Boolean],
    args.getOrElse("_name", null).asInstanceOf[String]
  )
}
object FastQC {
  @IgnoreName
  def apply(read: FASTQ, mate: FASTQ = null,interactive: Boolean = false,clean: Boolean = true,sectionType: String = "subsection",suffix: String = "",pagebreak: Boolean = true, _name: String = null) =
    new FastQC(read, mate,interactive,clean,sectionType,suffix,pagebreak, _name)
  @IgnoreName
  def apply(args: scala.collection.Map[String,Any]) =
    new FastQC(args)
}
