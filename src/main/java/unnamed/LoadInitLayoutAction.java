/*
 * Menu action that reloads the docking layout from the default layout file through the main
 * window; a missing file is only reported on standard output.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class LoadInitLayoutAction extends ActionBase {

	private static LoadInitLayoutAction instance = null;

	public static synchronized LoadInitLayoutAction getInstance() {
		if (instance == null) {
			instance = new LoadInitLayoutAction();
		}

		return instance;
	}

	protected LoadInitLayoutAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions",
				"LOAD_INIT_LAYOUT_MI"));
		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions",
				"LOAD_INIT_LAYOUT_MI"));
	}

	@Override
	public void performAction(ActionEvent ev) {
		// Needs MainWindow.createInstance to have run, because getInstance returns null before
		// that.
		MainWindow.getInstance().loadDefaultLayout();
	}
}
