/* Galvino component wrapper */

package galvino.sequencing
import galvino.builtin._
import org.galvino.runtime._
import galvino.sequencing.types.DataTypeLoader

/** @param bamFiles Tab-delimited file listing in Key-File format the alignment files to quantify and merge into an expression matrix. It must contain at least two columns: Key and File. An optional third column can be specified in parameter <code>bamFiles_TotalCol</code>. See parameters for more detail. */
/** @param annot_mirbase GTF/GFF/GFF3 file containing features to map aligned reads too. */

class ExprMatrices @IgnoreName() (bamFiles: Port, annot_mirbase: Port, minCount: Int = 0, minPercentExpr: Double = 0.0, bamFiles_TotalCol: String = "", mirbase_gff: Boolean = true, picardPath: String = "/opt/share/picard-tools-1.113", htseq_overlap: String = "intersection-nonempty", byStrand: String = "", featureType: String = "exon", featureID: String = "Name", order: String = "pos", inclusionKey: String = "", normalization: String = "", _name: String = null)
extends Component("galvino.sequencing.ExprMatrices", "1.0", new java.io.File("/home/devuser/galvino/bundles/sequencing/functions/ExprMatrices")) with Product2[Port,Port] {
	override val _componentInstance = null
	
	/**
	 * A missing key falls back to the same default as the primary constructor. Those defaults are
	 * repeated in both apply methods and in the addParameter calls, so all four places must change
	 * together. A value of the wrong runtime type fails at the asInstanceOf cast. bamFiles and
	 * annot_mirbase default to null here.
	 */
	@IgnoreName
	def this(args: scala.collection.Map[String,Any]) = this(
		args.getOrElse("bamFiles", null).asInstanceOf[Port],
		args.getOrElse("annot_mirbase", null).asInstanceOf[Port],
		args.getOrElse("minCount", 0).asInstanceOf[Int],
		args.getOrElse("minPercentExpr", 0.0).asInstanceOf[Double],
		args.getOrElse("bamFiles_TotalCol", "").asInstanceOf[String],
		args.getOrElse("mirbase_gff", true).asInstanceOf[Boolean],
		args.getOrElse("picardPath", "/opt/share/picard-tools-1.113").asInstanceOf[String],
		args.getOrElse("htseq_overlap", "intersection-nonempty").asInstanceOf[String],
		args.getOrElse("byStrand", "").asInstanceOf[String],
		args.getOrElse("featureType", "exon").asInstanceOf[String],
		args.getOrElse("featureID", "Name").asInstanceOf[String],
		args.getOrElse("order", "pos").asInstanceOf[String],
		args.getOrElse("inclusionKey", "").asInstanceOf[String],
		args.getOrElse("normalization", "").asInstanceOf[String],
		args.getOrElse("_name", null).asInstanceOf[String]
	)
	
	private object Implementation {
		/**
		 * This folder must match the path given to the Component constructor in the class header.
		 */
		val _functionFolder = "/home/devuser/galvino/bundles/sequencing/functions/ExprMatrices/"
		

/********* Function starts here *********/

//per-sample expression counting and matrix merge of multiple samples

def ExprMatrices (

 bamFiles: Port, //:CSV //Tab-delimited file listing in Key-File format the alignment files to quantify and merge into an expression matrix. It must contain at least two columns: Key and File. An optional third column can be specified in parameter <code>bamFiles_TotalCol</code>. See parameters for more detail.
 annot_mirbase: Port, //:BinaryFile //GTF/GFF/GFF3 file containing features to map aligned reads too.
 minCount: Int = 0, //Minimum read count of a featureID (e.g. miRNA name) to be considered \"expressed\" and therefore included in the expression matrix.
 minPercentExpr: Double = 0.0, //Minimum percentage of samples that a feature from <code>annot_mirbase</code> must have a value &gt;= <code>minCount</code> to be included in the final matrix. Default value is '0' for no filtering..
 bamFiles_TotalCol: String = "", //The column header of <code>bamFiles</code> containing the total number of reads mapped. This is needed if one would like expression matrices in TPM (transcripts per million). By default, the value is blank to skip TPM calculation.
 mirbase_gff: Boolean = true, //Is input <code>annot_mirbase</code> a GFF3 file downloaded from miRBase or a GFF file from Ensembl?  The primary difference is that miRBase provides information to quantify expression of known miRNAs on a mature miRNA level, while Ensembl GFF file provides only transcript level, but for known and putative miRNAs with Ensembl IDs.
 picardPath: String = "/opt/share/picard-tools-1.113", //Path to Picard installation. Needed to convert files from BAM to SAM.
 htseq_overlap: String = "intersection-nonempty", //HTSeq parameter. One of three decision-making modes used by HTSeq for counting reads. Other options are \n    'union' and 'intersection-strict.' For more details, see <a href=\"http://www-huber.embl.de/users/anders/HTSeq/doc/count.html\" target=\"_blank\">here</a>.
 byStrand: String = "", //HTSeq parameter that is either \"yes\" or \"no\". Should features mapped be strand-specific? If \"yes\", sequences were processed with strand information and reads will be counted towards a feature if they overlap the same strand and region. If \"no\", reads are counted towards a feature of they overlap the same region but regardless of strand.
 featureType: String = "exon", //HTSeq parameter. Value in 3rd column of GFF/GFF3 file to identify features to map reads to, all other \n    types in the annotation file ignored. For miRBase GFF3, this is either (mature) \"miRNA\" or \"miRNA_primary_transcript\". \n    For Ensembl transcripts, this is \"exon\" by default.
 featureID: String = "Name", //HTSeq parameter. GFF/GFF3 attribute name in 9th column to use as feature IDs. Counts will be combined for rows in the GFF/GFF3 file sharing the same feature ID. For example, some miRNA sequences occur multiple times in the genome. Using the featureID \"Name\" from the miRBase GFF file counts all reads mapped to features sharing the same \"Name\".
 order: String = "pos", //HTSeq parameter. Alignment input must be sorted by either <code>name</code> or by <code>pos</code>(ition).
 inclusionKey: String = "", //A regular expression of species name(s) to be used as inclusion term to count matrix, everything else filtered out. These should match the <code>featureID</code> values. For example, value \"hsa\" will only qualify those reads mapped to human miRNA features in the miRBase GFF3 file.  Additionally, \"hsa|hiv\"  qualifes human and human immunodeficiency virus features in the miRBase GFF3 file. A blank value includes reads mapped to all features.
 normalization: String = "" //Comma-seperated list of scale-normalization methods to use on filtered count expression. Possible options are \"deseq\", \"edgeR\" and/or \"uqnorm\". Options are not case-sensitive, but are spelling-sensitive. DESeq  = counts scaled by library size (estimateSizeFactors). EdgeR  = counts per million. UQnorm  = counts scaled by the library's top 25th percentile. Each normalization method selected will produce its own expression matrix.
): (

 Port, //:CSV //\"Raw\" read count expression matrix of features filtered for <code>minCount</code>. Compatible as input for various DE analysis (e.g. DEan component).
 Port //:CSV //Array containing log2-transformed, normalized expression matrices of the above read count <code>matrix</code>. Keys include <code>all , filtered,</code> and if <code>bamFiles_TotalCol</code> is defined, <code>allTPM, filteredTPM</code>. Count matrices labelled \"all\" contain all quantified features, including those with 0 mapped reads across all samples and those with less than the specified <code>minCount</code> and <code>minPercent</code> parameters. \"Filtered\" count matrices exclude these quantified features.
)= 
{	
	 
	// Each row of bamFiles adds one entry. If bamFiles has no rows, this record stays empty when
	// it reaches Array2CSV.
	val countsM = new Record("countsM") //empty for counts
	
	//for each Sample (rows of Key-File)
	iterCSV(bamFiles).foreach { r=> {
		// Only hyphens are rewritten; other characters pass through into instance names. Keys that
		// differ only by hyphen versus underscore, such as "s-1" and "s_1", produce the same iBAM_
		// and expr_ names. Keys must therefore stay unique after this replacement.
		val key_nice = r("Key").replaceAll("-", "_") //hyphen-free key for instance names
		// The instance name comes from the row Key, so each row gets its own input node. The path
		// is taken from the File column unchanged.
		val iBAM = INPUT(path=r("File"), name="iBAM_" + key_nice); //create Port from file path		

		//count indexed reads aligned to features
		val expr=HTSeqCount (
			bam= iBAM, //BAM alignment file
			annotation_mirbase= annot_mirbase,
			order= order,
			overlap_rule= htseq_overlap,
			mirbase_gff= mirbase_gff,
			byStrand= byStrand,
			featureType= featureType,
			featureID= featureID,
			picardPath= picardPath,
			_name= "expr_" + key_nice
		)
		
		// The entry is keyed by the raw Key, not key_nice, so hyphens survive into the merged
		// matrix. Only the instance names use the rewritten form.
		countsM(r("Key"))=expr.counts //append per-sample counts to final count matrix
	}}
	
	val countsM_file = Array2CSV(countsM)
	// bamFiles is passed again so the summary step can read the bamFiles_TotalCol column. With
	// minCount 0 and minPercentExpr 0.0, the documented behaviour is no filtering.
	val countsM_summary= HTSeqExprMatrix(samples= countsM_file.out, TPM= bamFiles, TPMcolumn= bamFiles_TotalCol, minCount= minCount, minPercent= minPercentExpr, inclusionKey= inclusionKey)
	// The summary is bound to the converter instance itself, on top of reading its out port.
	countsM_summary._bind(countsM_file)	
	
	//choose matrix to perform log2 normalisation and output
	// The matrix filtered for minCount and minPercentExpr, whatever inclusionKey and
	// bamFiles_TotalCol are. The chosen matrix is also the first output.
	val exprToNormalize = countsM_summary.countArray("filtered")
	
	// Normalization runs on the matrix selected above.
	// normalization is passed through as the raw comma-separated string.
	val normalised= HTSeqExprNormalize(
			expr=exprToNormalize,
			options=normalization //comma-separated normalization methods
		)
	
	// The tuple order is the out-port order. Element 1 becomes "matrix" and element 2 becomes
	// "normalizedArray" through the indices passed to _extractFunctionResult below. The first
	// element is the same matrix that was fed to HTSeqExprNormalize.
	return (exprToNormalize, normalised.array)
}
/********** Function ends here **********/

	} //object Implementation
	
	protected def _fillComponentInterface(component: org.galvino.core.network.Component, repository: org.galvino.core.network.Repository) {
		component.setBundle(repository.getBundle("sequencing"))
		component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
		// The port numbers 1 and 2 are positional. They must match the order of the function's
		// parameters and results, and the indices given to _extractFunctionResult.
		component.addPort(new org.galvino.core.network.InPort(component, "bamFiles", 1, "Tab-delimited file listing in Key-File format the alignment files to quantify and merge into an expression matrix. It must contain at least two columns: Key and File. An optional third column can be specified in parameter <code>bamFiles_TotalCol</code>. See parameters for more detail.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV"), false))
		component.addPort(new org.galvino.core.network.InPort(component, "annot_mirbase", 2, "GTF/GFF/GFF3 file containing features to map aligned reads too.", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("BinaryFile"), false))
		component.addPort(new org.galvino.core.network.OutPort(component, "matrix", 1, "\\\"Raw\\\" read count expression matrix of features filtered for <code>minCount</code>. Compatible as input for various DE analysis (e.g. DEan component).", org.galvino.core.network.ArrayStatus.FALSE, repository.getDataType("CSV")))
		// ArrayStatus.TRUE marks this out-port as an array of CSV matrices, one entry per key. The
		// single "matrix" port is declared FALSE.
		component.addPort(new org.galvino.core.network.OutPort(component, "normalizedArray", 2, "Array containing log2-transformed, normalized expression matrices of the above read count <code>matrix</code>. Keys include <code>all , filtered,</code> and if <code>bamFiles_TotalCol</code> is defined, <code>allTPM, filteredTPM</code>. Count matrices labelled \\\"all\\\" contain all quantified features, including those with 0 mapped reads across all samples and those with less than the specified <code>minCount</code> and <code>minPercent</code> parameters. \\\"Filtered\\\" count matrices exclude these quantified features.", org.galvino.core.network.ArrayStatus.TRUE, repository.getDataType("CSV")))
		// Defaults here are strings and must stay in step with the Scala defaults. For example,
		// minPercentExpr is "0" here and 0.0 in the constructor.
		component.addParameter(new org.galvino.core.network.Parameter("minCount", org.galvino.core.network.ParameterType.fromString("int"), "Minimum read count of a featureID (e.g. miRNA name) to be considered \\\"expressed\\\" and therefore included in the expression matrix.", "0"))
		component.addParameter(new org.galvino.core.network.Parameter("minPercentExpr", org.galvino.core.network.ParameterType.fromString("float"), "Minimum percentage of samples that a feature from <code>annot_mirbase</code> must have a value &gt;= <code>minCount</code> to be included in the final matrix. Default value is '0' for no filtering..", "0"))
		component.addParameter(new org.galvino.core.network.Parameter("bamFiles_TotalCol", org.galvino.core.network.ParameterType.fromString("string"), "The column header of <code>bamFiles</code> containing the total number of reads mapped. This is needed if one would like expression matrices in TPM (transcripts per million). By default, the value is blank to skip TPM calculation.", ""))
		component.addParameter(new org.galvino.core.network.Parameter("mirbase_gff", org.galvino.core.network.ParameterType.fromString("boolean"), "Is input <code>annot_mirbase</code> a GFF3 file downloaded from miRBase or a GFF file from Ensembl?  The primary difference is that miRBase provides information to quantify expression of known miRNAs on a mature miRNA level, while Ensembl GFF file provides only transcript level, but for known and putative miRNAs with Ensembl IDs.", "true"))
		component.addParameter(new org.galvino.core.network.Parameter("picardPath", org.galvino.core.network.ParameterType.fromString("string"), "Path to Picard installation. Needed to convert files from BAM to SAM.", "/opt/share/picard-tools-1.113"))
		component.addParameter(new org.galvino.core.network.Parameter("htseq_overlap", org.galvino.core.network.ParameterType.fromString("string"), "HTSeq parameter. One of three decision-making modes used by HTSeq for counting reads. Other options are \\n    'union' and 'intersection-strict.' For more details, see <a href=\\\"http://www-huber.embl.de/users/anders/HTSeq/doc/count.html\\\" target=\\\"_blank\\\">here</a>.", "intersection-nonempty"))
		component.addParameter(new org.galvino.core.network.Parameter("byStrand", org.galvino.core.network.ParameterType.fromString("string"), "HTSeq parameter that is either \\\"yes\\\" or \\\"no\\\". Should features mapped be strand-specific? If \\\"yes\\\", sequences were processed with strand information and reads will be counted towards a feature if they overlap the same strand and region. If \\\"no\\\", reads are counted towards a feature of they overlap the same region but regardless of strand.", ""))
		component.addParameter(new org.galvino.core.network.Parameter("featureType", org.galvino.core.network.ParameterType.fromString("string"), "HTSeq parameter. Value in 3rd column of GFF/GFF3 file to identify features to map reads to, all other \\n    types in the annotation file ignored. For miRBase GFF3, this is either (mature) \\\"miRNA\\\" or \\\"miRNA_primary_transcript\\\". \\n    For Ensembl transcripts, this is \\\"exon\\\" by default.", "exon"))
		component.addParameter(new org.galvino.core.network.Parameter("featureID", org.galvino.core.network.ParameterType.fromString("string"), "HTSeq parameter. GFF/GFF3 attribute name in 9th column to use as feature IDs. Counts will be combined for rows in the GFF/GFF3 file sharing the same feature ID. For example, some miRNA sequences occur multiple times in the genome. Using the featureID \\\"Name\\\" from the miRBase GFF file counts all reads mapped to features sharing the same \\\"Name\\\".", "Name"))
		component.addParameter(new org.galvino.core.network.Parameter("order", org.galvino.core.network.ParameterType.fromString("string"), "HTSeq parameter. Alignment input must be sorted by either <code>name</code> or by <code>pos</code>(ition).", "pos"))
		component.addParameter(new org.galvino.core.network.Parameter("inclusionKey", org.galvino.core.network.ParameterType.fromString("string"), "A regular expression of species name(s) to be used as inclusion term to count matrix, everything else filtered out. These should match the <code>featureID</code> values. For example, value \\\"hsa\\\" will only qualify those reads mapped to human miRNA features in the miRBase GFF3 file.  Additionally, \\\"hsa|hiv\\\"  qualifes human and human immunodeficiency virus features in the miRBase GFF3 file. A blank value includes reads mapped to all features.", ""))
		component.addParameter(new org.galvino.core.network.Parameter("normalization", org.galvino.core.network.ParameterType.fromString("string"), "Comma-seperated list of scale-normalization methods to use on filtered count expression. Possible options are \\\"deseq\\\", \\\"edgeR\\\" and/or \\\"uqnorm\\\". Options are not case-sensitive, but are spelling-sensitive. DESeq  = counts scaled by library size (estimateSizeFactors). EdgeR  = counts per million. UQnorm  = counts scaled by the library's top 25th percentile. Each normalization method selected will produce its own expression matrix.", ""))
		// The same variable is reused for two separate requirements. Each one is added to the
		// component before it is reassigned, so both htseq-count and picard are recorded.
		var req: org.galvino.core.network.Requirement = null
		req = new org.galvino.core.network.Requirement(null, null, null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "htseq-count"))
		component.addRequires(req)
		req = new org.galvino.core.network.Requirement(null, null, null, false)
		req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "picard"))
		component.addRequires(req)
	}
	
	protected def _loadBundleDataTypes() {
		DataTypeLoader.load()
	}
	
	// This runs during construction and builds the whole per-sample network. It must stay above
	// the two _extractFunctionResult calls that read it.
	private val _result = Implementation.ExprMatrices(bamFiles, annot_mirbase, minCount, minPercentExpr, bamFiles_TotalCol, mirbase_gff, picardPath, htseq_overlap, byStrand, featureType, featureID, order, inclusionKey, normalization)
	val matrix: Port = _extractFunctionResult(_result, "matrix", 1) //:CSV //\"Raw\" read count expression matrix of features filtered for <code>minCount</code>. Compatible as input for various DE analysis (e.g. DEan component).
	_addOutPort("matrix", matrix)
	// Product2 needs _1 and _2, so destructuring a component gives (matrix, normalizedArray) in
	// port order.
	val _1 = matrix //Product2 member, first out-port
	
	val normalizedArray: Port = _extractFunctionResult(_result, "normalizedArray", 2) //:CSV //Array containing log2-transformed, normalized expression matrices of the above read count <code>matrix</code>. Keys include <code>all , filtered,</code> and if <code>bamFiles_TotalCol</code> is defined, <code>allTPM, filteredTPM</code>. Count matrices labelled \"all\" contain all quantified features, including those with 0 mapped reads across all samples and those with less than the specified <code>minCount</code> and <code>minPercent</code> parameters. \"Filtered\" count matrices exclude these quantified features.
	_addOutPort("normalizedArray", normalizedArray)
	val _2 = normalizedArray //Product2 member, second out-port
}

/**
 * Both apply overloads delegate to the matching constructors and add no logic. Their defaults must
 * stay identical to the class header.
 */
object ExprMatrices {
	@IgnoreName
	def apply(bamFiles: Port, annot_mirbase: Port, minCount: Int = 0, minPercentExpr: Double = 0.0, bamFiles_TotalCol: String = "", mirbase_gff: Boolean = true, picardPath: String = "/opt/share/picard-tools-1.113", htseq_overlap: String = "intersection-nonempty", byStrand: String = "", featureType: String = "exon", featureID: String = "Name", order: String = "pos", inclusionKey: String = "", normalization: String = "", _name: String = null) = new ExprMatrices(bamFiles, annot_mirbase, minCount, minPercentExpr, bamFiles_TotalCol, mirbase_gff, picardPath, htseq_overlap, byStrand, featureType, featureID, order, inclusionKey, normalization, _name)
	@IgnoreName
	def apply(args: scala.collection.Map[String,Any]) = new ExprMatrices(args)
}
