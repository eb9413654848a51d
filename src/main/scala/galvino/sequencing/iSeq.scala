/*
 * Wraps the R script iSeq.r as a workflow component that reads a treatment CSV and a control CSV
 * and yields a peaks CSV and a Latex report. Building an instance creates its component instance
 * and wires both upstream outputs into the named in-ports. It then copies all twenty tuning
 * parameters onto the instance, registers it and exposes the two out-ports, which also serve as
 * the pair members _1 and _2. _fillComponentInterface separately describes the ports, parameters,
 * launcher and Bioconductor requirement to a repository, and the companion object offers
 * positional or map-based construction.
 */
package galvino.sequencing 

import java.io._
import scala.Predef.{any2stringadd => _, _}
import org.galvino.core.network._
import galvino.builtin._
import galvino.tools._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._
import org.galvino.runtime.{Component, Port}
import scala.collection.JavaConversions._



/**
 * Each default here is repeated in the map constructor, the companion apply and the default
 * strings of the Parameter declarations, so a change to one default has to be made in all four
 * places. treatment and control are dereferenced while the class body runs, so passing null fails
 * during construction.
 */
class iSeq @IgnoreName() (treatment: CSV, control: CSV,method: String="iSeq1",maxlen: Int=80,minlen: Int=10,ntagcut: Int=10,gap: Int=300,burnin: Int=500,sampling: Int=2000,ctcut: Double=0.95,a0: Double=1.0,b0: Double=1.0,a1: Double=0.5,b1: Double=1.0,k0: Double=3.0,mink: Double=0.0,maxk: Double=10.0,normsd: Double=0.1,verbose: Boolean=false,cutoff: Double=0.5,peakreg_method: String="ppcut",maxgap: Int=300, _name: String=null) extends Component("galvino.sequencing.iSeq", "1.0", new File("/home/user/galvino/bundles/sequencing/components/iSeq")) with Product2[CSV, Latex]{

	/**
	 * Keys absent from the map fall back to the same defaults as the primary constructor. A
	 * missing treatment or control becomes null and fails at the first connectTo. A value boxed as
	 * a different type, such as a Long under "maxlen", throws ClassCastException when it is cast.
	 */
	@IgnoreName
	def this(args: collection.Map[String,Any]) = this(
		treatment=args.getOrElse("treatment",null).asInstanceOf[CSV],
		control=args.getOrElse("control",null).asInstanceOf[CSV],
		method=args.getOrElse("method","iSeq1").asInstanceOf[String],
		maxlen=args.getOrElse("maxlen",80).asInstanceOf[Int],
		minlen=args.getOrElse("minlen",10).asInstanceOf[Int],
		ntagcut=args.getOrElse("ntagcut",10).asInstanceOf[Int],
		gap=args.getOrElse("gap",300).asInstanceOf[Int],
		burnin=args.getOrElse("burnin",500).asInstanceOf[Int],
		sampling=args.getOrElse("sampling",2000).asInstanceOf[Int],
		ctcut=args.getOrElse("ctcut",0.95).asInstanceOf[Double],
		a0=args.getOrElse("a0",1.0).asInstanceOf[Double],
		b0=args.getOrElse("b0",1.0).asInstanceOf[Double],
		a1=args.getOrElse("a1",0.5).asInstanceOf[Double],
		b1=args.getOrElse("b1",1.0).asInstanceOf[Double],
		k0=args.getOrElse("k0",3.0).asInstanceOf[Double],
		mink=args.getOrElse("mink",0.0).asInstanceOf[Double],
		maxk=args.getOrElse("maxk",10.0).asInstanceOf[Double],
		normsd=args.getOrElse("normsd",0.1).asInstanceOf[Double],
		verbose=args.getOrElse("verbose",false).asInstanceOf[Boolean],
		cutoff=args.getOrElse("cutoff",0.5).asInstanceOf[Double],
		peakreg_method=args.getOrElse("peakreg_method","ppcut").asInstanceOf[String],
		maxgap=args.getOrElse("maxgap",300).asInstanceOf[Int],
		_name=args.getOrElse("_name",null).asInstanceOf[String]
	)

	
	/**
	 * Statements in the class body run top to bottom, so this instance has to exist before the
	 * connections and parameter settings below, which all go through _ci.
	 */
	override val _componentInstance = _makeComponentInstance(_name) 
	
