/*
 * Builds, when constructed, a workflow that maps Ensembl transcripts to miRBase entries and
 * annotates a miRBase GFF3 file. An R script queries biomaRt on the chosen Ensembl host and
 * dataset. CSVCleaner renames the resulting columns, and a second R script uses the cleaned table
 * with the GFF3 and hairpin files. The matching output file is then collected into an array and
 * listed as CSV. That CSV becomes the "annot" out port, which _fillComponentInterface describes to
 * the repository together with the parameters and the biomaRt requirement.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._
import org.galvino.core.network.{ArrayStatus, OutPort, Parameter, ParameterType, Repository, Requirement, RequirementResource}
import java.io.File

class AnnotMirbase @IgnoreName() (reference_hairpin: String = "",
                   annotation_mirbase : String = "",
                   ensembl_host : String = "feb2014.archive.ensembl.org",
                   ensembl_dataset : String = "hsapiens_gene_ensembl",
                   _name : String = null)  
					extends Component("galvino.sequencing.AnnotMirbase", "1.0", new File("/home/user/galvino/bundles/sequencing/functions/AnnotMirbase"))
					with Product1[CSV] {

	/**
	 * Missing keys take the same defaults as the primary constructor; a present value that is not
	 * a String makes the cast throw ClassCastException.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String, Any]) = this(
		args.getOrElse("reference_hairpin", "").asInstanceOf[String],
		args.getOrElse("annotation_mirbase", "").asInstanceOf[String],
		args.getOrElse("ensembl_host", "feb2014.archive.ensembl.org").asInstanceOf[String],
		args.getOrElse("ensembl_dataset", "hsapiens_gene_ensembl").asInstanceOf[String],
		args.getOrElse("_name", null).asInstanceOf[String])

	/** Builds the workflow: fetches transcripts with biomaRt, cleans them, annotates the miRBase GFF3 file and lists the result as CSV. */
	private object Implementation {
		val _functionFolder = "/home/user/galvino/bundles/sequencing/functions/AnnotMirbase/"
		/**
		 * The defaults repeat those of the class parameters, but the class always passes all four
		 * values explicitly.
		 */
		def AnnotMirbase(reference_hairpin: String = "", annotation_mirbase : String = "", ensembl_host : String = "feb2014.archive.ensembl.org", ensembl_dataset : String = "hsapiens_gene_ensembl"): CSV = {
 	    	// param1 is the comma-separated list of attributes handed to biomart.r, and param2 and
 	    	// param3 select the Ensembl host and dataset.
 	    	val transcripts = galvino.tools.REvaluate(script=INPUT("biomart.r"),
			param1="ensembl_transcript_id,mirbase_id,mirbase_accession", param2=ensembl_host, param3 = ensembl_dataset)
			 
			// Each "old=new" pair renames one column, for example mirbase_accession becomes
			// "miRBase Accession_ID", with the space kept in the name.
			val transcripts_clean = galvino.tools.CSVCleaner(table=transcripts.table, columnDataTypes = "*", columnNames="ensembl_transcript_id=Ensembl_Transcript_ID,mirbase_id=miRBase_ID,mirbase_accession=miRBase Accession_ID,chromosome_name=chr,transcript_start=start_pos,transcript_end=end_pos")

			// param1 carries the GFF3 path and param2 the hairpin fasta path, so an empty default
			// reaches the script as an empty string.
			val annotate_miRBase = galvino.tools.REvaluate(script=INPUT("ref_hairpin_GFFchrNposBYtransID.r"),
			in1=transcripts_clean.out.force, param1=annotation_mirbase, param2=reference_hairpin)

			// Only files in the script's optional output folder that match hsa_annotatable.gff are
			// gathered into the array.
			val annotate_miRBase_array = galvino.builtin.Folder2Array(in1=annotate_miRBase.optOut1,
			filePattern="hsa_annotatable.gff")

			val annotate_miRBase_csv = galvino.builtin.Array2CSV(array=annotate_miRBase_array.out)

			annotate_miRBase_csv.out     	    	
	    }
	}

	override val _componentInstance : Null = null
 
	/**
	 * The workflow is built during construction, and it must run before annot below, because vals
	 * initialise in declaration order.
	 */
	private val _result = Implementation.AnnotMirbase(reference_hairpin,annotation_mirbase,ensembl_host,ensembl_dataset)
 	
	/**
	 * Index 1 and the name "annot" match the OutPort declared in _fillComponentInterface.
	 */
	val annot = _extractFunctionResult(_result, "annot", 1)
	_addOutPort("annot", annot)

	/**
	 * _1 is what Product1[CSV] requires, and it returns the same CSV as annot.
	 */
	val _1 = annot
			

	/** Fills the metadata of the component.
	  * 
	  * @param 	component	The component to which the information will be added
	  * @param	repository	The repository to which the component will be added
	  */ 
	override protected def _fillComponentInterface(component: NComponent, repository: Repository) { 
		component.setBundle(repository.getBundle("sequencing"));
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance",repository);
		component.addPort(new OutPort(component,"annot",1,"Key-File CSV file containing the path to the modified GFF3 file.", ArrayStatus.FALSE, repository.getDataType("CSV")));
		component.addParameter(new Parameter("reference_hairpin",ParameterType.fromString("string"),"Path to Ensembl fasta file of known smallRNA sequences.  Required for the function to work!","")); 
		component.addParameter(new Parameter("annotation_mirbase",ParameterType.fromString("string"),"Path to downloaded miRBase GFF3 file. Required for the function to work!","")); 
		component.addParameter(new Parameter("ensembl_host",ParameterType.fromString("string"),"URL of Ensembl version to use (see <a href=\\\"http://www.ensembl.org/info/website/archives/index.html\\\" target=\\\"_BLANK\\\">Ensembl Archives</a>). To guarantee optimal identification of transcripts, be sure to use the same genome build AND version of the genome as <code>reference_hairpin</code>.","feb2014.archive.ensembl.org")); 
		component.addParameter(new Parameter("ensembl_dataset",ParameterType.fromString("string"),"<code>biomaRt</code> dataset parameter (i.e. species) to use.","hsapiens_gene_ensembl")); 


		// The single resource declares that the biomaRt R package must be available.
		var req = new Requirement(null,null,null,false);
		req.addResource(new RequirementResource(req,"R-package","biomaRt"));
		component.addRequires(req);

	}

	override protected def _loadBundleDataTypes(): Unit = {
		DataTypeLoader.load()
	}

}

/**
 * Both apply methods only forward to the matching constructor, so they keep the same defaults.
 */
object AnnotMirbase {
	@IgnoreName
	def apply(reference_hairpin: String = "", annotation_mirbase : String = "", ensembl_host : String = "feb2014.archive.ensembl.org", ensembl_dataset : String = "hsapiens_gene_ensembl", _name : String = null): AnnotMirbase =
		new AnnotMirbase(reference_hairpin, annotation_mirbase, ensembl_host, ensembl_dataset, _name)

	@IgnoreName
	def apply(args: scala.collection.Map[String, Any]): AnnotMirbase =
		new AnnotMirbase(args)
}
