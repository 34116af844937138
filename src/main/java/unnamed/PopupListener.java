/*
 * Opens the right-click menu of the main parameter table, but only for generic messages. The menu
 * can add a chosen number of rows before or after the selection, or delete the selected rows.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;

class PopupListener extends PopupTriggerAdapter {
	final ParameterPanel panel;

	PopupListener(ParameterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		// A disabled table, as when Enable is off, gets no menu.
		if (ev.isPopupTrigger() && ev.getComponent().isEnabled()) {
			int currentRow = panel.parameterTable.rowAtPoint(ev.getPoint());
			int[] selectedRows = panel.parameterTable.getSelectedRows();

			// If the row under the mouse is not part of the current row selection, the selection changes
			// to that row.
			if (currentRow >= 0 && IntStream.of(selectedRows).noneMatch(row -> row == currentRow)) {
				panel.parameterTable.setRowSelectionInterval(currentRow, currentRow);
			}
			
			if (panel.messageData.isGeneric()) {
				// Action covering 'Add Parameters/Before' and 'After'.
				Consumer<Boolean> addParameters = before -> {
					CountSpinner spinner = new CountSpinner(1, 99);
					((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(6);
					spinner.setValue(1);
					JPanel messagePanel = new JPanel();
					messagePanel.add(new JLabel("Number of Parameters"));
					messagePanel.add(spinner);
					if (JOptionPane.showConfirmDialog(SwingUiHelper.activeWindow(),
							messagePanel, "Add Parameters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) ==
						JOptionPane.YES_OPTION) {
						// Inserts the chosen count before or after the selection. YES_OPTION has
						// the same value as OK_OPTION, so pressing OK confirms.
						panel.parameterTable.insertRowsAtSelection((Integer) spinner.getValue(), before);
					}
				};
				
				JPopupMenu popup = new JPopupMenu();
				JMenu addParameterMenu = new JMenu("Add Parameters");
				addParameterMenu.add(new AbstractAction("Before") {
					@Override
					public void actionPerformed(ActionEvent ev) {
						addParameters.accept(true);
					}
				});
				addParameterMenu.add(new AbstractAction("After") {
					@Override
					public void actionPerformed(ActionEvent ev) {
						addParameters.accept(false);
					}
				});

				popup.add(addParameterMenu);
				// Built anew for each menu, so its enabled state matches the selection at this
				// moment.
				popup.add(new DeleteRowsAction(this, "Delete Parameters"));
				// The menu appears at the click point on whichever component got the click, the
				// table or its viewport.
				popup.show(ev.getComponent(), ev.getX(), ev.getY());
			}
		}
	}
}
