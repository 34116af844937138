/*
 * Shows a menu offering only Copy when the read-only EDS table is right-clicked.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Minimal popup menu for the read-only parameter type tables.
 */
class TablePopupListener extends PopupTriggerAdapter {
	final EditableTable table;
	final private ParameterPanel panel;

	TablePopupListener(ParameterPanel panel, EditableTable table) {
		this.panel = panel;
		this.table = table;
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			JPopupMenu popup = new JPopupMenu();
			popup.add(new CopyRowsAction(this, "Copy"));
			// The menu opens on the table itself, at the click position.
			popup.show(table, ev.getX(), ev.getY());
		}
	}
}
