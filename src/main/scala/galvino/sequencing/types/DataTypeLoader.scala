/*
 * Registers the sequencing data types in a type repository through addDataTypeToRepository, after
 * loading four other DataTypeLoaders first. Each type gets a supertype, a FILE or MULTIFILE kind
 * and an extension. A private flag makes every call after the first a no-op, so callers may invoke
 * load repeatedly.
 */
package galvino.sequencing.types

import org.galvino.core.readers.networkParser.Tools._

object DataTypeLoader {
	
    //========================================================================================================= 
	//TYPE REPOSITORY
	//========================================================================================================= 
    
    
    private var isLoaded = false
    
    def load(): Unit = if (!isLoaded) {
        // The flag is set before the dependency loads, so a call back into this load while they
        // run returns at once instead of registering everything twice.
        isLoaded = true
        
        //dependencies
        galvino.builtin.types.DataTypeLoader.load
        galvino.tools.types.DataTypeLoader.load
        galvino.microarray.types.DataTypeLoader.load
        galvino.anima.types.DataTypeLoader.load

        //===========================================================================================================
        // type              supertype      fileorfolder, extension
        //===========================================================================================================

        addDataTypeToRepository("RegionSet", "SequenceSet", "FILE", null)

        // Each supertype defined in this method (RegionSet, AlignedReadSet and GFF) is registered
        // on an earlier line than its subtypes.
        addDataTypeToRepository("AlignedReadSet", "RegionSet", "FILE", null)
        addDataTypeToRepository("DNARegion2", "RegionSet", "FILE", "csv")
        addDataTypeToRepository("BED", "RegionSet", "FILE", "bed")
        addDataTypeToRepository("Wiggle", "RegionSet", "FILE", "wig")


        addDataTypeToRepository("SAM", "AlignedReadSet", "FILE", "sam")
        addDataTypeToRepository("MRF", "AlignedReadSet", "FILE", "mrf")
        addDataTypeToRepository("Bowtie", "AlignedReadSet", "FILE", "bowtie")
        addDataTypeToRepository("BAM", "AlignedReadSet", "MULTIFILE", "bam")
        addDataTypeToRepository("Eland", "AlignedReadSet", "FILE", null)

        addDataTypeToRepository("FASTQ", "SequenceSet", "FILE", "")
        addDataTypeToRepository("SRA", "SequenceSet", "FILE", "sra")

        // SequenceSet, BinaryFile and TextFile serve as supertypes here but are not registered by
        // this method.
        addDataTypeToRepository("BAMIndex", "BinaryFile", "FILE", "bam.bai")
        addDataTypeToRepository("BAMHeader", "BinaryFile", "FILE", "bam.header")
        addDataTypeToRepository("BAMList", "BinaryFile", "FILE", "list")

        // VCF and BAM are the only types here registered as MULTIFILE; every other type is FILE.
        addDataTypeToRepository("VCF", "RegionSet", "MULTIFILE", "vcf")
        addDataTypeToRepository("BCF", "RegionSet", "FILE", "bcf")
        
        addDataTypeToRepository("GFF", "RegionSet", "FILE", "gff")
        // GTF extends GFF, so its chain runs GTF, GFF, RegionSet, SequenceSet, the deepest in this
        // method.
        addDataTypeToRepository("GTF", "GFF", "FILE", "gtf")
        addDataTypeToRepository("FPKM_tracking", "TextFile", "FILE", "fpkm_tracking")
        addDataTypeToRepository("IntervalList", "BinaryFile", "FILE", "intervals")
        addDataTypeToRepository("GatkReport", "BinaryFile", "FILE", "grp")
        addDataTypeToRepository("Diff", "TextFile", "FILE", "diff")
    }
}
