/*
 * Builds undoable Swing actions that move PLC modules between auto-verify option 0 and option 1,
 * which the UI labels as letting the program run with hardware disconnected (hot-swap) or stopping
 * it. Each action fills its module list when built: the two shared singletons gather from the
 * whole PLC, and the package-private constructors gather from one group, base or module. An action
 * is enabled only while that list is non-empty. On use, confirm may show a modal question, then an
 * edit flips a snapshot of the list and is posted to UndoHistory. Only the singletons listen to
 * view events and rebuild their lists as the project changes.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcExpansionModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSlot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import unnamed.ProjectEvents.ConfigEvent;
import unnamed.ProjectEvents.ConfigEvent.ConfigType;
import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.ModuleEvent.ModuleAction;
import unnamed.ProjectEvents.StateEvent;

/**
 * Manager for hot-swap options.
 */
public class HotSwapAction extends AbstractAction implements ViewListener {

    /**
     * Is the hot-swap confirmation dialog hidden?
     */
    private static boolean hideConfirmation = false;

    /**
     * Action to enable hot-swap, sets the module option to 0.
     */
    private static final HotSwapAction enableAction = new HotSwapAction(true);

    /**
     * Action to disable hot-swap, sets the module option to 1.
     */
    private static final HotSwapAction disableAction = new HotSwapAction(false);

    /**
     * Get the hot swap enable action.
     *
     * @return the enabling action
     */
    public static HotSwapAction getEnableAction() {
        // Shared singleton: it collects modules whose auto-verify option is 0, and its edit sets
        // them to 1.
        return enableAction;
    }

    /**
     * Get the hot swap disable action.
     *
     * @return the disabling action
     */
    public static HotSwapAction getDisableAction() {
        // Shared singleton: it collects modules at option 1, and its edit sets them back to 0.
        return disableAction;
    }

