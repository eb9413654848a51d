/*
 * Asserts that loading the sequencing data types registers each listed name in the shared
 * Repository under the given supertype, and that a second load leaves them that way.
 */
package galvino.sequencing.types

import org.galvino.core.network.Repository
import org.junit.Assert.assertEquals
import org.junit.Test

class DataTypeLoaderTest {
  @Test def registersEachTypeUnderItsSupertypeOnce(): Unit = {
    val supertypes = Seq("RegionSet" -> "SequenceSet", "AlignedReadSet" -> "RegionSet", "DNARegion2" -> "RegionSet",
      "BED" -> "RegionSet", "Wiggle" -> "RegionSet", "SAM" -> "AlignedReadSet", "MRF" -> "AlignedReadSet",
      "Bowtie" -> "AlignedReadSet", "BAM" -> "AlignedReadSet", "Eland" -> "AlignedReadSet", "FASTQ" -> "SequenceSet",
      "SRA" -> "SequenceSet", "BAMIndex" -> "BinaryFile", "BAMHeader" -> "BinaryFile", "BAMList" -> "BinaryFile",
      "VCF" -> "RegionSet", "BCF" -> "RegionSet", "GFF" -> "RegionSet", "GTF" -> "GFF", "FPKM_tracking" -> "TextFile",
      "IntervalList" -> "BinaryFile", "GatkReport" -> "BinaryFile", "Diff" -> "TextFile")
    // The second call must neither fail nor change any supertype. Only the direct supertype is
    // read, so GTF must map to GFF even though GFF itself sits under RegionSet.
    DataTypeLoader.load()
    DataTypeLoader.load()
    assertEquals(supertypes, supertypes.map { case (name, _) => name -> Repository.shared.getDataType(name).supertype.name })
  }
}
