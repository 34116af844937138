/*
 * Base for CPU mode actions that keeps controller and view state as bits in one flags word. It
 * listens to online-state properties and PLC manager events through propertyChange, and to view
 * sync and document events through viewChanged. Each handler saves the old flags and updates only
 * the bits for the event it received. It calls the subclass's refreshState only when some bit
 * actually changed. Subclasses read the bits through the is... helpers and use confirmMode to ask
 * before switching modes.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/** This is an abstract action control for all Mode actions
 */
public abstract class ModeAction extends ActionBase implements ViewListener, PropertyChangeListener {

    protected final static String tooltipDisabledOffline = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_OFFLINE");
    protected final static String tooltipDisabledSwitch = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_SWITCH");
    protected final static String tooltipDisabledNotInStop = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_NOT_IN_STOP");
    protected final static String tooltipDisabledNotAllowed = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_NOT_ALLOWED");
    protected final static String tooltipDisabledServiceMode = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_SERVICE_MODE");
    protected final static String tooltipDisabledEditingProject = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_EDITING_PROJ");
    protected final static String tooltipDisabledProjectChanged = ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MODES_TIP_DISABLED_PROJ_CHANGED");

    /**
     * Static, so it is shared by every mode action: ticking the don't-show-again box in any
     * confirmation skips confirmation for all of them for the rest of the run.
     */
    private static boolean confirmEnabled = true;

    //-----------------------------------------------------------------------------------------------------------------

    protected ModeAction(String actionText, Icon icon) {
        super(actionText, icon);

        // Register change listener to track when we go off line
        OnlineState.AddPropertyChangeListener(this);
        PlcManager.addListener(this);

        setSelected(false);
        
        // Monitoring counts as permitted until a monitorPerm event says otherwise; this line runs
        // after the field initializer has set the flags to zero.
        stateFlags |= SET_PERMTEES;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Property change listener

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        int oldFlags = stateFlags;
        if (evt.getPropertyName().equals("Online")) {
            // Each branch clears one bit, then ORs in 0 or 1 shifted to that bit's position. An
            // online change also refreshes the full-mode bit from the current project link, and
            // that bit is cleared when there is no link.
            stateFlags &= ~1; stateFlags |= ((boolean)evt.getNewValue() ? 1 : 0) << 0L;
            AdcProjectLink link = PlcManager.getProjectLink();
            stateFlags &= ~FULLPORT; stateFlags |= ((link != null && link.isFullMode()) ? 1 : 0) << 1;
        } else if (evt.getPropertyName().equals("Switch")) {
            // The switch bit is set only when the new value equals 0.
            stateFlags &= ~SW_POS; stateFlags |= (evt.getNewValue().equals(0) ? 1 : 0) << 2;
        } else if (evt.getPropertyName().equals("State")) {
            // State value 0 sets RUNNING and value 2 sets STATEBIT, while any other value clears
            // both; for example, state 1 gives running=false and stateBit=false, which isStopped
            // reads as stopped.
            stateFlags &= ~RUNNING; stateFlags |= (evt.getNewValue().equals(0) ? 1 : 0) << 3;
            stateFlags &= ~STATEBIT; stateFlags |= (evt.getNewValue().equals(2) ? 1 : 0) << 4;
        } else if (evt.getPropertyName().equals("monitorPerm")) {
        	stateFlags &= ~SET_PERMTEES; stateFlags |= ((boolean)evt.getNewValue() ? 1 : 0) << 5;
		}

        // This will only be fired when a change was made that actually changed the property
        if (stateFlags != oldFlags)
            refreshState();
    }


    //-----------------------------------------------------------------------------------------------------------------
    // View change listener

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> se) {
        int oldFlags = stateFlags;

        Enum<?> state = (Enum<?>) se.getState();

        if (se instanceof ProjectEvents.SyncEvent) {
            // Only the OUT_OF_SYNC state sets this bit; every other sync state clears it.
            stateFlags &= ~OUT_OF_SYNC; stateFlags |= ((state == ProjectEvents.SyncEvent.SyncState.OUT_OF_SYNC) ? 1 : 0) << 7;
        } else {
            // Document events other than OPENED and CLOSED leave the opened bit unchanged.
            if (state == ProjectEvents.DocumentEvent2.DocumentAction.OPENED)
                stateFlags |= OPENED;
            else if (state == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED)
                stateFlags &= ~OPENED;
        }

        // This will only be fired when a change was made that actually changed the property
        if (stateFlags != oldFlags)
            refreshState();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // State flags

    private int stateFlags = 0;

    /**
     * Bit positions within stateFlags; the handlers above shift by these same positions, 0 to 7,
     * so the handlers and these constants must be kept in step.
     */
    private static final long ONLINE = 1L << 0;
    private static final long FULLPORT = 1L << 1;
    private static final long SW_POS = 1L << 2;
    private static final long RUNNING = 1L << 3;
    private static final long STATEBIT = 1L << 4;
    private static final long SET_PERMTEES = 1L << 5;
    private static final long OPENED = 1L << 6;
    private static final long OUT_OF_SYNC = 1L << 7;

    //-----------------------------------------------------------------------------------------------------------------
    // Additional methods

    protected boolean isOnline() { return ((stateFlags & ONLINE) != 0); }
    protected boolean isFullMode() { return ((stateFlags & FULLPORT) != 0); }
    protected boolean isSwitchPosition() { return ((stateFlags & SW_POS) != 0); }

    protected boolean isRunning() { return ((stateFlags & RUNNING) != 0); }
    /**
     * Stopped is not simply the opposite of running: while the state bit is set, both are false.
     */
    protected boolean isStopped() { return ((stateFlags & RUNNING) == 0 && (stateFlags & STATEBIT) == 0); }
    protected boolean isStateBitSet() { return ((stateFlags & STATEBIT) != 0); }
    
    protected boolean isMonitoring() { return ((stateFlags & SET_PERMTEES) != 0); }
    protected boolean isOpened() { return ((stateFlags & OPENED) != 0); }
    protected boolean isOutOfSync() { return ((stateFlags & OUT_OF_SYNC) != 0); }

    //-----------------------------------------------------------------------------------------------------------------

    protected abstract void refreshState();

    //-----------------------------------------------------------------------------------------------------------------

    protected boolean confirmMode(String modeName) {
        if (confirmEnabled) {
            String messageText = new StringBuilder().append("Are you sure you want to put CPU in ").append(modeName).append(" mode?").toString();
            DontAskAgainPanel dialog = new DontAskAgainPanel(messageText);
            int result = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), dialog, "Run/Stop", JOptionPane.YES_NO_OPTION);
            // The don't-show-again choice is stored whatever the answer, so a No with the box
            // ticked still turns off later prompts.
            confirmEnabled = !dialog.isDontAskAgain();
            return result == JOptionPane.YES_OPTION;
        } else {
            return true;
        }
    }

}
