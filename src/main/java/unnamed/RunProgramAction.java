/*
 * Provides the run-mode toggle on top of ModeAction, created lazily as a single shared instance.
 * refreshState turns the flag bits into enablement, selection and a tooltip. performAction starts
 * a RunCpuCommand on a new thread once the checks and the confirmation pass.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class RunProgramAction extends ModeAction {
    private final static String runSelectedTip = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_RUN_PROG_TIP_ENABLED_SELECTED");
    private final static String runUnselectedTip = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_RUN_PROG_TIP_ENABLED_UNSELECTED");

    //-----------------------------------------------------------------------------------------------------------------

    private static RunProgramAction instance = null;

    public static synchronized RunProgramAction getInstance() {
        if (instance == null)
            instance = new RunProgramAction();
        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // See comments in super class

    private RunProgramAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_RUN_PROG_MI"),
              new ImageIcon(ResourceLoader.getResource("apps/images/run_program.png")));
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_RUN_PROG_BTN"));

        // Called once here, so the initial state reflects the flags present after construction
        // instead of waiting for the first event.
        refreshState();
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public void performAction(ActionEvent e) {
        // Does nothing when canExecute fails, when the CPU is already running or when the user
        // declines. The command runs on its own thread, so performAction returns without waiting
        // for it.
        if (canPerform() && !isRunning() && confirmMode("Run")) {
            new Thread(new RunCpuCommand()).start();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    protected void refreshState() {
        boolean enabled = false;
        String tipText = null;

        // The checks run in this order, and the first one that fails picks the tooltip: offline,
        // then switch position, then the state bit. Only when all three pass is the action
        // enabled.
        if (!isOnline()) {
            tipText = tooltipDisabledOffline;
        } else if (!isSwitchPosition()) {
            tipText = tooltipDisabledSwitch;
        } else if (isStateBitSet()) {
            tipText = tooltipDisabledNotInStop;
        } else {
            enabled = true;
            tipText = isRunning() ? runSelectedTip : runUnselectedTip;
        }

        setEnabled(enabled);
        // Selection follows the running bit even while the action is disabled.
        setSelected(isRunning());
        putValue(Action.SHORT_DESCRIPTION, tipText);
    }

}
