/*
 * Button bar at the bottom of a print dialog: Preview, Save as PDF, the action button (which
 * carries the given label key and prints), Reset and Cancel.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PrintFooter extends JPanel {
	private final PrintSettings settings;
	private final PrintPreviewDialog dialog;
	private final String actionKey;

	public PrintFooter(PrintSettings settings, PrintPreviewDialog dialog, String actionKey) {
		super(new FlowLayout(FlowLayout.RIGHT));
		this.settings = settings;
		this.dialog = dialog;
		this.actionKey = actionKey;
		addButton("Preview", () -> dialog.showPreview());
		addButton("Save as PDF", () -> dialog.exportPdf(dialog));
		addButton(ResourceLoader.getString("apps/uilabels/AdcActions", actionKey), () -> dialog.printDocument(dialog));
		addButton("Reset", () -> dialog.reset());
		addButton("Cancel", () -> dialog.dispose());
	}

	private void addButton(String label, Runnable work) {
		JButton button = new JButton(label);
		button.addActionListener(e -> work.run());
		add(button);
	}

	/**
	 * Stores the options shown in the bar into the settings; the bar shows none of its own, so
	 * the settings keep what the other parts of the dialog stored.
	 */
	public void saveSettings(PrintSettings settings) {
	}
}
