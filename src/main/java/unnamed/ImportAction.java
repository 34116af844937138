/*
 * Two lazily created singleton actions, the outer one labelled "Import" and the nested one "Import
 * HMI Editor...". Both open an ImportExportDialog over the active window with the same true
 * argument. Any Exception thrown while building the dialog is logged and not passed on to the
 * caller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ImportAction extends ActionBase {

	private static ImportAction instance = null;

	public static synchronized ImportAction getInstance() {
		if (instance == null) {
			instance = new ImportAction();
		}
		return instance;
	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain the action;
	 * registerState runs once for the single instance.
	 */
	private ImportAction() {
		super("Import", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/import_icon.png")));
		initAction();
	}

	@Override
	public void performAction(ActionEvent e) {
		try {
			new ImportExportDialog(SwingUiHelper.activeWindow(), true);
		} catch (Exception e1) {
			ErrorLogger.log(e1);
		}
	}

	/**
	 * Nested variant with its own instance field, kept separate from the outer action's instance.
	 */
	public static class ImportEditorAction extends ActionBase {

		private static ImportEditorAction instance = null;

		public static synchronized ImportEditorAction getInstance() {
			if (instance == null) {
				instance = new ImportEditorAction();
			}
			return instance;
		}

		private ImportEditorAction() {
			super("Import HMI Editor...",
					new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/import_icon.png")));
			initAction();
		}

		@Override
		public void performAction(ActionEvent e) {
			try {
				new ImportExportDialog(SwingUiHelper.activeWindow(), true);
			} catch (Exception e1) {
				ErrorLogger.log(e1);
			}
		}
	}
}
