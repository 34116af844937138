/*
 * Opens a modal dialog for picking an instruction by typing its name, started from an action event
 * whose command string becomes the initial combo box text. The dialog is built and shown at once
 * on the event dispatch thread. OK either inserts the matching catalog instruction into the
 * active ladder panel, or, when the name matches no palette item, opens a contact editor for a new
 * `AdcInst_NO` under that name. A static flag stops a second dialog from opening: it is set before
 * the dialog is built and cleared when OK or Cancel is handled.
 */
package unnamed;

import com.renlalio.apps.pac.editor.instruction.AdcInst_Contact_Editor;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.plc.AdcCpuModule;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Enables user to select a instruction via a key stroke that is displayed
 * as a consequence of ShortCut menu item.
 */
public class ShortcutMenuAction extends ActionBase {
  /**
   * Static, so one flag is shared by every instance of the action; true from the moment a dialog
   * is scheduled until one of its buttons is handled.
   */
  private static boolean shortcutDialogOpen = false;

  public ShortcutMenuAction() {
    PlcManager.addListener(new ActionAdapter());
  }

  @Override
  public void performAction(final ActionEvent e) {
    // open the instruction selection dialog
    final LadderTaskPanel selection = LadderTaskPanel.getActivePanel();
    // The dialog opens only when there is an active panel that reports itself active and no
    // shortcut dialog is already pending or showing.
    if ((selection != null) && (selection.isActive()) && (!shortcutDialogOpen)) {
      // Set before the dialog is built, so a second event arriving before the dialog appears is
      // already turned away.
      shortcutDialogOpen = true;

      // The dialog is built and shown at once, while the keys typed after the first still wait in
      // the event queue, so they go to its field rather than to the ladder view. The action
      // command, such as the text bound to the triggering key stroke, becomes the preselected
      // combo box entry.
      new ShortcutDialog(selection, e.getActionCommand()).setVisible(true);
    }
  }

  /**
   * A dialog for selecting an instruction along with the insert, cancel button.
   */
  private class ShortcutDialog extends BaseDialog implements ActionListener {
    private JButton okButton;
    private JButton cancelButton;
    private ComboBoxBase instructionBox;
    private LadderTaskPanel rungEditor;
    private BindingFilter instructionFilter;

    private ShortcutDialog(LadderTaskPanel ladderRungEditor, String instruction) {
      // The dialog is modal, so `setVisible(true)` in the runnable blocks until `dispose` is
      // called from `actionPerformed`.
      super(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "SHORT_CUT_TITLE"), true);
      rungEditor = ladderRungEditor;

      // setup buttons
      okButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "OK"));
      okButton.addActionListener(this);
      addButton(okButton);
      cancelButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CANCEL"));
      cancelButton.addActionListener(this);
      addButton(cancelButton);

      // setup elements list
      instructionBox = new ComboBoxBase();
      instructionBox.addBinding(InstructionPalette.getCoilPalette());
      instructionFilter = new InstructionFilterModel();
      instructionBox.addBinding(instructionFilter);
      // `initialize` runs after both bindings are added, so the box is filled from the coil
      // palette restricted by the CPU filter.
      instructionBox.initialize();
      instructionBox.setSelectedItem(instruction);
      getContentPane().add(instructionBox, BorderLayout.CENTER);

      // disable the esc key in the combo box
      InputMap cmap = new InputMap();
      // The new map's parent keeps all existing bindings, and only the Escape entry below
      // overrides them.
      cmap.setParent(instructionBox.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
      cmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none");
      instructionBox.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cmap);

      setDefaultButton(okButton);
      setCancelButton(cancelButton);
      pack();
      setLocationRelativeTo(rungEditor);
    }

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == okButton) {
        // The text typed in the field, which a click on OK can reach before the field's focus
        // loss commits it as the selected item; `String.valueOf` gives "null" for no text.
        String name = String.valueOf(instructionBox.getEditor().getItem());
        // The lookup uses the same filter as the combo box, so an instruction the current CPU
        // module does not enable is not found here either.
        PaletteItem item = InstructionPalette.getCoilPalette().findItem(name, instructionFilter);
        if (item != null) {
          dispose();
          // The catalog entry supplies the instruction class, which `InsertInstructionAction` uses
          // to create and insert the instruction.
          InsertInstructionAction action = new InsertInstructionAction(((InstructionCatalog.Instruction) item.getData()).getInstructionClass());
          // A synthetic event, with the remembered rung editor as its source, id 0 and an empty
          // command, drives the insert action directly.
          action.actionPerformed(new ActionEvent(rungEditor, 0, ""));
          action.release();
        } else {
          dispose();
          new AdcInst_Contact_Editor(SwingUiHelper.getMainFrame(), new AdcInst_NO(), name).setVisible(true);
        }
      } else if (e.getSource() == cancelButton) {
        dispose();
      }

      // Reached after either button, which re-enables `performAction`; events from any other
      // source also clear the flag.
      shortcutDialogOpen = false;
    }

    /**
     * Matches instructions enabled for the current CPU module and supplies their shortcuts.
     */
    private class InstructionFilterModel extends BindingFilter {
      /**
       * The CPU module is read once, when the filter is created, so every `matches` call in this
       * dialog uses that module.
       */
      private AdcCpuModule cpuModule = PlcManager.getPlc().getCpuModule();

      @Override
      public boolean matches(Object item) {
        return (item instanceof InstructionCatalog.Instruction) &&
               (((InstructionCatalog.Instruction)item).isEnabled(cpuModule));
      }

      @Override
      public List<String> getNames(Object item) {
        // The instruction's shortcut value is wrapped in a fixed-size list; the cast assumes
        // `matches` has already accepted the object.
        return Arrays.asList(((InstructionCatalog.Instruction)item).getShortCut());
      }
    }
  }
}
