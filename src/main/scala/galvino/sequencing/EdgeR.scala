/*
 * Declares a differential-expression step for a galvino network that runs an R script, taking a
 * count matrix, sample groups and optional read totals and yielding logratios, a plot and
 * normalized counts. _fillComponentInterface describes the ports, parameters, R launcher and
 * package requirement to a repository. The constructor body builds a component instance, wires
 * each supplied upstream Port into the matching in-port, stores every parameter value and
 * registers the instance. Only then are the three output Ports created, so downstream steps can
 * take them by name or as _1 to _3. The Map constructor and both companion apply methods feed the
 * primary constructor.
 */
package galvino.sequencing

import galvino.sequencing.types.DataTypeLoader
import java.io.File
import org.galvino.core.network.ArrayStatus
import org.galvino.core.network.ComponentInstance
import org.galvino.core.network.InPort
import org.galvino.core.network.OutPort
import org.galvino.core.network.Parameter
import org.galvino.core.network.ParameterType
import org.galvino.core.network.Repository
import org.galvino.core.network.Requirement
import org.galvino.core.network.RequirementResource
import org.galvino.runtime.Component
import org.galvino.runtime.IgnoreName
import org.galvino.runtime.Port

/**
 * targetGroup is the only parameter without a default, so every caller must name it. The Product3
 * mix-in is met by the vals _1, _2 and _3, which are the three output ports in order.
 */
