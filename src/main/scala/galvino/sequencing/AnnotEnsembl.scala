/*
 * Defines a workflow component whose single CSV output comes from chaining other components rather
 * than from a launcher of its own. REvaluate runs the biomart.r script against the chosen Ensembl
 * host and dataset. Folder2Array then picks the "ncrna.gff" files out of that script's output
 * folder, and Array2CSV packs them into a key-file CSV. The interface method declares the output
 * port, the three string parameters and the required R packages.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools.REvaluate
import org.galvino.runtime._
import scala.collection.Map
import galvino.sequencing.types.DataTypeLoader

/**
 * Mixing in Product1[CSV] together with the _1 alias lets callers take the single output as
 * task._1.
 */
class AnnotEnsembl @IgnoreName() (reference: String = "", ensembl_host: String = "feb2014.archive.ensembl.org", ensembl_dataset: String = "hsapiens_gene_ensembl", _name: String = null) extends Component("galvino.sequencing.AnnotEnsembl", "1.0", new java.io.File("/home/developer/galvino/bundles/sequencing/functions/AnnotEnsembl"))  with Product1[CSV] {
  /**
   * Left null because no instance of this component is created; the output is taken from the
   * composed pipeline in Implementation.
   */
  override val _componentInstance = null
  private object Implementation {
    val _functionFolder = "/home/developer/galvino/bundles/sequencing/functions/AnnotEnsembl/"
    /**
     * Returns the CSV produced by the last step, so each call builds a fresh three-step chain of
     * component instances.
     */
    def AnnotEnsembl(reference: String = "", ensembl_host: String = "feb2014.archive.ensembl.org", ensembl_dataset: String = "hsapiens_gene_ensembl"): CSV = {
      // The reference fasta path is passed to the R script as debug_fasta, and the attributes go
      // in as one comma-separated string.
      val transcripts = REvaluate(script=INPUT(path="biomart.r"), ensembl_attributes="ensembl_transcript_id,transcript_biotype, external_transcript_name", ensembl_host=ensembl_host, ensembl_dataset=ensembl_dataset, debug_fasta=reference)
      // Only files in REvaluate's first optional output folder that match "ncrna.gff" become array
      // elements.
      val annotate_miRBase_array = Folder2Array(folder=transcripts.optOut1, pattern="ncrna.gff")
      val annotate_miRBase = Array2CSV(array=annotate_miRBase_array.out)
      annotate_miRBase.out
    }
  }
  /**
   * Runs during construction, before annot is extracted from _result on the lines below, so this
   * order has to stay.
   */
  private val _result = Implementation.AnnotEnsembl(reference=reference, ensembl_host=ensembl_host, ensembl_dataset=ensembl_dataset)
  
 /** Accessor for the output port 'annot' */ 
  val annot = _extractFunctionResult(_result, "annot", 1)
 /** Registers the output port 'annot' */
 _addOutPort("annot", annot)

 /** Alias for the port 'annot' to make this output port selectable like a tuple field, e.g. task._1 */
  val _1 = annot

 /** Secondary constructor using a Map to hold the arguments of this component */
  @IgnoreName def this(args:Map[String,Any]) = {
    // Missing keys fall back to the same defaults as the primary constructor, and an absent
    // "_name" becomes null; a value of the wrong type fails the asInstanceOf cast.
    this(args.getOrElse("reference","").asInstanceOf[String], args.getOrElse("ensembl_host","feb2014.archive.ensembl.org").asInstanceOf[String], args.getOrElse("ensembl_dataset","hsapiens_gene_ensembl").asInstanceOf[String], args.getOrElse("_name",null).asInstanceOf[String])
  }

 // FillComponentInterface method: set component documentation, inputs and outputs
  override protected def _fillComponentInterface(component:org.galvino.core.network.Component, repository:org.galvino.core.network.Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

  // Outputs
    component.addPort(new org.galvino.core.network.OutPort(component, "annot",1,"Key-File CSV file containing the path to the modified GFF3 file.",org.galvino.core.network.ArrayStatus.FALSE,repository.getDataType("CSV")))

  // Parameters

	component.addParameter(new org.galvino.core.network.Parameter("reference", org.galvino.core.network.ParameterType.fromString("string"), "Path to Ensembl fasta file of known and novel ncRNA sequences.  Required for the function to work!", ""))

	component.addParameter(new org.galvino.core.network.Parameter("ensembl_host", org.galvino.core.network.ParameterType.fromString("string"), "URL of Ensembl version to use (see <a href=\\\"http://www.ensembl.org/info/website/archives/index.html\\\" target=\\\"_BLANK\\\">Ensembl Archives</a>). To guarantee optimal identification of transcripts, be sure to use the same genome build AND version of the genome as <code>reference_hairpin</code>.", "feb2014.archive.ensembl.org"))

	component.addParameter(new org.galvino.core.network.Parameter("ensembl_dataset", org.galvino.core.network.ParameterType.fromString("string"), "<code>biomaRt</code> dataset parameter (i.e. species) to use.", "hsapiens_gene_ensembl"))


   // Requirements
	var req:org.galvino.core.network.Requirement = null
		// Each R package gets its own Requirement, and req is reassigned for the second one.
		req = new org.galvino.core.network.Requirement(null, null, null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "biomaRt"))
		component.addRequires(req)
	req = new org.galvino.core.network.Requirement(null, null, null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "Biostrings"))
		component.addRequires(req)

  }
  // Method for loading the datatypes that are specific to this bundle
  override protected def _loadBundleDataTypes() {
    // Runs the bundle's shared DataTypeLoader so that types such as CSV can be looked up in the
    // repository.
    DataTypeLoader.load()
  }
}

object AnnotEnsembl {
  @IgnoreName def apply(reference: String = "", ensembl_host: String = "feb2014.archive.ensembl.org", ensembl_dataset: String = "hsapiens_gene_ensembl", _name:String=null) = {
    new AnnotEnsembl(reference, ensembl_host, ensembl_dataset, _name)
  }
  /**
   * Delegates to the Map-based secondary constructor, so the defaults there apply.
   */
  @IgnoreName def apply(args:Map[String,Any]) = {
    new AnnotEnsembl(args)
  }
}
