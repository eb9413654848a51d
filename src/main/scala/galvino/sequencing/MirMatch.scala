/*
 * Declares a workflow component that runs an external Perl script on three CSV inputs and exposes
 * one CSV output named "matched". The constructor builds a component instance, connects each
 * input's upstream port to the in-port of the same name, registers the instance and publishes the
 * output port. The instance must exist before any connection is made. _fillComponentInterface
 * separately describes the ports and the Perl launcher. The companion object only forwards to the
 * two constructors.
 */
package galvino.sequencing

import galvino.builtin._
import java.io.File
import galvino.sequencing.types.DataTypeLoader
import org.galvino.runtime._

class MirMatch @IgnoreName() (utrSeeds: CSV, matureSeq: CSV, pairs: CSV, _name: String = null)
  extends Component("galvino.sequencing.MirMatch", "1.0",
    new File("/home/builder/galvino/bundles/sequencing/components/MirMatch"))
  with Product1[CSV] {

  @IgnoreName def this(args: scala.collection.Map[String, Any]) =
    // A missing key becomes null, since casting null to CSV succeeds, so the failure shows up only
    // when the connect calls below dereference that input.
    this(args.getOrElse("utrSeeds", null).asInstanceOf[CSV], args.getOrElse("matureSeq", null).asInstanceOf[CSV], args.getOrElse("pairs", null).asInstanceOf[CSV], args.getOrElse("_name", null).asInstanceOf[String])

  override val _componentInstance: org.galvino.core.network.ComponentInstance = _makeComponentInstance(_name)
  /**
   * Vals initialise in declaration order, so this alias must come before the connect calls; placed
   * after them it would still be null there.
   */
  private val _ci: org.galvino.core.network.ComponentInstance = _componentInstance

  // None of the three inputs is null-checked, so a null input throws NullPointerException here.
  // The in-port name string is the same one declared in _fillComponentInterface.
  utrSeeds.componentInstance.connectTo(_ci, utrSeeds.networkPort, _ci.getComponent.getInPort("utrSeeds"), utrSeeds.isForced)
  matureSeq.componentInstance.connectTo(_ci, matureSeq.networkPort, _ci.getComponent.getInPort("matureSeq"), matureSeq.isForced)
  pairs.componentInstance.connectTo(_ci, pairs.networkPort, _ci.getComponent.getInPort("pairs"), pairs.isForced)

  // Runs only after all three inputs are connected, so the instance is registered already wired.
  _addComponentInstance(_ci)

  val matched = new Port("matched", this, _ci)
  _addOutPort("matched", matched)

  /**
   * Satisfies Product1[CSV], so the component can stand for its single output port.
   */
  val _1 = matched

  override protected def _fillComponentInterface(component : NComponent, repository : org.galvino.core.network.Repository) {
    component.setBundle(repository.getBundle("sequencing"))
    component.setInstanceClass("org.galvino.core.network.componentInstance.RegularComponentInstance", repository)
    
    // In-ports are numbered 1 to 3 in constructor order and are all required. The out-port below
    // has its own numbering, starting again at 1.
    component.addPort(
      new org.galvino.core.network.InPort(component, "utrSeeds", 1,
          """A CSV file contains UTR seed sequences. The sequences have orientation of 5'-3'. \n\t\t The first column is identifier and the second column is the sequence.""",
      org.galvino.core.network.ArrayStatus.FALSE, /* format spec */ repository.getDataType("CSV"), /* optional */ false)
    )
    component.addPort(
      new org.galvino.core.network.InPort(component, "matureSeq", 2,
          """A CSV file contains all mature miRNA sequences with orientation of 5'-3'. \n\t\t The first column should be identifier and the second column should be sequences.""",
      org.galvino.core.network.ArrayStatus.FALSE, /* format spec */ repository.getDataType("CSV"), /* optional */ false)
    )
    component.addPort(
      new org.galvino.core.network.InPort(component, "pairs", 3,
          """A CSV file contains the candidate interaction between mature miRNA and its targets.\n            \t Transcripts of the input 'utrSeeds' must exist in this file.""",
      org.galvino.core.network.ArrayStatus.FALSE, /* format spec */ repository.getDataType("CSV"), /* optional */ false)
    )
    component.addPort(
      new org.galvino.core.network.OutPort(component, "matched", 1,
          """A CSV file for matched seeds. \n\t\t It has columns 'SeedID', 'TranscriptID' and 'miRNA'.""",
      org.galvino.core.network.ArrayStatus.FALSE, /* format spec */ repository.getDataType("CSV"))
    )
    
    // "file" names the script to run and "source" names the Perl module passed alongside it.
    val launcherArgs = new java.util.HashMap[String,String]()
    launcherArgs.put("file", "MirMatch.pl")
    launcherArgs.put("source","SeedMatchLib.pm")
    component.addLauncher( _makeLauncher( "perl", launcherArgs, component ) )
  }

  override protected def _loadBundleDataTypes(): Unit = {
    DataTypeLoader.load()
  }
}


object MirMatch {
  @IgnoreName def apply(utrSeeds: CSV, matureSeq: CSV, pairs: CSV, _name: String = null): MirMatch = {
    new MirMatch(utrSeeds, matureSeq, pairs, _name)
  }
  @IgnoreName def apply(args: scala.collection.Map[String, Any]): MirMatch = {
    new MirMatch(args)
  }
}
