/*
 * Declares a workflow component that runs an R script to draw mutation context barplots into a
 * Latex output named "plot". It reads mutations either from an array of CSV files keyed by sample
 * name or from one CSV with a sample column. The constructor connects whichever inputs are given,
 * copies its four settings onto the instance as parameter values, registers the instance and
 * publishes the output port. _fillComponentInterface declares the two optional in-ports, the four
 * parameters, the R launcher and the seven required R components.
 */
package galvino.sequencing

import galvino.builtin._
import galvino.tools.Latex
import java.io.File
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._

/**
 * Both inputs default to null and each is connected only when given. Only build and dataCols lack defaults.
 */
class MutationContextPlot @IgnoreName() (array: CSV = null,
                                         in: CSV = null,
                                         build: String,
                                         dataCols: String,
                                         sampleCol: String = "",
                                         sampleBySample: Boolean = true,
                                         _name: String = null
                                ) extends Component("galvino.sequencing.MutationContextPlot", "0.1",
    new File("/home/builder/galvino/bundles/sequencing/components/MutationContextPlot"))
  with Product1[Latex] {

  @IgnoreName def this(args: scala.collection.Map[String, Any]) =
    // Unlike the other keys, "build" and "dataCols" are read with apply, so a map missing either
    // throws NoSuchElementException. A "sampleBySample" value stored as a String rather than a
    // Boolean fails the cast with ClassCastException.
    this(args.getOrElse("array", null).asInstanceOf[CSV],
      args.getOrElse("in", null).asInstanceOf[CSV],
      args("build").asInstanceOf[String],
      args("dataCols").asInstanceOf[String],
      args.getOrElse("sampleCol", "").asInstanceOf[String],
      args.getOrElse("sampleBySample", true).asInstanceOf[Boolean],
      args.getOrElse("_name", null).asInstanceOf[String])

  override val _componentInstance: org.galvino.core.network.ComponentInstance = _makeComponentInstance(_name)
  private val _ci: org.galvino.core.network.ComponentInstance = _componentInstance

  // Optional inputs are connected only when given
  if ( array != null ) array.componentInstance.connectTo(_ci, array.networkPort, _ci.getComponent.getInPort("array"), array.isForced)
  // If both inputs are null, the instance is still created and registered with no input connected.
  if ( in != null ) in.componentInstance.connectTo(_ci, in.networkPort, _ci.getComponent.getInPort("in"), in.isForced)

  // Values are set as given, with no check. For example, a build other than hg18, hg19 or hg38
  // reaches the R script unchanged.
  _ci.setParameterValue("build", build)
  _ci.setParameterValue("dataCols", dataCols)
  _ci.setParameterValue("sampleCol", sampleCol)
  // The constructor passes a Boolean here, while the declared parameter default is the string
  // "true".
  _ci.setParameterValue("sampleBySample", sampleBySample)

  _addComponentInstance(_ci)

  val plot = new Port("plot", this, _ci)
  _addOutPort("plot", plot)

  val _1 = plot

  override protected def _fillComponentInterface(component : NComponent, repository : org.galvino.core.network.Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)

    // Only this port is declared as an array, with ArrayStatus.TRUE. Both in-ports are optional,
    // matching the null constructor defaults.
    component.addPort(
      new org.galvino.core.network.InPort(component, "array", 1,
          """Array of CSV files containing the mutation information. Array keys are used as sample names.""",
      org.galvino.core.network.ArrayStatus.TRUE, /* format spec */ repository.getDataType("CSV"), /* optional */ true)
    )
    component.addPort(
      new org.galvino.core.network.InPort(component, "in", 2,
          """CSV file containing mutation information for one or more samples. Must contain columns for mutation locus,\n                 reference and alternative alleles, and sample. Columns are defined using 'dataCols' and 'sampleCol' parameters.""",
      org.galvino.core.network.ArrayStatus.FALSE, /* format spec */ repository.getDataType("CSV"), /* optional */ true)
    )
    component.addPort(
      new org.galvino.core.network.OutPort(component, "plot", 1,
          """Latex folder containing the mutation context spectra barplots.""",
      org.galvino.core.network.ArrayStatus.FALSE, /* format spec */ repository.getDataType("Latex"))
    )

    // Parameters
    component.addParameter(
      new org.galvino.core.network.Parameter("build", org.galvino.core.network.ParameterType.fromString("string"), 
        """Genome build of the sample(s). One of 'hg18', 'hg19' or 'hg38'. This is only used \n                 to determine the length of chromosomes so don't worry if your samples have been aligned\n                 to the Ensembl version of the reference genome.""", null)
    )
    // Order matters: a value such as "CHR,LOCUS,ALT,REF" is read positionally. No default is
    // declared, matching the constructor, where dataCols is required.
    component.addParameter(
      new org.galvino.core.network.Parameter("dataCols", org.galvino.core.network.ParameterType.fromString("string"), 
        """Comma-separated list of column names containing the chromosome, locus, reference and alternative allele\n                 of the variants. Notice that the order of values is significant and assumed to be 'CHR,LOCUS,ALT,REF'.""", null)
    )
    // The empty-string default matches the constructor default for sampleCol.
    component.addParameter(
      new org.galvino.core.network.Parameter("sampleCol", org.galvino.core.network.ParameterType.fromString("string"), 
        """Name of the column containing sample names. Ignored if array input is used.""", "")
    )
    component.addParameter(
      new org.galvino.core.network.Parameter("sampleBySample", org.galvino.core.network.ParameterType.fromString("boolean"), 
        """Plot all samples in one plot or every sample in an individual plot. Defaults to individual plots. \n                 Ignored if input is an array.""", "true")
    )

    // Only "file" is passed. Unlike the Perl launcher in MirMatch, there is no "source" entry.
    val launcherArgs = new java.util.HashMap[String,String]()
    launcherArgs.put("file", "MutationContextPlot.r")
    component.addLauncher( _makeLauncher( "r", launcherArgs, component ) )

    {
      // A single variable is reused for each requirement. Each one is created, given exactly one
      // resource and then added, so reassigning the variable afterwards does not affect
      // requirements already added. All seven are non-optional. R itself uses resource kind
      // "manual", and the others use "R-package", including one genome package for each of the
      // three supported builds.
      var req: org.galvino.core.network.Requirement = null
      req = new org.galvino.core.network.Requirement(/*symname*/null, "http://www.r-project.org/", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "manual", "R"))
      component.addRequires(req)
       req = new org.galvino.core.network.Requirement(/*symname*/null, "https://www.bioconductor.org/packages/release/bioc/html/SomaticSignatures.html", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "SomaticSignatures"))
      component.addRequires(req)
      req = new org.galvino.core.network.Requirement(/*symname*/null, "https://www.bioconductor.org/packages/release/bioc/html/VariantAnnotation.html", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "VariantAnnotation"))
      component.addRequires(req)
      req = new org.galvino.core.network.Requirement(/*symname*/null, "https://cran.r-project.org/package=ggplot2", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "ggplot2"))
      component.addRequires(req)
      req = new org.galvino.core.network.Requirement(/*symname*/null, "https://www.bioconductor.org/packages/release/data/annotation/html/BSgenome.Hsapiens.UCSC.hg18.html", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "BSgenome.Hsapiens.UCSC.hg18"))
      component.addRequires(req)
      req = new org.galvino.core.network.Requirement(/*symname*/null, "https://www.bioconductor.org/packages/release/data/annotation/html/BSgenome.Hsapiens.UCSC.hg19.html", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "BSgenome.Hsapiens.UCSC.hg19"))
      component.addRequires(req)
      req = new org.galvino.core.network.Requirement(/*symname*/null, "https://www.bioconductor.org/packages/release/data/annotation/html/BSgenome.Hsapiens.UCSC.hg38.html", null, /*isOptional*/false)
      req.addResource(new org.galvino.core.network.RequirementResource(req, "R-package", "BSgenome.Hsapiens.UCSC.hg38"))
      component.addRequires(req)
    }

    
  }

  /**
   * Delegates to the bundle's shared DataTypeLoader, the same call MirMatch makes.
   */
  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}

object MutationContextPlot {
  /**
   * Mirrors the class defaults, so only build and dataCols must be supplied. Named arguments are
   * needed to skip the leading optional inputs.
   */
  @IgnoreName def apply(
    array: CSV = null, in: CSV = null, build: String, dataCols: String, sampleCol: String = "", sampleBySample: Boolean = true, _name: String = null
  ): MutationContextPlot = {
    new MutationContextPlot(array, in, build, dataCols, sampleCol, sampleBySample, _name)
  }
  /**
   * Forwards to the map constructor, so missing "build" or "dataCols" keys fail as described
   * there.
   */
  @IgnoreName def apply(args: scala.collection.Map[String, Any]): MutationContextPlot = new MutationContextPlot(args)
}
