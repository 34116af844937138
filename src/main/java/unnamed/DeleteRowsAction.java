/*
 * Menu action that removes the parameter table's selected rows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes the selected rows in the parameter panel table.
 */
class DeleteRowsAction extends AbstractAction {
	final private PopupListener popup;

	DeleteRowsAction(PopupListener popup, String label) {
		super(label);
		this.popup = popup;
		// The enabled state is fixed when the menu is built, from the rows selected at that time.
		setEnabled(popup.panel.parameterTable.getSelectedRows().length > 0);
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		popup.panel.parameterTable.removeSelectedRows();
	}
}
