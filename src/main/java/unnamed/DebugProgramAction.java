/*
 * Selectable mode action that, when invoked, starts a DebugModeTask on a new thread, and keeps its
 * enabled and selected state and its tooltip matched to connection, controller and project
 * conditions, recomputed at construction and registered for the monitorPerm login property and for
 * document and sync view events.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class DebugProgramAction extends ModeAction implements ViewListener {

	private String selectedTooltip = ResourceLoader.getString(
			"apps/uilabels/AdcActions", "PLC_DEBUG_PROG_TIP_ENABLED_SELECTED");

	private String unselectedTooltip = ResourceLoader.getString(
			"apps/uilabels/AdcActions", "PLC_DEBUG_PROG_TIP_ENABLED_UNSELECTED");

	private static DebugProgramAction instance = null;

	public static synchronized DebugProgramAction getInstance() {
		if (instance == null) {
			instance = new DebugProgramAction();
		}

		return instance;
	}

	private DebugProgramAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_DEBUG_PROG_MI"),
				new ImageIcon(ResourceLoader
						.loadImage("apps/images/debug_program.png")));

		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions",
				"PLC_DEBUG_PROG_BTN"));

		refreshState();

		UserLoginManager.getInstance().addPropertyChangeListener("monitorPerm",
				this);
		EventBus.addListener(ProjectEvents.DocumentEvent2.class,
				this);
		EventBus.addListener(ProjectEvents.SyncEvent.class,
				this);
	}

	@Override
	public void performAction(ActionEvent ev) {
		// Does nothing unless canExecute allows it and the state bit is still clear; the task then
		// runs on a new thread instead of the caller's.
		if (canPerform() && (!isStateBitSet())) {
			new BreakpointCommand();
			(new Thread(new DebugModeTask())).start();
		}
	}

	@Override
	protected void refreshState() {

		boolean enabled = false;
		String tooltip = null;

		// Checks run in a fixed order and the first failing one picks the tooltip, so an online
		// controller that is running reports the not-in-stop text even if the project is also out
		// of sync; the action is enabled only when every check passes.
		if (!isOnline()) {
			tooltip = tooltipDisabledOffline;
		} else if (!isSwitchPosition()) {
			tooltip = tooltipDisabledSwitch;
		} else if (isRunning()) {
			tooltip = tooltipDisabledNotInStop;
		} else if (!isFullMode()) {
			tooltip = tooltipDisabledServiceMode;
		} else if (!isOpened()) {
			tooltip = tooltipDisabledEditingProject;
		} else if (isOutOfSync()) {
			tooltip = tooltipDisabledProjectChanged;
		} else if (!isMonitoring()) {
			tooltip = tooltipDisabledNotAllowed;
		} else {
			enabled = true;
			tooltip = isStateBitSet() ? selectedTooltip : unselectedTooltip;
		}

		setEnabled(enabled);
		setSelected(isStateBitSet());
		putValue("ShortDescription", tooltip);
	}
}
