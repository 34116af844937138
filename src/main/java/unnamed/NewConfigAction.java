/*
 * Replaces the whole PLC hardware configuration as one undoable step after the user confirms and
 * picks a CPU. actionPerformed confirms, gets a CpuChoice, opens an undo group, runs the reference
 * check and NewConfigEdit, then ends or cancels the group depending on whether the project should
 * commit. NewConfigEdit removes every existing base group, installs a fresh local base group,
 * places the chosen base in it and adds the CPU module. Both undo and redo post an I/O
 * configuration PortEvent so listeners refresh.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import unnamed.ProjectEvents.ConfigEvent;

/**
 * Action to create a new configuration (groups, bases and modules).
 */
class NewConfigAction extends AbstractAction {

    NewConfigAction() {
        super("New Configuration",
                new ImageIcon(NewConfigAction.class
                        .getResource("/apps/images/new_config.png")));
        // Reuses the action name as the tooltip, so it reads New Configuration.
        putValue(SHORT_DESCRIPTION, getValue(NAME));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Confirmation dialog.
        Object source = evt.getSource();
        Window window = SwingUiHelper
                .windowOf(source instanceof Component ? (Component) source : null);
        String message = "All the existing base groups, bases, and modules "
                + "will be deleted before\nnew configuration is created.\n"
                + "In addition, the I/O and status tags for the existing modules "
                + "will be deleted\nif they are not in use, or converted to "
                + "internal tags otherwise. The converted\ntag names will "
                + "either be prefixed with 'Was_' if they have default "
                + "names, or\nstay the same if they have custom names.\n"
                + "Are you sure you want to continue?";
        int choice = JOptionPane.showConfirmDialog(window, message, "Warning",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Anything but Yes, including No or closing the dialog, stops before any change or undo
        // group is started.
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        // CPU selection dialog.
        NewProjectAction.CpuChoice choice2 = NewProjectAction.getInstance()
                .chooseCpu(window);
        // A null choice means the CPU dialog was dismissed; returning here happens before
        // beginGroup, so no group is left open.
        if (choice2 == null) {
            return;
        }

        // Create and perform the undoable operation.
        AdcProject project = AppContext.getCurrentProject();
        AdcPlc plc = project.getPlcConfig();
        // Opening the group before the reference check and the edit lets everything posted up to
        // endGroup be committed or cancelled together.
        UndoHistory.beginGroup();
        TagReferences.checkGroupReferences(
                window, plc.getBaseGroups(), project);
        NewConfigEdit edit = new NewConfigEdit(plc, choice2);
        // The edit is only recorded for undo when performEdit reports success.
        if (edit.performEdit()) {
            UndoHistory.postEdit(edit);
        }

        // Commit changes as necessary.
        if (AppContext.validateProject(project)) {
            UndoHistory.endGroup();
        } else {
            UndoHistory.cancelGroup();
        }
    }

    /**
     * Undoable operation that removes all groups, creates the new base in the
     * local group, and installs the new CPU module in the new base.
     */
    private class NewConfigEdit extends PlcStateEdit {

        private AdcPlc plc;
        private Deque<RemoveGroupEdit> undoSteps
                = new ArrayDeque<RemoveGroupEdit>();
        /**
         * Created once with the edit, so every redo installs the same local group object.
         */
        private AdcBaseGroup localBaseGroup = new AdcLocalBaseGroup();
        private AdcBaseChassis base;
        private AdcCpuModule cpuModule;
        private ChassisAddEdit baseGroupEdit;
        private ModuleAddEdit moduleEdit;

        private NewConfigEdit(AdcPlc plc, NewProjectAction.CpuChoice choice) {
            this.plc = plc;
            plc.getBaseGroups().forEach((group) -> {
                undoSteps.add(new RemoveGroupEdit(plc, group.getGroupNumber()));
            });
            // The CPU and base are created once here, so repeated redos reuse the same module and
            // chassis.
            cpuModule = choice.createCpuModule();
            base = choice.createBase();
        }

        @Override
        public void undo() {
            moduleEdit.undo();
            baseGroupEdit.undo();
            // Group removals are undone first to last, the reverse of redo; with groups 1, 2, 3,
            // redo removes 3, 2, 1 and undo restores 1, 2, 3.
            undoSteps.forEach(step -> {
                step.undo();
            });
            super.undo();
            EventBus.post((new ConfigEvent(plc,
                    ConfigEvent.ConfigType.IO_CONFIG)));
        }

        @Override
        public void redo() {
            undoSteps.descendingIterator()
                    .forEachRemaining(step -> {
                        step.redo();
                    });
            plc.setLocalBaseGroup(localBaseGroup);
            // The chassis and module sub-edits are built on the first redo only, so later redos
            // replay the same objects instead of making new ones.
            if (baseGroupEdit == null) {
                baseGroupEdit = new ChassisAddEdit(
                        localBaseGroup, 1, base, false);
            }
            baseGroupEdit.redo();
            if (moduleEdit == null) {
                moduleEdit = new ModuleAddEdit(plc, localBaseGroup, base,
                    0, cpuModule, false);
            }
            moduleEdit.redo();
            super.redo();
            EventBus.post((new ConfigEvent(plc,
                    ConfigEvent.ConfigType.IO_CONFIG)));
        }
    }
}
