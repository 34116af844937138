/*
 * Swing action that asks a new BreakpointCommand to single-step, reachable through one lazily
 * built shared instance and enabled only when the inherited online and debugMode flags are both
 * true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class SingleStepAction extends ActionBase {

	private static SingleStepAction instance = null;

	public static synchronized SingleStepAction getInstance() {
		if (instance == null) {
			instance = new SingleStepAction();
		}

		return instance;
	}

	public SingleStepAction() {
		// The same label string serves as the action name, the SHORTNAME value and the basic
		// tooltip.
		super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "SINGLE_STEP"),
				new ImageIcon(ResourceLoader
						.loadImage("apps/images/debug_singlestep.png")));

		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
				"SINGLE_STEP"));

		putValue("BasicToolTip",
				ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "SINGLE_STEP"));

		trackOnlineState();
		trackDebugState();
	}

	@Override
	public void performAction(ActionEvent ev) {
		(new BreakpointCommand()).singleStep();
	}

	@Override
	public boolean updateAvailability() {
		// The disabled tooltip names one reason only, and being offline takes priority over not
		// being in debug mode.
		String toolTip = "<html>" + getValue("BasicToolTip");
		if (!online) {
			toolTip += "<br>" + ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
					"DISABLED_OFFLINE") + "</html>";
		} else if (!debugMode) {
			toolTip += "<br>" + ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
					"DISABLED_NOT_DEBUG") + "</html>";
		}

		putValue("ShortDescription", toolTip);
		// The returned availability and the tooltip chosen above both follow the same two flags.
		return online && debugMode;
	}
}