class EdgeR @IgnoreName() (
  counts: Port,
  groups: Port,
  reads: Port = null,
  onlyNorm: Boolean = false,
  dispersion: String = "tag",
  normMethod: String = "TMM",
  normQuartile: Double = 0.75,
  correction: String = "fdr",
  referenceGroup: String = "",
  targetGroup: String,
  pLimitPlot: Double = 0.05,
  _name: String = null) extends Component("galvino.sequencing.EdgeR", "1.0", new File("/home/builder/galvino/bundles/sequencing/components/EdgeR")) with Product3[Port, Port, Port] {
			/**
			 * Port numbers set positions: in-ports counts, groups, reads are 1 to 3 and out-ports
			 * logratio, plot, normalized are 1 to 3. Only reads passes true as the last InPort
			 * flag, matching its optional constructor default of null.
			 */
			def _fillComponentInterface(component :org.galvino.core.network.Component, repository :Repository) {
				component.setBundle(repository.getBundle("sequencing"))
				component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
				component.addPort(new InPort(component, "counts", 1, """A matrix of read counts for gene, transcript or other tracked genomic\n                 feature (rows) in the sample set (columns). Rows with missing values\n                 are ignored.""", ArrayStatus.FALSE, repository.getDataType("CSV"), false))
				component.addPort(new InPort(component, "groups", 2, "Sample groups for counts input columns.", ArrayStatus.FALSE, repository.getDataType("SampleGroupTable"), false))
				component.addPort(new InPort(component, "reads", 3, """Total number of reads for each sample in counts.\n                 If reads is not set, the sum of counts for each sample\n                 is used instead.""", ArrayStatus.FALSE, repository.getDataType("CSV"), true))
				component.addPort(new OutPort(component, "logratio", 1, """Logratios computed based on target and reference groups. \n                 The overall concentration of a tag, p-value for logratios and, \n                 if correction was used, the corrected p-values are also included\n                 for each row in the input.""", ArrayStatus.FALSE, repository.getDataType("CSV")))
				component.addPort(new OutPort(component, "plot", 2, "MA plot of pvalue dispersion with the top 500 genes highlighted.", ArrayStatus.FALSE, repository.getDataType("Latex")))
				component.addPort(new OutPort(component, "normalized", 3, "Normalized counts per tag.", ArrayStatus.FALSE, repository.getDataType("CSV")))
				// Each parameter's default string mirrors the constructor default, for example
				// 0.75 becomes "0.75", except targetGroup, whose default is null.
				component.addParameter(new Parameter("onlyNorm", ParameterType.fromString("boolean"), "Only normalize counts.", "false"))
				component.addParameter(new Parameter("dispersion", ParameterType.fromString("string"), "Sets dispersion method for exact test. One of 'tag' (tagwise) or 'common'.", "tag"))
				component.addParameter(new Parameter("normMethod", ParameterType.fromString("string"), "Method for normalization of counts. One of 'TMM', 'RLE' or 'upperquartile'.", "TMM"))
				component.addParameter(new Parameter("normQuartile", ParameterType.fromString("float"), "Quartile for scaling factor in quartile normalization. Only used when normMethod='quartile'.", "0.75"))
				component.addParameter(new Parameter("correction", ParameterType.fromString("string"), """Method for multiple hypothesis correction of exact test p-values. One of\n                 'none' (no correction), 'fdr' (default), 'robustfdr', 'BY', 'holm' or 'bonferroni'.""", "fdr"))
				component.addParameter(new Parameter("referenceGroup", ParameterType.fromString("string"), """Name of reference group in groups input. Only used if normMethod='TMM'.\n                 If referenceGroup is empty, the sample with an upper quartile closest to the\n                 mean upper quartile is used as reference.""", ""))
				component.addParameter(new Parameter("targetGroup", ParameterType.fromString("string"), "Name of target (case) group in groups input. Only used if normMethod='TMM'.", null))
				component.addParameter(new Parameter("pLimitPlot", ParameterType.fromString("float"), """P-Value threshold for defining a differentially expressed gene. Only used for\n                 dispersion plot output.""", "0.05"))
				// The launcher is keyed as "r" and given the script name under "file"; the map is
				// built fresh for each call.
				val launcherArgs = new java.util.HashMap[String, String]()
				launcherArgs.put("file", "EdgeR.r")
				component.addLauncher(_makeLauncher("r", launcherArgs, component))
				// One requirement is registered, and it carries a single resource under the
				// R-bioconductor kind.
				var req :Requirement = null
				req = new Requirement(null, "http://www.bioconductor.org/packages/release/bioc/html/edgeR.html", null, false)
				req.addResource(new RequirementResource(req, "R-bioconductor", "edgeR"))
				component.addRequires(req)
			}
		
			/**
			 * Registers the bundle's data types through DataTypeLoader.load.
			 * _fillComponentInterface does not do this itself; it only looks types up by name,
			 * such as "CSV" or "SampleGroupTable".
			 */
			def _loadBundleDataTypes() { DataTypeLoader.load() }
		
			/**
			 * A null _name, the default, is passed straight to _makeComponentInstance.
			 */
			override val _componentInstance :ComponentInstance = _makeComponentInstance(_name)
			private val _ci = _componentInstance

			// Connections, parameters and registration all act on _ci, so they must follow its
			// creation. Each call passes the upstream Port's own instance, its network port and
			// its forced flag, plus the in-port looked up by name.
			counts.componentInstance.connectTo(_ci, counts.networkPort, _ci.getComponent.getInPort("counts"), counts.isForced)
			groups.componentInstance.connectTo(_ci, groups.networkPort, _ci.getComponent.getInPort("groups"), groups.isForced)
			// reads is optional
			if (reads != null) {
				reads.componentInstance.connectTo(_ci, reads.networkPort, _ci.getComponent.getInPort("reads"), reads.isForced)
			}
			// Values keep their Scala types here (Boolean, Double, String), unlike the string
			// defaults in the interface.
			_ci.setParameterValue("onlyNorm", onlyNorm)
			_ci.setParameterValue("dispersion", dispersion)
			_ci.setParameterValue("normMethod", normMethod)
			_ci.setParameterValue("normQuartile", normQuartile)
			_ci.setParameterValue("correction", correction)
			_ci.setParameterValue("referenceGroup", referenceGroup)
			_ci.setParameterValue("targetGroup", targetGroup)
			_ci.setParameterValue("pLimitPlot", pLimitPlot)
			_addComponentInstance(_ci)

			/**
			 * Each output Port is tied to this component and _ci, registered under its port name,
			 * then aliased as _1, _2 or _3.
			 */
			val logratio = new Port("logratio", this, _ci)
			_addOutPort("logratio", logratio)
			val _1 = logratio
			val plot = new Port("plot", this, _ci)
			_addOutPort("plot", plot)
			val _2 = plot
			val normalized = new Port("normalized", this, _ci)
			_addOutPort("normalized", normalized)
			val _3 = normalized
		
      // Absent keys fall back to the same defaults as the primary constructor, and absent counts
      // or groups become null. targetGroup is read with args(...), so a map without it throws
      // NoSuchElementException. Values are cast unchecked: normQuartile must be a Double, so an
      // Int such as 1 fails with ClassCastException.
      @IgnoreName
      def this(args :scala.collection.Map[String, Any]) = this(
        args.getOrElse("counts", null).asInstanceOf[Port],
        args.getOrElse("groups", null).asInstanceOf[Port],
        args.getOrElse("reads", null).asInstanceOf[Port],
        args.getOrElse("onlyNorm", false).asInstanceOf[Boolean],
        args.getOrElse("dispersion", "tag").asInstanceOf[String],
        args.getOrElse("normMethod", "TMM").asInstanceOf[String],
        args.getOrElse("normQuartile", 0.75).asInstanceOf[Double],
        args.getOrElse("correction", "fdr").asInstanceOf[String],
        args.getOrElse("referenceGroup", "").asInstanceOf[String],
        args("targetGroup").asInstanceOf[String],
        args.getOrElse("pLimitPlot", 0.05).asInstanceOf[Double],
        args.getOrElse("_name", null).asInstanceOf[String]
      )
		}
		
		/**
		 * Both apply methods build a new EdgeR on every call and add no logic.
		 */
		object EdgeR {
      @IgnoreName
			def apply(counts :Port, groups :Port, reads :Port = null, onlyNorm :Boolean = false, dispersion :String = "tag", normMethod :String = "TMM", normQuartile :Double = 0.75, correction :String = "fdr", referenceGroup :String = "", targetGroup :String, pLimitPlot :Double = 0.05, _name :String = null) :EdgeR = new EdgeR(counts, groups, reads, onlyNorm, dispersion, normMethod, normQuartile, correction, referenceGroup, targetGroup, pLimitPlot, _name)

      /**
       * Map form of apply, with the same key lookups and defaults as the Map constructor.
       */
      @IgnoreName
			def apply(args :scala.collection.Map[String, Any]) :EdgeR = new EdgeR(args)
		}
