/*
 * Action that opens a new ConfigDialog centred on the main frame each time it fires; getInstance
 * lazily creates one shared instance under the class lock.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ConfigAction extends ActionBase {
	private static ConfigAction instance = null;

	public synchronized static ConfigAction getInstance() {
		return (instance == null) ? instance = new ConfigAction() : instance;
	}

	public ConfigAction() {
		super("Config", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/settings.png")));
	}

	@Override
	public void performAction(ActionEvent event) {
		// A fresh dialog per call loads current GridSettings; setVisible blocks here until the
		// modal dialog closes.
		ConfigDialog dlg = new ConfigDialog();
		dlg.setLocationRelativeTo(SwingUiHelper.getMainFrame());
		dlg.setVisible(true);
	}
}