    /**
     * Check if is okay to apply.
     *
     * @param component  the parent component
     * @param title      the dialog title
     * @param messageTop whether the confirmation dialog may be shown
     * @param scope      the unit scope the messages are built for
     * @return true if confirmed with OK
     */
    public static boolean confirm(Component component, String title, boolean messageTop, UnitScope scope) {
        // result options
        String okOption = "OK";
        // Starts as the OK string, so when no dialog is shown the method falls through to
        // approval.
        Object selected = okOption;

        // Holds the current preference unless the dialog replaces it, so skipping the dialog
        // writes the same value back.
        boolean hidden = hideConfirmation;

        // actionPerformed passes enable as messageTop, so disabling never asks; once OK is pressed
        // with the box ticked, enabling stops asking too.
        boolean doConfirm = messageTop && !hideConfirmation;
        if (doConfirm) {
            // check box for showing/hiding
            JCheckBox checkBox = new JCheckBox("Don't show this dialog again.");
            // The top margin separates the check box from the notes panel, which is later added
            // above it in CENTER.
            checkBox.setMargin(new Insets(10, 0, 0, 0));

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(checkBox, BorderLayout.SOUTH);

            // help button
            JButton help = new JButton();

            // The options are the OK and Cancel strings plus the help button as a component, so
            // getValue later holds whichever string was clicked.
            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                    null, new Object[]{ okOption, "Cancel", help });

            // Finds the pane's button row by its layout class and gives all three buttons, the
            // help button included, the same width.
            Stream.of(pane.getComponents())
                    .map(c -> ((JComponent) c).getLayout())
                    .filter(l -> l instanceof BasicOptionPaneUI.ButtonAreaLayout)
                    .forEach(l -> ((BasicOptionPaneUI.ButtonAreaLayout) l).setSyncAllWidths(true));

            // createDialog returns a modal dialog, so setVisible below blocks until the user
            // closes it.
            JDialog dialog = pane.createDialog(SwingUiHelper.windowOf(component), title);

            // This is added after the dialog exists because createNotesPanel takes it as an
            // argument; the content is the scope's two confirmation paragraphs.
            panel.add(SwingUiHelper.createNotesPanel(dialog, scope.confirmMessages(), 400, false), BorderLayout.CENTER);

            // Packed again because the notes panel was added after createDialog had already sized
            // the dialog.
            dialog.pack();

            // Ties the help button to the HOT_SWAP help topic, using the dialog's root pane.
            HelpBrowser.bindHelpButton(dialog.getRootPane(), help, "HOT_SWAP");

            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    // Moves initial focus off the check box to the next component in focus order.
                    checkBox.transferFocus();
                }
            });
            dialog.setVisible(true);

            // Holds the chosen option; Cancel or closing the window gives something other than the
            // OK string, and the method then returns false.
            selected = pane.getValue();
            // Read here but stored only if OK was chosen, so ticking the box and then cancelling
            // changes nothing.
            hidden = checkBox.isSelected();
            dialog.dispose();
        }

        if (okOption.equals(selected)) {
            // Saves the check-box choice for all later calls and instances; when no dialog was
            // shown this rewrites the old value.
            hideConfirmation = hidden;
            return true;
        }
        return false;
    }


    /**
     * Chooses an action's label and confirmation text; single scopes name one unit, while the
     * others word the question as any module within the unit.
     */
    public enum UnitScope {

        /**
         * Only remote adds the " or powered down" clause and its own closing sentence; the other
         * scopes use the short constructor, with an empty clause and "hot-swapping modules".
         */
        remote(true,
                "base group",
                " or powered down",
                "remote bases to be powered down and disconnected as part of normal operations " +
                        "or to support hot-swapping modules.<br/><br/>" +
                        "Note: Enabling this feature on a remote slave base controller will automatically enable it on all modules in the base"),
        module(true, "module"),
        base(false, "base"),
        group(false, "base group"),
        system(false, "system");

        private boolean single;
        private String unitStr;
        private String whenMsg;
        private String actionMsg;

        UnitScope(boolean single, String name) {
            this(single, name, "", "hot-swapping modules");
        }

        UnitScope(boolean single, String name, String whenMsg, String actionMsg) {
            this.single = single;
            this.unitStr = name;
            this.whenMsg = whenMsg;
            this.actionMsg = actionMsg;
        }

        private List<List<String>> confirmMessages() {
            // Two one-line paragraphs: for system the first reads "…run when any of the modules in
            // this system is disconnected?", and for remote it reads "…run when this base group is
            // disconnected or powered down?".
            return Arrays.asList(
                    Arrays.asList("Do you want the CPU program to continue to run when " +
                            (single ? "" : "any of the modules in ") +
                            "this " + unitStr + " is disconnected" +
                            whenMsg + "?"),
                    Arrays.asList("This can be used for commissioning or " +
                            "troubleshooting, or if properly planned and executed, to allow for " +
                            actionMsg + "."));
        }

        public String getDescription(boolean enable) {
            // Used as both NAME and tooltip; module with enable true gives "Allow program to run
            // with this module disconnected (hot-swap)".
            return enable ?
                    "Allow program to run with this " + unitStr + " disconnected (hot-swap)" :
                    "Stop program when this " + unitStr + " is disconnected";
        }

    }

    /**
     * Does the action enable hot-swap?
     */
    private boolean enable;

    /**
     * Cached entity scope.
     */
    private UnitScope scope;

    /**
     * List of modules to update.
     */
    private List<AdcModule> modules = new ArrayList<>();

    /**
     * Backs the two singletons with system scope, so it gathers from every base group and then
     * follows project changes.
     */
    private HotSwapAction(boolean enable) {
        this(enable, UnitScope.system);

        // The enabling action gets the red icon and the disabling action the eraser icon.
        putValue(SMALL_ICON, new ImageIcon(
                HotSwapAction.class.getResource(enable ? "/apps/images/nav_plain_red.png" : "/apps/images/eraser.png")
        ));

        // Reload must come before updateEnabled, because enabling depends on the list being
        // filled.
        reloadModules();
        updateEnabled();

        // listen to view state changes
        EventBus.addListener(DocumentEvent2.class, this);
        // These three event types drive viewChanged, which rebuilds the list.
        EventBus.addListener(ModuleEvent.class, this);
        EventBus.addListener(ConfigEvent.class, this);
    }

    HotSwapAction(AdcBaseGroup group, boolean enable) {
        // A group number above 0 marks a remote group and selects the remote wording; other groups
        // get the group wording.
        this(enable, group.getGroupNumber() > 0 ? UnitScope.remote : UnitScope.group);
        collectGroup(group);
        updateEnabled();
    }

    HotSwapAction(AdcBaseChassis base, AdcBaseGroup group, boolean enable) {
        // Base 1 of a remote group stands for the whole remote group and takes the remote wording;
        // any other base takes the base wording.
        this(enable, group.getGroupNumber() > 0 && base.getBaseNumber() == 1 ? UnitScope.remote : UnitScope.base);
        if (group.getGroupNumber() > 0 && base.getBaseNumber() == 1) {
            // For base 1 of a remote group, every chassis in the group is collected.
            collectGroup(group);
        } else if (group.getHeadModule().getAutoVerifyOption() == 0) {
            // Other bases are collected only while the group's head module has option 0; otherwise
            // the list stays empty and the action is disabled.
            collectChassis(base, group.getGroupNumber() > 0);
        }
        updateEnabled();
    }

    HotSwapAction(AdcModule module, AdcBaseGroup group) {
        // The module's own option picks the direction: option 0 builds an enabling action, any
        // other value a disabling one, matching the filter in collectModule.
        this(module.getAutoVerifyOption() == 0,
                module instanceof AdcRemoteSlaveModule ? UnitScope.remote : UnitScope.module);
        if (group.getGroupNumber() > 0 && module instanceof AdcHubModule) {
            // A hub module in a remote group acts on the whole group.
            collectGroup(group);
        } else if (group.getHeadModule().getAutoVerifyOption() == 0) {
            // Otherwise only this module is collected, under the same head-module check as the
            // base constructor.
            collectModule(module, group.getGroupNumber() > 0);
        }
        updateEnabled();
    }

    private HotSwapAction(boolean enable, UnitScope scope) {
        super(scope.getDescription(enable));
        // The tooltip repeats the scope description used as the name.
        putValue(SHORT_DESCRIPTION, getValue(NAME));
        this.enable = enable;
        this.scope = scope;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The event source must be a Component, and the action name becomes the dialog title.
        if (confirm((Component) e.getSource(), (String) getValue(NAME), enable, scope)) {
            AsyncUndoableEdit edit = new PlcStateEdit() {

                // Enable: undo gives 0 and redo gives 1; disable: undo gives 1 and redo gives 0.
                private int undoOption = HotSwapAction.this.enable ? 0 : 1;

                private int redoOption = HotSwapAction.this.enable ? 1 : 0;

                // Copied because reloadModules clears and refills the shared list, and the
                // ConfigEvent posted by undo and redo triggers that reload in the singletons.
                private List<AdcModule> snapshot = new ArrayList<>(modules);

                @Override
                public void undo() {
                    // Undo restores undoOption, which every collected module held when the
                    // snapshot was taken.
                    snapshot.forEach(module -> module.setAutoVerifyOption(undoOption));
                    super.undo();
                    // Posted after the options change, so listeners, these actions included,
                    // rebuild from the new values.
                    EventBus.post(new ConfigEvent(plc, ConfigType.PROPERTY));
                }

                @Override
                public void redo() {
                    snapshot.forEach(module -> module.setAutoVerifyOption(redoOption));
                    super.redo();
                    EventBus.post(new ConfigEvent(plc, ConfigType.PROPERTY));
                }
            };
            // The edit is performed first and then recorded in UndoHistory.
            edit.performEdit();
            UndoHistory.postEdit(edit);
        }
    }

    /**
     * Updates enabled, the control cannot be acted on if list of modules is empty
     * or the PLC state is 2.
     */
    private void updateEnabled() {
        // Package-private instances run this only at construction; the singletons also run it from
        // viewChanged.
        setEnabled(!modules.isEmpty() && PlcManager.getPlcStateOrInit() != 2);
    }

    /**
     * Finds all the available modules for hot-swap at any base of at any remote under CPU.
     */
    private void reloadModules() {
        // first clear and rebuild list
        modules.clear();
        // The list was cleared just above, so repeated reloads never duplicate entries.
        for (AdcBaseGroup group : PlcManager.getPlc().getBaseGroups()) {
            collectGroup(group);
        }
    }

    /**
     * Collect all children modules except CPU
     *
     * @param group may be remote or local base group
     */
    private void collectGroup(AdcBaseGroup group) {
        // Remote groups (number above 0) take every eligible module; local groups take only
        // hot-swappable ones.
        boolean list_attend = group.getGroupNumber() > 0;
        for (AdcBaseChassis chassis : group.getChassis()) {
            collectChassis(chassis, list_attend);
        }
    }

    /**
     * Collect all modules except CPU if they satisfy the criteria
     *
     * @param baseChassis the chassis whose slots are scanned
     * @param all should we include all modules regardless if they support hotswap
     */
    private void collectChassis(AdcBaseChassis baseChassis, boolean all) {
        for (AdcSlot slot : baseChassis.getSlots()) {
            // Each slot's admin module is passed on as is; collectModule drops nulls.
            collectModule(slot.getAdminModule(), all);
        }
    }

    /**
     * Add the module to list of modules if it is not null, not a CPU or expansion module and
     * if it satisfies criteria.
     *
     * @param module the module to check, may be null
     * @param all should we include module regardless if it supports hotswap
     */
    private void collectModule(AdcModule module, boolean all) {
        // Enable collects option 0 and disable collects option 1, so each list holds only modules
        // the action would change; an enabling action skips a module already at 1.
        int testFilter = enable ? 0 : 1;
        if (module != null &&
                !(module instanceof AdcCpuModule) &&
                !(module instanceof AdcExpansionModule) &&
                (all || module.isHotSwappable())) {
            if (module.getAutoVerifyOption() == testFilter) {
                modules.add(module);
            }
        }
    }

    @Override
    public void viewChanged(StateEvent<?> event) {
        // The state enum comes from whichever of the three event classes fired and is compared by
        // identity.
        Enum<?> action = (Enum<?>) event.getState();
        if (action == DocumentAction.OPENED ||
                action == ModuleAction.ADDED ||
                action == ModuleAction.DELETED ||
                action == ModuleAction.EDITED ||
                action == ConfigType.PROPERTY ||
                action == ConfigType.IO_CONFIG) {
            // update the list of modules, enable/disable
            reloadModules();
            // Recomputes enabled from the rebuilt list and the current PLC state.
            updateEnabled();
        } else if (action == DocumentAction.CLOSED) {
            // clear the list and recompute enabled
            modules.clear();
            updateEnabled();
        }
    }

}
