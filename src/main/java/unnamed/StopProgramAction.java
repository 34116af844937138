/*
 * Provides the stop-mode toggle on top of ModeAction, created lazily as one shared instance.
 * Unlike the run action, it is enabled whenever the connection is online, regardless of switch
 * position or state bit. performAction starts a StopCpuCommand on a new thread once the checks and
 * the confirmation pass.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class StopProgramAction extends ModeAction {
    private String stopSelectedTip;
    private String stopUnselectedTip;

    private static StopProgramAction instance = null;

    public static synchronized StopProgramAction getInstance() {
        if (instance == null)
            instance = new StopProgramAction();
        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // See comments in super class

    private StopProgramAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_STOP_PROG_MI"),
              new ImageIcon(ResourceLoader.getResource("apps/images/stop_program.png")));
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_STOP_PROG_BTN"));

        // The tips are loaded after the superclass constructor and before refreshState, which
        // reads them.
        stopSelectedTip = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_STOP_PROG_TIP_ENABLED_SELECTED");
        stopUnselectedTip = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_STOP_PROG_TIP_ENABLED_UNSELECTED");

        refreshState();
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public void performAction(ActionEvent e) {
        // isStopped is false while the state bit is set, so a stop can be requested in that state
        // as well as while running.
        if (canPerform() && !isStopped() && confirmMode("Stop")) {
            new Thread(new StopCpuCommand()).start();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void refreshState() {
        boolean enabled = false;
        String tipText = null;

        if (!isOnline()) {
            tipText = tooltipDisabledOffline;
        } else {
            enabled = true;
            tipText = isStopped() ? stopSelectedTip : stopUnselectedTip;
        }
        
        setEnabled(enabled);
        // Selected while the CPU is neither running nor in the state-bit state.
        setSelected(isStopped());
        putValue(Action.SHORT_DESCRIPTION, tipText);
    }
}
