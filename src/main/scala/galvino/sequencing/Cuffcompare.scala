/*
 * Wraps an external comparison tool as a network component: the constructor creates a component
 * instance, connects the upstream ports passed in and sets five parameters on it. It then
 * registers the instance and exposes a single output port, arrayOut. The companion's two apply
 * methods and the map constructor all feed the same primary constructor. _fillComponentInterface
 * separately describes the component's ports, parameters, launcher and requirements to the core
 * network model, using the same port and parameter names that the constructor wires by string.
 */
package galvino.sequencing

import java.io.File
import java.util.HashMap
import org.galvino.core.network.{ArrayStatus, DataType, InPort, OutPort, Parameter, ParameterType, Requirement, TypeParameter}
import org.galvino.runtime.{Component, IgnoreName, Port}

object Cuffcompare {
/**
 * Named-argument factory; the two optional ports default to null, which the constructor treats as
 * not connected.
 */
@IgnoreName()
def apply(arrayIn:Port,reference_annotation:Port = null,seq_dir:Port = null,outprefix:String = "",help:Boolean = false,R:Boolean = false,contained:Boolean = false,verbose:Boolean = false,_name:String = null) = new Cuffcompare(arrayIn,reference_annotation,seq_dir,outprefix,help,R,contained,verbose,_name)

/**
 * Factory for callers holding settings as a name-to-value map, such as generic loaders.
 */
@IgnoreName()
def apply(args:scala.collection.Map[String,Any]) = new Cuffcompare(args)
}

/****************************** IMPLEMENTATION ******************************/

class Cuffcompare @IgnoreName()
  (arrayIn:Port,reference_annotation:Port = null,seq_dir:Port = null,outprefix:String = "",help:Boolean = false,R:Boolean = false,contained:Boolean = false,verbose:Boolean = false,_name:String = null)
