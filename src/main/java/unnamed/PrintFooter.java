/*
 * Button bar at the bottom of a print dialog; its action button carries the given label key.
 */
package unnamed;

import javax.swing.JPanel;

public class PrintFooter extends JPanel {
	private final PrintSettings settings;
	private final PrintPreviewDialog dialog;
	private final String actionKey;

	public PrintFooter(PrintSettings settings, PrintPreviewDialog dialog, String actionKey) {
		this.settings = settings;
		this.dialog = dialog;
		this.actionKey = actionKey;
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Stores the options shown in the bar into the settings.
	 */
	public void saveSettings(PrintSettings settings) {
		throw new UnsupportedOperationException("gap");
	}
}
