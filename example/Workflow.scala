package example

import galvino.builtin.INPUT
import galvino.sequencing.{FASTA2CSV, FastQC, MethylCall}
import org.galvino.runtime.{convertPort, printPlan}

/** A small workflow over the files in example/data: it builds the network and prints its plan. */
object Workflow {
  def main(args: Array[String]): Unit = {
    val reference = INPUT("example/data/reference.fasta", "reference")
    val reads = INPUT("example/data/reads.fastq", "reads")
    val mates = INPUT("example/data/mates.fastq", "mates")
    val alignment = INPUT("example/data/alignment.bam", "alignment")

    FASTA2CSV(reference, seqCol = "sequence")
    FastQC(reads, mates, _name = "readQuality")
    MethylCall(reference, alignment, chr = "chr1")
    printPlan()
  }
}