	private val _ci = _componentInstance 
	
	// The in-port is looked up by the literal name "treatment", which must match the InPort
	// declared in _fillComponentInterface. The upstream's isForced flag is passed through
	// unchanged.
	treatment.componentInstance.connectTo(_ci, treatment.networkPort, _ci.getComponent.getInPort("treatment"), treatment.isForced)
	// Same wiring as for treatment, using the in-port named "control", which is declared second
	// with index 2.
	control.componentInstance.connectTo(_ci, control.networkPort, _ci.getComponent.getInPort("control"), control.isForced)
	
	// Each parameter name set in this block has to match a Parameter name declared in
	// _fillComponentInterface. Values go in as typed Scala values, not as the strings used for the
	// declared defaults.
	_ci.setParameterValue("method", method)
	_ci.setParameterValue("maxlen", maxlen)
	_ci.setParameterValue("minlen", minlen)
	_ci.setParameterValue("ntagcut", ntagcut)
	_ci.setParameterValue("gap", gap)
	_ci.setParameterValue("burnin", burnin)
	_ci.setParameterValue("sampling", sampling)
	_ci.setParameterValue("ctcut", ctcut)
	_ci.setParameterValue("a0", a0)
	_ci.setParameterValue("b0", b0)
	_ci.setParameterValue("a1", a1)
	_ci.setParameterValue("b1", b1)
	_ci.setParameterValue("k0", k0)
	_ci.setParameterValue("mink", mink)
	_ci.setParameterValue("maxk", maxk)
	_ci.setParameterValue("normsd", normsd)
	_ci.setParameterValue("verbose", verbose)
	_ci.setParameterValue("cutoff", cutoff)
	_ci.setParameterValue("peakreg_method", peakreg_method)
	_ci.setParameterValue("maxgap", maxgap)

	// Registration happens only after the instance is fully wired and configured.
	_addComponentInstance(_ci)
	
	/**
	 * The port is bound to both this wrapper and _ci. Its name must match the OutPort "peaks"
	 * declared with index 1.
	 */
	val peaks = new Port("peaks", this, _ci)
	_addOutPort("peaks", peaks)
	/**
	 * _1 and _2 implement the Product2 members, so the component can be used as a pair of its
	 * peaks and report outputs.
	 */
	val _1 = peaks 
	
	/**
	 * Bound like peaks, using the name of the OutPort "report" declared with index 2.
	 */
	val report = new Port("report", this, _ci)
	_addOutPort("report", report)
	val _2 = report 
	
