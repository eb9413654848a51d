/*
 * Wraps an external sequence-search program as a workflow component with two FASTA inputs and one
 * CSV output. Construction creates a component instance, connects each input's upstream port to
 * the matching in-port, copies the six parameters onto the instance, registers it, and then
 * publishes the "result" port as the single Product1 element. The ports, typed parameters with
 * string defaults, bash launcher and installer requirement are declared in
 * _fillComponentInterface. The port and parameter names used during construction must match the
 * names declared there.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.microarray._
import org.galvino.runtime._

class Blast @IgnoreName() (query: FASTA, dbSeq: FASTA, sequenceType: String = "F", 
      dbName: String = "db", program: String = "blastn", 
      evalue: Double = 10.0, nProcessor: Int = 1, wordSize: Int = 0, _name: String = null)
  extends Component("galvino.sequencing.Blast", "1.0", new java.io.File("/home/user/galvino/bundles/sequencing/components/Blast")) with Product1[CSV]{

  /** Builds the component from named arguments; missing entries fall back to the defaults. */
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("query", null).asInstanceOf[FASTA],
    args.getOrElse("dbSeq", null).asInstanceOf[FASTA],
    args.getOrElse("sequenceType", "F").asInstanceOf[String],
    args.getOrElse("dbName", "db").asInstanceOf[String],
    args.getOrElse("program", "blastn").asInstanceOf[String],
    args.getOrElse("evalue", 10.0).asInstanceOf[Double],
    args.getOrElse("nProcessor", 1).asInstanceOf[Int],
    args.getOrElse("wordSize", 0).asInstanceOf[Int],
    args.getOrElse("_name", null).asInstanceOf[String])
  
  override val _componentInstance: org.galvino.core.network.ComponentInstance = _makeComponentInstance(_name)
  /**
   * This must stay after _componentInstance because Scala initializes vals in declaration order.
   * Moved above it, _ci would be null.
   */
  private val _ci = _componentInstance
  // Both inputs must be non-null because their component instances are dereferenced here, and the
  // map constructor's default for them is null. Each input's own forced flag is passed along with
  // its connection.
  query.componentInstance.connectTo(_ci, query.networkPort, _ci.getComponent().getInPort("query"), query.isForced())
  dbSeq.componentInstance.connectTo(_ci, dbSeq.networkPort, _ci.getComponent().getInPort("dbSeq"), dbSeq.isForced())
  _ci.setParameterValue("sequenceType", sequenceType)
  _ci.setParameterValue("dbName", dbName)
  _ci.setParameterValue("program", program)
  _ci.setParameterValue("evalue", evalue)
  _ci.setParameterValue("nProcessor", nProcessor)
  // Zero does not mean a word size of zero; the declared description says it selects the program's
  // default size.
  _ci.setParameterValue("wordSize", wordSize)
  _addComponentInstance(_ci)

  /** Component output port 'result'. Detailed information for the aligned records.  */
  val result = new Port("result", this, _ci)
  // This name has to match the OutPort declared in _fillComponentInterface.
  _addOutPort("result", result)
  
  /**
   * Makes result the one element of Product1[CSV].
   */
  val _1 = result  

/**
 * Declares the static interface against the repository. In-ports are numbered 1 and 2, while the
 * out-port has its own numbering starting at 1.
 */
override protected def _fillComponentInterface(component: NComponent, repository: org.galvino.core.network.Repository): Unit = {
  component.setBundle(repository.getBundle("sequencing"))
  component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
  component.addPort(new org.galvino.core.network.InPort(component, "query", 1, "Short sequences in fasta format.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
  component.addPort(new org.galvino.core.network.InPort(component, "dbSeq", 2, "Search set for sequence database.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("FASTA"), false))
  component.addPort(new org.galvino.core.network.OutPort(component, "result", 1, "Detailed information for the aligned records.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV")))
  component.addParameter(new org.galvino.core.network.Parameter("sequenceType", org.galvino.core.network.ParameterType.fromString("string"), "The type of database sequences. \\n            'F' (nucleotide) or 'T' (protein).", "F"))
  component.addParameter(new org.galvino.core.network.Parameter("dbName", org.galvino.core.network.ParameterType.fromString("string"), "The name of sequence database.", "db"))
  component.addParameter(new org.galvino.core.network.Parameter("program", org.galvino.core.network.ParameterType.fromString("string"), "Blast program name. It can be one of 'blastn', 'blastp', \\n        'blastx', 'tblastn' and 'tblastx'. 'blastn' is for searching \\n        a nucleotide database using a nucleotide query; 'blastp' is \\n        for searching protein database using a protein query; 'blastx'\\n        is for searching protein database using a translated nucleotide \\n        query; 'tblastn' is for searching translated nucleotide database \\n        using a protein query; 'tblastx' is for searching translated \\n        nucleotide database using a translated nucleotide query.", "blastn"))
  // Numeric defaults are declared as strings. Keep them in step with the constructor defaults, for
  // example "10" here versus 10.0 above.
  component.addParameter(new org.galvino.core.network.Parameter("evalue", org.galvino.core.network.ParameterType.fromString("float"), "Expectation value. The default is 10.", "10"))
  component.addParameter(new org.galvino.core.network.Parameter("nProcessor", org.galvino.core.network.ParameterType.fromString("int"), "Number of processors to use.", "1"))
  component.addParameter(new org.galvino.core.network.Parameter("wordSize", org.galvino.core.network.ParameterType.fromString("int"), "Word size, default if zero (blastn 11, megablast 28, all others 3).", "0"))

  // The launcher gets the name of the script to run from the "file" entry.
  val launcherArgs = new java.util.HashMap[String, String]()
  launcherArgs.put("file", "blastcomp.sh")
  component.addLauncher(_makeLauncher("bash", launcherArgs, component))
  var req: org.galvino.core.network.Requirement = null

  // This is a single requirement of kind installer, with one resource that runs install.sh through
  // bash.
  req = new org.galvino.core.network.Requirement("installer", null, null, false)
  req.addResource(new org.galvino.core.network.RequirementResource(req, "bash", "install.sh"))
  component.addRequires(req)
}

  override protected def _loadBundleDataTypes(): Unit = {
    types.DataTypeLoader.load()
  }
}

object Blast{

  @IgnoreName
  def apply(query: FASTA, dbSeq: FASTA, sequenceType: String = "F", dbName: String = "db", program: String = "blastn", evalue: Double = 10.0, nProcessor: Int = 1, wordSize: Int = 0, _name: String = null) = new Blast(query, dbSeq, sequenceType, dbName, program, evalue, nProcessor, wordSize, _name) 

  /**
   * Missing keys take the primary constructor's defaults, except query and dbSeq, which become
   * null.
   */
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = new Blast(args)

}
