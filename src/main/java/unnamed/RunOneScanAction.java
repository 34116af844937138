/*
 * Swing action that asks a new BreakpointCommand to run one scan, reached through one lazily
 * created shared instance and enabled only while the inherited online and debugMode flags are both
 * true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class RunOneScanAction extends ActionBase {

	private static RunOneScanAction instance = null;

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public static synchronized RunOneScanAction getInstance() {
		if (instance == null) {
			instance = new RunOneScanAction();
		}

		return instance;
	}

	public RunOneScanAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
				"RUN_ONE_SCAN"), new ImageIcon(ResourceLoader.loadImage(
						"apps/images/debug_singlescan.png")));

		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
				"RUN_ONE_SCAN"));

		putValue("BasicToolTip",
				ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
						"RUN_ONE_SCAN"));

		trackOnlineState();
		trackDebugState();
	}

	@Override
	public void performAction(ActionEvent ev) {
		(new BreakpointCommand()).runOneScan();
	}

	@Override
	public boolean updateAvailability() {
		// Offline is tested first, so when the controller is both offline and out of debug mode
		// only the offline reason is appended.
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
