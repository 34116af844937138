/*
 * Opens a modal Go To dialog that lets the user pick a task, rung and column, then opens that task
 * and posts its location as a view event. The task list is built when the dialog is built. Each
 * task selection calls refreshRungColumnOptions, which rebuilds the rung and column lists and
 * records selectedTask. The OK handler validates the typed values against those lists before it
 * disposes the dialog, opens the task and posts the location. The combo boxes and selectedTask are
 * fields of the shared instance and are replaced each time the dialog is built.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Launches the Go To dialog
 */
public class GoToAction extends ActionBase {
   /**
    * The instance is created eagerly, but the public constructor still allows more instances
    * outside getInstance().
    */
   private static final GoToAction instance = new GoToAction();

   private PaletteItem selectedTask;
   private EditableComboBox taskCombo, rungCombo, columnCombo;

   public GoToAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "GOTO_MI"));

      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
      // Ctrl+G triggers the action, and G is its menu mnemonic.
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
   }

   public static GoToAction getInstance() {
      return instance;
   }

   @Override
   public void performAction(ActionEvent ev) {
      JFrame mainFrame = SwingUiHelper.getMainFrame();
      // A new dialog is built on every call, so the task list reflects the project at that moment.
      BaseDialog dialog = new BaseDialog(mainFrame, "Go To", true);
      dialog.setResizable(false);
      dialog.add(buildInputPanel(), BorderLayout.CENTER);
      dialog.add(buildButtonPanel(dialog), BorderLayout.SOUTH);
      dialog.pack();
      dialog.setLocationRelativeTo(mainFrame);
      dialog.setVisible(true);
   }

   private void refreshRungColumnOptions() {
      String taskName = (String) taskCombo.getValue();
      // A blank or unmatched task name gives a null item.
      PaletteItem item = taskName != null && !taskName.isEmpty() ? taskCombo.getEditValue().findItem(taskName) : null;
      // With no matching task, both lists and values are cleared, so rung or column text cannot
      // carry over to a task that does not exist.
      if (item == null) {
         rungCombo.setValue((Object) null);
         columnCombo.setValue((Object) null);
         rungCombo.setEditValue ((EditValue) null);
         columnCombo.setEditValue ((EditValue) null);
      } else if (item != selectedTask) {
         AdcTask task = (AdcTask) item.getData();
         rungCombo.setValue((Object) null);
         columnCombo.setValue((Object) null);
         rungCombo.setEditValue ((EditValue) new GoToAction.RungList(task));
         columnCombo.setEditValue ((EditValue) new GoToAction.ColumnList(task));
      }
      selectedTask = item;
   }

   private JPanel buildInputPanel() {
      GridBagLayout layout = new GridBagLayout();
      JPanel panel = new JPanel(layout);

      panel.add(new JLabel("Task"), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
      panel.add(new JLabel("Rung Number"), new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
      panel.add(new JLabel("Column Number"), new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

      taskCombo = new EditableComboBox();
      taskCombo.setEditValue((EditValue) new GoToAction.TaskList());
      taskCombo.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent ev) {
            if (ev.getStateChange() == ItemEvent.SELECTED) {
               refreshRungColumnOptions();
            }
         }
      });

      // Replacing the combo's model also rechecks the task, because no item-selected event may
      // fire in that case.
      taskCombo.addPropertyChangeListener("model", new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent ev) {
            refreshRungColumnOptions();
         }
      });
      panel.add(taskCombo, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 0), 0, 0));

      rungCombo = new EditableComboBox(9);
      rungCombo.setPrototypeDisplayValue("MMMMMMM");
      panel.add(rungCombo, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 0), 0, 0));

      columnCombo = new EditableComboBox(9);
      columnCombo.setPrototypeDisplayValue("MMMMMMM");
      panel.add(columnCombo, new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 5), 0, 0));

      // This runs once after all three combos exist, which the refresh needs. It sets the rung and
      // column lists and selectedTask from the task combo's starting value.
      refreshRungColumnOptions();
      return panel;
   }

   private JPanel buildButtonPanel(BaseDialog dialog) {
      JButton okB = new JButton("OK");
      JButton cancelB = new JButton("Cancel");

      JPanel buttons = new JPanel(new GridLayout(1, 0, 10, 0));
      buttons.add(okB);
      buttons.add(cancelB);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(buttons);

      dialog.setDefaultButton(okB);
      dialog.setCancelButton(cancelB);

      okB.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // validate user inputs
            if (selectedTask == null) {
               JOptionPane.showMessageDialog(dialog, "The task name is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
               return;
            } else {
               AdcTask task = (AdcTask) selectedTask.getData();

               String rungInput = (String) rungCombo.getValue();
               PaletteItem rungItem = rungCombo.getEditValue().findItem(rungInput);
               // A blank rung entry is allowed and means rung index 0. Text that is not in the
               // list is rejected.
               if (rungInput != null && !rungInput.trim().isEmpty() && rungItem == null) {
                  JOptionPane.showMessageDialog(dialog, "The rung number is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
                  return;
               }
               String columnInput = (String) columnCombo.getValue();
               PaletteItem columnItem = columnCombo.getEditValue().findItem(columnInput);
               if (columnInput != null && !columnInput.trim().isEmpty() && columnItem == null) {
                  JOptionPane.showMessageDialog(dialog, "The column number is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
                  return;
               }

               dialog.dispose();

               // The rung value is the zero-based position from RungList. The column value is the
               // odd number stored by ColumnList; for example, column "3" yields 5.
               int rungNum = rungItem == null ? 0 : (Integer) rungItem.getData();
               int columnNum = columnItem == null ? 0 : (Integer) columnItem.getData();

               ProjectManager.openTask(task);
               int[] location = {rungNum, columnNum};
               // The location is posted only after openTask, as {rung index, column value}.
               EventBus.post(new ProjectEvents.ItemEvent2(location, ProjectEvents.ItemEvent2.ItemAction.LOCATION));
            }
         }
      });

      cancelB.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ev) {
            dialog.dispose();
         }
      });

      return buttonPanel;
   }

   private class TaskList extends EditValue {
      private TaskList() {
         AdcProject model = ProjectManager.getProject();
         // With no project or no tasks, the list stays empty, so OK always reports an invalid
         // task.
         if (model != null && !model.getTasks().isEmpty()) {
            for (AdcTask t : model.getTasks()) {
               addItem(new PaletteItem(t.getTaskName(), t));
            }
         }
      }
   }

   private class RungList extends EditValue {
      private RungList(AdcTask task) {
         int count = 0;

         // Items show the rung id and store the rung's zero-based position in the program's rung
         // list.
         for (RllRung r : task.getProgram().getRungs()) {
            addItem(new PaletteItem(r.getRungId(), count++));
         }
      }
   }

   private class ColumnList extends EditValue {
      private ColumnList(AdcTask task) {
         // Column i stores 2*i-1. For example, a max rung end position of 8 gives (8+2)/2 = 5
         // columns, labeled 1 to 5, with data 1, 3, 5, 7 and 9.
         int max = (task.getProgram().getMaxRungEndPosition() + 2) / 2;

         for (int i = 1, n = 1; i <= max; i++, n += 2) {
            addItem(new PaletteItem(String.valueOf(i), n));
         }
      }
   }
}