	/**
	 * Describes the component's interface on the repository's NComponent. Port indices are
	 * numbered separately per direction, so treatment and peaks both have index 1. Every port is
	 * declared as a non-array, and port types are resolved by data type name through the
	 * repository.
	 */
	override protected def _fillComponentInterface(component: NComponent, repository: Repository) {
		component setBundle repository.getBundle("sequencing")
		component setInstanceClass ("org.galvino.core.network.componentInstance.RegularComponentInstance",repository)
		component addPort new InPort(component,"treatment",1,"Sample CSV file, with fields: chromosome name, region middle position, strand (either 1 for forward or 2 for reverse)",ArrayStatus.FALSE,repository.getDataType("CSV"),false)
		component addPort new InPort(component,"control",2,"Control CSV file with similar format as treatment file.",ArrayStatus.FALSE,repository.getDataType("CSV"),false)
		// The description contains literal backslash-n sequences rather than real line breaks,
		// because the source string escapes the backslash.
		component addPort new OutPort(component,"peaks",1,"Called peaks regions returned from peakreg:\\n\\t         A data frame with rows corresponding to enriched regions and\\n     columns corresponding to the following:\\n\\n     chr: Chromosome IDs.\\n  gstart: The start genomic position of the enriched region.\\n    gend: The end genomic position of the enriched region.\\n  rstart: The row number for gstart in chrpos.\\n    rend: The row number for gend in chrpos.\\n peakpos: The inferred center (peak) of the enriched region.\\n  meanpp: The mean posterior probability of the merged regions/bins.\\n     ct1: total tag counts for the region from gstart to gend for the\\n          chain corresponding to count[,1];\\n          ct1=sum(count[rstart:rend,1])\\n     ct2: total tag counts for the region from gstart to gend for the\\n          chain corresponding to count[,1];\\n          ct2=sum(count[rstart:rend,2])\\n    ct12: ct12 = ct1 + ct2\\n     sym: A parameter used to measure if the forward and reverse tag\\n          counts are symmetrical (or balanced) in enriched regions. The\\n          values range from 0.5 (perfect symmetry) to 0 (complete\\n          asymmetry).",ArrayStatus.FALSE,repository.getDataType("CSV"))
		component addPort new OutPort(component,"report",2,"Various plots. To be determined more exactly - no plot is yet produced.",ArrayStatus.FALSE,repository.getDataType("Latex"))
		// Parameter defaults are given as strings and must agree with the constructor defaults;
		// for example a0 is "1" here and 1.0 in the constructor. The type names passed to
		// ParameterType.fromString are string, int, float and boolean.
		component addParameter new Parameter("method",ParameterType.fromString("string"),"Either iSeq1 or iSeq2. iSeq1 implements the method that models the bin-based tag counts using Poisson-Gamma distribution and the hidden states of the bins using a standard 1D Ising model. iSeq2 is similar but uses a hidden high-order Ising model.","iSeq1")
		component addParameter new Parameter("maxlen",ParameterType.fromString("int"),"The maximum length of the genomic window/bin into which sequence tags are aggregated.","80")
		component addParameter new Parameter("minlen",ParameterType.fromString("int"),"The minimum length of the genomic window/bin into which sequence tags are aggregated.","10")
		component addParameter new Parameter("ntagcut",ParameterType.fromString("int"),"The tag count cutoff value for triggering bin size change. For example, suppose L_i and C_i are the length and tag count for bin i, respectively.  If C_i &gt;= ntagcut, the length for bin i+1 will be min(L_i/2,minlen); if C_i &lt; ntagcut, the length for bin i+1 will be max(2*L_i, maxlen).  Note, by default, the bin sizes decrease/increase by a factor of 2. Thus, the user should let maxlen = (2^n)*minlen.","10")
		component addParameter new Parameter("gap",ParameterType.fromString("int"),"gap: gap is the average length of the sequenced DNA fragments. If the distance between two nearest bins is greater than 'gap', a bin with 0 tag count is inserted into the two bins for modeling.","300")
		component addParameter new Parameter("burnin",ParameterType.fromString("int"),"burnin: The number of MCMC burn-in iterations.","500")
		component addParameter new Parameter("sampling",ParameterType.fromString("int"),"sampling: The number of MCMC sampling iterations.  The posterior probability of enriched and non-enriched state is calculated based on the samples generated in the sampling period.","2000")
		component addParameter new Parameter("ctcut",ParameterType.fromString("float"),"ctcut: A value used to set the initial state for each window/bin. If tag count of a bin is greater than quantile(Y[,4],probs=ctcut), its state will be set to 1, otherwise -1.  For typical ChIP-seq data, because the major regions are non-enriched, a good value for ctcut could be in the interval (0.9, 0.99).","0.95")
		component addParameter new Parameter("a0",ParameterType.fromString("float"),"a0: The scale hyper-parameter of the Gamma prior, alpha0.","1")
		component addParameter new Parameter("b0",ParameterType.fromString("float"),"b0: The rate hyper-parameter of the Gamma prior, beta0.","1")
		component addParameter new Parameter("a1",ParameterType.fromString("float"),"a1: The scale hyper-parameter of the Gamma prior, alpha1.","0.5")
		component addParameter new Parameter("b1",ParameterType.fromString("float"),"b1: The rate hyper-parameter of the Gamma prior, beta1.","1")
		component addParameter new Parameter("k0",ParameterType.fromString("float"),"k0: The initial parameter used to control the strength of interaction between neighboring bins, which must be a positive value (k0&gt;0).  A larger value of kappa represents a stronger interaction between neighboring bins.","3")
		// mink, maxk and normsd are always set on the instance, even though their descriptions say
		// iSeq2 ignores them.
		component addParameter new Parameter("mink",ParameterType.fromString("float"),"Unused for iSeq2. mink: The minimum value of k(kappa) allowed.","0")
		component addParameter new Parameter("maxk",ParameterType.fromString("float"),"Unused for iSeq2. maxk: The maximum value of k(kappa) allowed.","10")
		component addParameter new Parameter("normsd",ParameterType.fromString("float"),"Unused for iSeq2. normsd: iSeq1 uses a Metropolis random walk proposal for sampling from the posterior distributions of the model parameter kappa. The proposal distribution is a normal distribution with mean 0 and standard deviation specified by normsd","0.1")
		component addParameter new Parameter("verbose",ParameterType.fromString("boolean"),"verbose: A logical variable.  If TRUE, the number of completed MCMC iterations is reported.","false")
		// The same cutoff default of 0.5 is used whichever peakreg_method is chosen. It is not
		// switched automatically when fdrcut is selected.
		component addParameter new Parameter("cutoff",ParameterType.fromString("float"),"The cutoff value (a scalar) used to call enriched bins.  If use posterior probability as a criterion (method=\\\"ppcut\\\"), a bin is said to be enriched if its pp is greater than the cutoff.  If use FDR as a criterion (method=\\\"fdrcut\\\"), bins are said to be enriched if the bin-based FDR is less than the cutoff.  The FDR is calculated using a direct posterior probability approach (Newton et al., 2004). The default value 0.5 is applicable to ppcut, a more likely default for fdrcut would be 0.05.","0.5")
		component addParameter new Parameter("peakreg_method",ParameterType.fromString("string"),"'ppcut' or 'fdrcut', depending on whether cutoff is applied to posterior probability values or false discovery rate.","ppcut")
		component addParameter new Parameter("maxgap",ParameterType.fromString("int"),"The criterion used to merge enriched bins.  If the genomic distance of adjacent bins is less than maxgap, the bins will be merged into the same enriched region.","300")
		{
			// The block scope keeps launcherArgs local. The "r" launcher is given only the script
			// file name, iSeq.r.
			val launcherArgs = new java.util.HashMap[String,String]()
			launcherArgs.put("file","iSeq.r")
			component addLauncher _makeLauncher("r",launcherArgs,component)
		}
		{ 
			// Declares a dependency on the Bioconductor package iSeq through a single
			// RequirementResource of kind "R-bioconductor"; the other constructor arguments are
			// null or false.
			val req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/iSeq.html", null, false)
			req.addResource(new RequirementResource(req, "R-bioconductor", "iSeq"))
			component addRequires req
		}
	}
	
