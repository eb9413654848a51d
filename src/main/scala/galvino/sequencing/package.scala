package galvino

import org.galvino.runtime.Port

/** The bundle's data types, registered by types.DataTypeLoader, as the ports that carry them. */
package object sequencing {
  type AlignedReadSet = Port
  type BAM = Port
  type BED = Port
  type DNARegion2 = Port
  type Diff = Port
  type FASTQ = Port
  type FPKM_tracking = Port
  type GFF = Port
  type GTF = Port
  type IntervalList = Port
  type SAM = Port
  type VCF = Port
}
