/*
 * Builds a two-item popup menu: the copy action targets the given instruction and the paste action
 * targets the given tag selector field.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import javax.swing.JPopupMenu;

/**
 * Popup menu for an instruction offering a copy and a paste action.
 */
public class InstructionPopupMenu extends JPopupMenu {
  public InstructionPopupMenu(TagSelectorField tagSelector, AdcInstruction instruction) {
    ActionBase copyAction = CopyTagNameAction.getInstance();
    copyAction.setTarget(instruction);
    add(copyAction);
    ActionBase pasteAction = PasteTagNameAction.getInstance();
    pasteAction.setTarget(tagSelector);
    add(pasteAction);
  }
}