	/**
	 * Delegates to DataTypeLoader.load, the sequencing bundle's own type loader.
	 */
	override protected def _loadBundleDataTypes() {
		DataTypeLoader.load()
	}

}

/**
 * Factory methods so callers can build the component without writing new.
 */
object iSeq {

  /**
   * Passes the arguments positionally, so their order must match the class's parameter list
   * exactly. Two adjacent parameters of the same type, such as maxlen and minlen, would compile
   * even if swapped.
   */
  @IgnoreName
	def apply(treatment: CSV,control: CSV,method: String="iSeq1",maxlen: Int=80,minlen: Int=10,ntagcut: Int=10,gap: Int=300,burnin: Int=500,sampling: Int=2000,ctcut: Double=0.95,a0: Double=1.0,b0: Double=1.0,a1: Double=0.5,b1: Double=1.0,k0: Double=3.0,mink: Double=0.0,maxk: Double=10.0,normsd: Double=0.1,verbose: Boolean=false,cutoff: Double=0.5,peakreg_method: String="ppcut",maxgap: Int=300, _name:String=null) = new iSeq(treatment,control,method,maxlen,minlen,ntagcut,gap,burnin,sampling,ctcut,a0,b0,a1,b1,k0,mink,maxk,normsd,verbose,cutoff,peakreg_method,maxgap, _name)

  /**
   * Forwards to the map constructor, so any missing keys get its defaults.
   */
  @IgnoreName
	def apply(args: collection.Map[String,Any]) = new iSeq(args)
}
