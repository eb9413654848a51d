package galvino.sequencing

import java.io.File
import galvino.builtin._
import galvino.microarray._
import galvino.tools._
import galvino.sequencing.types.DataTypeLoader
import org.galvino.core.network.{ArrayStatus, InPort, OutPort, Parameter, ParameterType, Repository}
import org.galvino.runtime._

/**
 * Component wrapper for the cufflinks-based pipeline; Product1 exposes the single output array as
 * _1.
 */
class RNASeqAbundance @IgnoreName() (
files: BinaryFile,
annotation: GTF = null,
reference: FASTA = null,
deNovo: Boolean = false,
diffExp: Boolean = false,
options_cufflinks: String = "--quiet --multi-read-correct --num-threads 1",
options_cuffdiff: String = "",
options_cuffcompare: String = "",
options_cuffmerge: String = "",
_name: String = null
) extends Component("galvino.sequencing.RNASeqAbundance", "1.0", new File("/home/jdoe/galvino/bundles/sequencing/functions/RNASeqAbundance")) with Product1[BinaryFile] {

  // Builds the component from named arguments; missing ones fall back to the defaults.
  @IgnoreName
  def this(args: scala.collection.Map[String, Any]) = this(
    args.getOrElse("files", null).asInstanceOf[BinaryFile],
    args.getOrElse("annotation", null).asInstanceOf[GTF],
    args.getOrElse("reference", null).asInstanceOf[FASTA],
    args.getOrElse("deNovo", false).asInstanceOf[Boolean],
    args.getOrElse("diffExp", false).asInstanceOf[Boolean],
    args.getOrElse("options_cufflinks", "--quiet --multi-read-correct --num-threads 1").asInstanceOf[String],
    args.getOrElse("options_cuffdiff", "").asInstanceOf[String],
    args.getOrElse("options_cuffcompare", "").asInstanceOf[String],
    args.getOrElse("options_cuffmerge", "").asInstanceOf[String],
    args.getOrElse("_name", null).asInstanceOf[String])

  private object Implementation {
    val _functionFolder = "/home/jdoe/galvino/bundles/sequencing/functions/RNASeqAbundance/"

    def RNASeqAbundance(
      files: BinaryFile,
      annotation: GTF = null,
      reference: FASTA = null,
      deNovo: Boolean = false,
      diffExp: Boolean = false,
      options_cufflinks: String = "--quiet --multi-read-correct --num-threads 1",
      options_cuffdiff: String = "",
      options_cuffcompare: String = "",
      options_cuffmerge: String = ""
    ): BinaryFile = {
      // Check inputs: filename prefix and whether they have replicates. Needed for cuffmerge and cuffdiff. 
      // Everything before the first _ is taken to be prefix.

      info(
        s"""Starting RNASeqAbundance pipeline with
        \tdeNovo = $deNovo
        \tdiffExp = $diffExp
        \toptions_cufflinks = $options_cufflinks
        \toptions_cuffdiff = $options_cuffdiff
        \toptions_cuffmerge = $options_cuffmerge
        \toptions_cuffcompare = $options_cuffcompare
        
        Reference will be passed to Cuffdiff and Cufflinks.
        """)

      // Cufflinks is skipped only for diffExp without deNovo, where cuffdiff reads the aligned
      // files itself. Every other combination needs per-sample transcripts, so cufflinks runs.
      var cufflinks = false
      if (deNovo) {
        cufflinks = true
      } else if (!diffExp) {
        cufflinks = true
      }

      // The annotation may be null; the scripts read it from vars under the name "annotation".
      val vars = new Record("vars", "annotation" -> annotation, "dummy" -> annotation) // Annotation may not be given
      // Add reference genome to cuffx options if provided. The assumption seems to be that no further arguments will be needed.
      var _options_cuffdiff = options_cuffdiff
      var _options_cufflinks = options_cufflinks
      if (reference != null)

      {
        // Guess this could be more generic. For now just handle the case needed.
        _options_cuffdiff = _options_cuffdiff + " -b "
        // The trailing " -b " must stay last in the option string. The scripts put @var1@ (the
        // reference, passed as var1) right after the options, which gives "-b <reference>", so
        // anything appended after this would split the flag from its file.
        _options_cufflinks = _options_cufflinks + " -b "
        vars.update("reference", reference)
      }



      // Check input filename format.
      val validate_py = StringInput(

        """if True:
                from galvino import *
                files_by_prefix={}
                for key in sorted(array):
                    try:
                        prefix = key[0 : key.index("_")] # Throws if _ not found.
                        if not prefix in files_by_prefix:
                            files_by_prefix[prefix]=[]
                        files_by_prefix[prefix].append(key)
                    except ValueError:
                        files_by_prefix[key]=[key]
        
                table=TableWriter(table, ["prefix", "key", "replicates"])
                for prefix in files_by_prefix:
                    file_list = files_by_prefix[prefix]
                    for file in file_list:
                        table.writerow({"prefix": prefix, "key": array[file], "replicates":len(file_list)})
        	""")

      // The table holds one row per input file. Its columns are prefix (text before the first "_",
      // or the whole key if there is none), key (the file path from the array, not the array key)
      // and replicates (the number of files sharing that prefix). All rows of one prefix are
      // written together, and the rep_string loops rely on that.
      val validated = PythonEvaluate(validate_py, array = files)

      // Bash script for estimating abundances with cufflinks.
      val cufflinks_sh = StringInput(
        """
                # Run cufflinks.
                # param1: Cufflinks options
                set -e
                cd @folder1@ 
        
                old_files="$(ls -1)"
        
                command="cufflinks "${aligned_reads}" $(eval echo @param1@) @var1@" # Eval to unquote option string. Guess we could just std.strReplace it but...
                echo "Command is:\n" $command
                $command
        
                # Produce output array with only the new files
                new_files=$(comm -2 -3 <(ls -1) <(echo "$old_files"))
                for f in $new_files; do
                    echo -e ${f}"\t"$( readlink -f ${f} ) >> @arrayIndex1@ 
                done
        
                mv transcripts.gtf @optOut1@; ln -s $(basename @optOut1@) transcripts.gtf
        	""")

      val cufflinks_results = new Record("cufflinks_results") // Record storing abundance results from all input files, for merging or processing by Cuffmerge.
      if (cufflinks) { // Run cufflinks for each file separately.
        for ((key, file) <- iterArray(files)) {
          info("Using file " + file)

          // The script reads this as ${aligned_reads}; it is overwritten on every iteration with
          // the current file.
          vars.update("aligned_reads", files(key))
          // optOut1 is the sample's transcripts.gtf, which the script moves there; results are
          // keyed by the input key.
          cufflinks_results.update(key, BashEvaluate(script = cufflinks_sh, var1 = reference, vars = vars, param1 = _options_cufflinks).optOut1)

        }
      }

      val cufflinks_transcripts = new Record("cufflinks_transcripts") // Record storing one transcript file per input key, for Cuffmerge/cuffcompare.
      // Reached for deNovo or diffExp. Every path inside returns an array, so only pure
      // quantification reaches the else branch.
      if (deNovo || diffExp) { // Run cuffdiff, cuffcompare or cuffmerge.

        // If we are doing de novo transcripts discovery, run cuffcompare if there is only one replicate per sample, or cuffmerge,
        // to combine transcripts from different samples.

        // Cuffdiff uses sample condition information to assess replicate status. Cuffmerge computes its own normalization factors. Hence cuffmerge first and then cuffdiff.


        /* ------------------- Cuffdiff ------------------- */

        // Bash script for performing cuffdiff analysis.
        val cuffdiff_sh = StringInput(
          """
                # Run cuffdiff. Has loads of outputs, so they should be arrayed?
                # var1: Annotation GTF file
                # param1: Cuffdiff options
                # param2: String in form: A,A B,B C  for replicates of A, B and C etc.
                set -e
                cd @folder1@ 
        
                old_files="$(ls -1)"
        
                command="cuffdiff ${annotation} $(eval echo @param2@) $(eval echo @param1@) @var1@"
                echo -e "Command is:\n" $command
                $command
        
                # Produce output array with only the new files
                new_files=$(comm -2 -3 <(ls -1) <(echo "$old_files"))
                for f in $new_files; do
                    echo -e ${f}"\t"$( readlink -f ${f} ) >> @arrayIndex1@ 
                done
        	""")

        // Specify input bams for cuffdiff: (A, A, B, B) for samples A, A1; B, B1.
        var rep_string = ""
        var last_cond = ""

        // Perform cuffdiff if we want differential expression. As mentioned above, cuffdiff computes normalization factors itself,
        // hence cases with or without replicates are handled by the same command structure.
        if (!deNovo && diffExp) {
          // Extract the string representing replicate status of the samples, from the table produced by validate_py.
          for (row <- iterCSV(validated.table)) {
            // Builds cuffdiff's sample list: files with the same prefix are joined by commas and
            // groups are separated by spaces. For example, keys A_1, A_2 and B_1 give "
            // pathA1,pathA2 pathB1"; the leading space is dropped by word splitting when the
            // script unquotes it. This only works because rows of one prefix come one after
            // another.
            if (row("prefix") == last_cond) {
              rep_string = rep_string + "," + row("key")
            } else {
              rep_string = rep_string + " " + row("key")
              last_cond = row("prefix")
            }
          }

          val cuffdiff_results = BashEvaluate(script = cuffdiff_sh, var1 = reference, vars = vars, param1 = _options_cuffdiff, param2 = rep_string)

          return cuffdiff_results.arrayOut1
        }

        /* ---------------- Cuffcompare/cuffmerge ---------------- */
        var have_replicates = false
        // Any prefix with more than one file counts as replicated. CSV values are strings, hence
        // the comparison with "1".
        for (row <- iterCSV(validated.table)) {
          if (row("replicates") != "1") {
            have_replicates = true
          }
        }
        for ((key, value) <- cufflinks_results) {
          cufflinks_transcripts.update(key, value)
        }

        // Bash script template for running cuffcompare. @arrayx@ will be replaced with bash varnames.
        if (!have_replicates && !diffExp) {
          val cuffcompare_sh = StringInput(
            """
                        # Run cuffcompare.
                        # param1: Cuffcompare options
                        set -e
                        cd @folder1@
                        keys=( $( getarraykeys array1 ) )
                        files=( $( getarrayfiles array1 ) )
        
                        str="" # Filenames space-separated
                        for (( i=0; i<${#keys[@]};i++ )); do
                            str=${str}" "${files[$i]}
                        done
        
                        old_files="$(ls -1)"
                        command="cuffcompare -r $annotation $(eval echo @param1@) ${str}"
                        echo "Command is:\n" $command
                        $command
        
                        # Produce output array with only the new files
                        new_files=$(comm -2 -3 <(ls -1) <(echo "$old_files"))
                        for f in $new_files; do
                            echo -e ${f}"\t"$( readlink -f ${f} ) >> @arrayIndex1@ 
                        done
            		""")

          // Uses options_cuffcompare unchanged and passes no reference, so the -b handling above
          // never reaches cuffcompare.
          val cuffcompare_results = BashEvaluate(array1 = cufflinks_transcripts, script = cuffcompare_sh, vars = vars, param1 = options_cuffcompare)

          return cuffcompare_results.arrayOut1
        } else {
          // Run cuffmerge.
          val cuffmerge_sh = StringInput(
            """
                        # Run cuffmerge. Has essentially same outputs as Cufflinks.
                        # var2: SequenceSet. FIXME: Missing currently. This argument should point to the genomic DNA sequences for the reference. If a directory, it should contain one fasta file per contig. If a multifasta file, all contigs should be present.
                        # param1: Cuffmerge options
                        # param2: String in form: A,A B,B C  for replicates of A, B and C etc.
                        set -e
                        cd @folder1@
                        keys=( $( getarraykeys array1 ) )
                        files=( $( getarrayfiles array1 ) )
        
                        for (( i=0; i<${#keys[@]};i++ ))
                        do
                            echo ${files[$i]} >> manifest
                        done
                        #cuffmerge -g @var1@ -s /opt/galvino/sequencing/components/Cuffmerge/testcases/case1/input/ref_seq manifest
        
                        old_files="$(ls -1)"
                        command="cuffmerge -o $(dirname @optOut1@) -g $annotation manifest $(eval echo @param1@)"
                        echo "Command is:\n" $command
                        $command
        
                        # Produce output array with only the new files
                        new_files=$(comm -2 -3 <(ls -1) <(echo "$old_files"))
                        for f in $new_files; do
                            echo -e ${f}"\t"$( readlink -f ${f} ) >> @arrayIndex1@ 
                        done
        
                        mv transcripts.gtf @optOut1@; ln -s $(basename @optOut1@) transcripts.gtf
            		""")

          // Cuffmerge combines the per-sample GTFs, listed one per line in a manifest, into one
          // assembly; optOut1 is its transcripts.gtf.
          val cuffmerge_results = BashEvaluate(array1 = cufflinks_transcripts, script = cuffmerge_sh, vars = vars, param1 = options_cuffmerge)

          /* ------------------- Cuffdiff ------------------- */

          if (!diffExp) {

            return cuffmerge_results.arrayOut1

          } else {
            // Extract the string representing replicate status of the samples, from the table produced by validate_py.
            rep_string = ""
            last_cond = ""
            for (row <- iterCSV(validated.table)) {
              if (row("prefix") == last_cond) {
                rep_string = rep_string + "," + row("key")

              } else {
                rep_string = rep_string + " " + row("key")
                last_cond = row("prefix")
              }

            }

            // Perform cuffdiff. As mentioned above, cuffdiff computes normalization factors itself, hence no need for separate cases for samples with/without replicates.
            vars.update("annotation", cuffmerge_results.optOut1) // Use transcripts assembled by cuffmerge for further analysis.

            // Finally run cuffdiff and return outputs.
            val cuffdiff_results = BashEvaluate(script = cuffdiff_sh, var1 = reference, vars = vars, param1 = _options_cuffdiff, param2 = rep_string)

            return cuffdiff_results.arrayOut1
          }

        }

      } else {
        // Only quantification: return the cufflinks transcripts as they are.
        for ((key, value) <- cufflinks_results) {
          cufflinks_transcripts.update(key, value)
        }
        // As the last expression this is the result: one transcripts.gtf per input key.
        makeArray(cufflinks_transcripts)
      }

    }

  }

  override val _componentInstance: Null = null

  /**
   * The whole pipeline is wired when the component is constructed; the array port is then taken
   * from this result.
   */
  private val _result = Implementation.RNASeqAbundance(files, annotation, reference, deNovo, diffExp, options_cufflinks, options_cuffdiff, options_cuffcompare, options_cuffmerge)

  val array = _extractFunctionResult(_result, "array", 1)
  _addOutPort("array", array)

  val _1 = array

  override protected def _fillComponentInterface(component: NComponent, repository: Repository): Unit = {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    component.addPort(new InPort(component, "files", 1, "FIXME: Explain key naming scheme", ArrayStatus.TRUE,
      repository.getDataType("BinaryFile"), false))
    component.addPort(new InPort(component, "annotation", 2,
      "A gtf file for annotating the expressed genes/transcripts.", ArrayStatus.FALSE,
      repository.getDataType("GTF"), true))
    component.addPort(new InPort(component, "reference", 3,
      "A reference genome for frag bias correction. When the file is supplied the corresponding parameter is automatically\\n                included in the command.",
      ArrayStatus.FALSE, repository.getDataType("FASTA"), true))
    component.addPort(new OutPort(component, "array", 1, "All output files.", ArrayStatus.TRUE,
      repository.getDataType("BinaryFile")))
    component.addParameter(new Parameter("deNovo", ParameterType.fromString("boolean"),
      "Possible new isoforms (not in the annotation file) can be identified when set to true, otherwise only the transcripts\\n                in the annotation file are quantified.",
      "false"))
    component.addParameter(new Parameter("diffExp", ParameterType.fromString("boolean"),
      "When false transcripts will only be quantified, when true differential expression is performed on samples using conditions \\n                specified in the files input array.",
      "false"))
    component.addParameter(new Parameter("options_cufflinks", ParameterType.fromString("string"),
      "Parameters for cufflinks, it should not include parameters that require an input file (such as frag bias correction).",
      "--quiet --multi-read-correct --num-threads 1"))
    component.addParameter(new Parameter("options_cuffdiff", ParameterType.fromString("string"),
      "Parameters for cuffdiff, it should not include parameters that require an input file (such as frag bias correction).",
      ""))
    component.addParameter(new Parameter("options_cuffcompare", ParameterType.fromString("string"),
      "Parameters for cuffcompare.", ""))
    component.addParameter(new Parameter("options_cuffmerge", ParameterType.fromString("string"),
      "Parameters for cuffmerge.", ""))
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }

}

/**
 * Factory methods; both only call the matching constructor.
 */
object RNASeqAbundance {
  @IgnoreName
  def apply(files: galvino.builtin.BinaryFile, annotation: GTF = null, reference: FASTA = null, deNovo: Boolean = false, diffExp: Boolean = false, options_cufflinks: String = "--quiet --multi-read-correct --num-threads 1", options_cuffdiff: String = "", options_cuffcompare: String = "", options_cuffmerge: String = "", _name: String = null) = {
    new RNASeqAbundance(files, annotation, reference, deNovo, diffExp, options_cufflinks, options_cuffdiff, options_cuffcompare, options_cuffmerge, _name)
  }
  @IgnoreName
  def apply(args: scala.collection.Map[String, Any]) = {
    new RNASeqAbundance(args)
  }
}
