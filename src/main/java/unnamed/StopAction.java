/*
 * Swing action that calls stop on a new BreakpointCommand, shared through a lazily created
 * instance and usable only while the inherited online and debugMode flags are both true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class StopAction extends ActionBase {
	private static StopAction instance = null;

	/**
	 * Synchronized, so concurrent first callers still end up sharing one instance.
	 */
	public static synchronized StopAction getInstance() {
		if (instance == null) {
			instance = new StopAction();
		}

		return instance;
	}

	public StopAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "STOP"),
				new ImageIcon(ResourceLoader.loadImage("apps/images/debug_pause.png")));

		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
				"STOP"));

		putValue("BasicToolTip",
				ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "STOP"));

		trackOnlineState();
		trackDebugState();
	}

	@Override
	public void performAction(ActionEvent ev) {
		(new BreakpointCommand()).stop();
	}

	@Override
	public boolean updateAvailability() {
		// Only one disabled reason is appended, with the offline text taking priority; when both
		// flags hold, the basic tooltip is shown alone.
		String toolTip = "<html>" + getValue("BasicToolTip");
		if (!online) {
			toolTip += "<br>" + ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
					"DISABLED_OFFLINE") + "</html>";
		} else if (!debugMode) {
			toolTip += "<br>" + ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
					"DISABLED_NOT_DEBUG") + "</html>";
		}

		putValue("ShortDescription", toolTip);
		return online && debugMode;
	}
}
