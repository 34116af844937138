/*
 * Opens help for the selected instruction, deriving the topic from the instruction's class name.
 * The instance is created lazily on the first getInstance call, and any target that is not an
 * instruction is ignored.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.event.ActionEvent;

/**
 * An action to bring up the help for the currently selected instruction
 *
 */
public class InstructionHelpAction extends ActionBase {

  /** singleton pattern */
  public static synchronized InstructionHelpAction getInstance() {
    return instance==null ? instance = new InstructionHelpAction() : instance;
  }

  /** constructor */
  protected InstructionHelpAction() {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "HELP_INST_MI"));
  }

  @Override
  public void performAction(ActionEvent e) {
    if( target instanceof AdcInstruction ) {
      // get the name of the instruction
      String className = target.getClass().getName();
      int separatorIndex = className.lastIndexOf(".");
      String instrId = className.substring(separatorIndex+1);
      separatorIndex = instrId.indexOf("_");
      instrId = instrId.substring(separatorIndex+1);

      // and launch the help
      HelpBrowser.showTopic(instrId);
    }
  }

  /*-----------------------------------------------------------------------------
   --------------------------  Private Variables -------------------------------
   -----------------------------------------------------------------------------*/

  /** singleton instance */
  private static InstructionHelpAction instance = null;
}
