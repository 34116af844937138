/*
 * Menu action that shows every frame registered with the main window's docking manager, reached
 * through a shared, lazily created instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class OpenAllPanelsAction extends ActionBase {

	private static OpenAllPanelsAction instance = null;

	public static synchronized OpenAllPanelsAction getInstance() {
		if (instance == null) {
			instance = new OpenAllPanelsAction();
		}

		return instance;
	}

	protected OpenAllPanelsAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions",
				"OPEN_ALL_PANELS_MI"));
		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions",
				"OPEN_ALL_PANELS_MI"));
	}

	@Override
	public void performAction(ActionEvent ev) {
		// MainWindow.getInstance returns null until createInstance has run, so this needs the main
		// window to exist already.
		MainWindow.getInstance().showAllFrames();
	}
}