extends Component("galvino.sequencing.Cuffcompare", "1.0", new File("/home/builder/galvino/bundles/sequencing/components/Cuffcompare")) with Product1[Port]
{
  /**
   * Each key matches a parameter name, and an absent key takes the same default as the primary
   * constructor. A missing "arrayIn" yields null, which makes the unconditional connect below
   * throw a NullPointerException. A value of the wrong type fails at asInstanceOf with a
   * ClassCastException.
   */
  @IgnoreName()
  def this(args:scala.collection.Map[String,Any]) = this(
arrayIn = args.getOrElse("arrayIn", null).asInstanceOf[Port],
reference_annotation = args.getOrElse("reference_annotation", null).asInstanceOf[Port],
seq_dir = args.getOrElse("seq_dir", null).asInstanceOf[Port],
outprefix = args.getOrElse("outprefix", "").asInstanceOf[String],
help = args.getOrElse("help", false).asInstanceOf[Boolean],
R = args.getOrElse("R", false).asInstanceOf[Boolean],
contained = args.getOrElse("contained", false).asInstanceOf[Boolean],
verbose = args.getOrElse("verbose", false).asInstanceOf[Boolean]
,_name = args.getOrElse("_name", null).asInstanceOf[String]  )
  


  // ---- constructor ----
  override val _componentInstance = _makeComponentInstance(_name)

  private val ciInstance = _componentInstance

  // arrayIn is connected without a null check. The upstream port's network port and isForced flag
  // are passed through to the named input.
  arrayIn.componentInstance.connectTo(ciInstance, arrayIn.networkPort, ciInstance.getComponent().getInPort("arrayIn"), arrayIn.isForced)
  // Optional inputs are connected only when supplied. This matches the final true flag these two
  // ports get in _fillComponentInterface.
  if (reference_annotation != null)
    reference_annotation.componentInstance.connectTo(ciInstance, reference_annotation.networkPort, ciInstance.getComponent().getInPort("reference_annotation"), reference_annotation.isForced)
  if (seq_dir != null)
    seq_dir.componentInstance.connectTo(ciInstance, seq_dir.networkPort, ciInstance.getComponent().getInPort("seq_dir"), seq_dir.isForced)

  // Every parameter is set, even at its default, and each name must match a Parameter declared in
  // _fillComponentInterface.
  ciInstance.setParameterValue("outprefix", outprefix)

  ciInstance.setParameterValue("help", help)

  ciInstance.setParameterValue("R", R)

  ciInstance.setParameterValue("contained", contained)

  ciInstance.setParameterValue("verbose", verbose)

  // The instance is registered only after its inputs and parameters are in place.
  _addComponentInstance(ciInstance)

  

  

  /**
   * The output is bound to both this wrapper and the instance, then published under the same name
   * that the OutPort declaration uses.
   */
  val arrayOut = new Port("arrayOut", this, ciInstance)
  _addOutPort("arrayOut", arrayOut)
  
  
  /**
   * Provides Product1's single element, so this wrapper reads as a one-element product whose value
   * is arrayOut.
   */
  val _1 = arrayOut
  // ---- /constructor ----

  

  override def _fillComponentInterface(component: org.galvino.core.network.Component, repository: org.galvino.core.network.Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

    // Both arrayIn and arrayOut use generic type T1, so the output array's element type follows
    // whatever type is bound to the input.
    component.addTypeParameter(new TypeParameter("T1", 1, null))

    // The numbers 1 to 3 are input positions. The final flag is false only for arrayIn, the one
    // input the constructor always connects.
    component.addPort(new InPort(component, "arrayIn", 1, "An array with the transcripts to be compared.", ArrayStatus.TRUE, DataType.buildGenericType("T1"), false))
    component.addPort(new InPort(component, "reference_annotation", 2, "An optional \\\"reference\\\" annotation GFF file. Each sample is matched against this file, and sample isoforms are \\n            tagged as overlapping, matching, or novel where appropriate. See the refmap and tmap output file descriptions below.", ArrayStatus.FALSE, repository.getDataType("GTF"), true))
    component.addPort(new InPort(component, "seq_dir", 3, "Causes cuffcompare to look into for fasta files with the underlying genomic sequences (one file per contig) \\n            against which your reads were aligned for some optional classification functions. For example, Cufflinks transcripts\\n            consisting mostly of lower-case bases are classified as repeats. Note that seq_dir must contain one fasta file per\\n            reference chromosome, and each file must be named after the chromosome, and have a .fa or .fasta extension.", ArrayStatus.FALSE, repository.getDataType("BinaryFolder"), true))
    component.addPort(new OutPort(component, "arrayOut", 1, "An array with all output files from cuffcompare. Check cuffcompare documentation for details.", ArrayStatus.TRUE, DataType.buildGenericType("T1")))
    
    // Defaults are given as strings: an empty prefix here, and "false" for the boolean parameters,
    // mirroring the constructor defaults.
    component.addParameter(new Parameter("outprefix", ParameterType.fromString("string"), "All output files created by Cuffcompare will have this prefix (e.g. outprefix.loci, outprefix.tracking, etc.). \\n            If this option is not provided the default output prefix being used is: \\\"cuffcmp\\\"", ""))
    component.addParameter(new Parameter("help", ParameterType.fromString("boolean"), "Prints the help message and exits.", "false"))
    component.addParameter(new Parameter("R", ParameterType.fromString("boolean"), "If -r was specified, this option causes cuffcompare to ignore reference transcripts that are not overlapped by any\\n             transcript in one of cuff1.gtf,...,cuffN.gtf. Useful for ignoring annotated transcripts that are not present in your \\n             RNA-Seq samples and thus adjusting the \\\"sensitivity\\\" calculation in the accuracy report written in the outprefix file", "false"))
    component.addParameter(new Parameter("contained", ParameterType.fromString("boolean"), "Enables the \\\"contained\\\" transcripts to be also written in the outprefix.combined.gtffile, with the attribute\\n             \\\"contained_in\\\" showing the first container transfrag found. By default, without this option, cuffcompare does not \\n             write in that file isoforms that were found to be fully contained/covered (with the same compatible intron structure) \\n             by other transfrags in the same locus.", "false"))
    component.addParameter(new Parameter("verbose", ParameterType.fromString("boolean"), "Print lots of status updates and other diagnostic information.", "false"))
    
    
      // The launcher is told which class and source file to run for the "java" launcher type.
      val launcherArgs = new HashMap[String,String]()
      launcherArgs.put("class", "Cuffcompare")
      launcherArgs.put("source", "Cuffcompare.java")
    component.addLauncher(_makeLauncher("java", launcherArgs, component))
    
    // Two requirements are registered: an unnamed one holding a "manual" resource and an
    // "installer" one holding a bash script. The variable is reused, so each requirement is added
    // before it is reassigned.
    var req:Requirement=null
    req = new org.galvino.core.network.Requirement(null, null, null, false)
    req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "Cufflinks"))
    component.addRequires(req)
    req = new org.galvino.core.network.Requirement("installer", null, null, false)
    req.addResource(new org.galvino.core.network.RequirementResource(req, "bash", "install.sh"))
    component.addRequires(req)
  }
  
  /**
   * Delegates loading of the bundle's data types to the sequencing bundle's DataTypeLoader.
   */
  override def _loadBundleDataTypes() {
    galvino.sequencing.types.DataTypeLoader.load()
  }
}
