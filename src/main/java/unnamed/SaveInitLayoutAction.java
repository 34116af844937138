/*
 * Menu action that writes the current docking layout to the default layout file, which
 * LoadInitLayoutAction reads back.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class SaveInitLayoutAction extends ActionBase {

	private static SaveInitLayoutAction instance = null;

	public static synchronized SaveInitLayoutAction getInstance() {
		if (instance == null) {
			instance = new SaveInitLayoutAction();
		}

		return instance;
	}

	protected SaveInitLayoutAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcActions",
				"SAVE_INIT_LAYOUT_MI"));

		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions",
				"SAVE_INIT_LAYOUT_MI"));
	}

	@Override
	public void performAction(ActionEvent ev) {
		// Requires MainWindow.createInstance to have run first.
		MainWindow.getInstance().saveDefaultLayout();
	}
}
