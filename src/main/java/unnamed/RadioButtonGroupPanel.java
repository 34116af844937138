/*
 * Provides a JIDE popup panel that lists a gadget's radio button groups in a one-column table,
 * with Delete and a hidden Add button. The table model is overridden so its row count, cell values
 * and row additions or removals all go through the radioButtonGroups list taken from the gadget
 * data. The name in the chosen row becomes the popup's selected object. Reading it back through
 * getSelectedObject also stores it as the gadget's radio button selection.
 */
package unnamed;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/*********************************************************************************************************************
 * Radio Button Group popup panel for editing radio button selection options and selection
 *
 */
public class RadioButtonGroupPanel extends PopupPanel {
	/**
	 * A single-selection table whose only column holds group names.
	 */
	private JideTable table = null;
	private HmiGadget gadget = null;
	/**
	 * Fetched once in the constructor; the overridden model methods use this list as their data.
	 */
	private LinkedList<String> radioButtonGroups = null;	

	/**
	 * Constructor using parent gadget object
	 * @param par gadget parent
	 */
	public RadioButtonGroupPanel(final HmiGadget par) {
		super();
		gadget = par;
		
		// The popup's own buttons are turned off, and the OK and Cancel buttons below stand in for
		// them.
		setNeedButtons(false);

		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "Radio Button Groups", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {				
				// Passes the name in the selected row, or null when no row is selected, as the
				// popup's selection.
				setSelectedObject(getSelectedValue());
			}
		});

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Restores the selection held before the popup opened, dropping any row change.
				final Object previous = RadioButtonGroupPanel.super.getSelectedObject();
				table.clearSelection();
				setSelectedObject(previous);
			}
		});

		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addGap(1)
						.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(groupLayout.createSequentialGroup()
										.addComponent(btnOk)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(btnCancel))
										.addComponent(panel, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addComponent(panel, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnCancel)
								.addComponent(btnOk)))
				);

		JideScrollPane scrollPane = new JideScrollPane();
		
		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = table.getSelectedRows();
				// Rows are removed from the highest selected index down, so each removal leaves
				// the indices still waiting unchanged. For example, a selection of [1, 3] removes
				// 3 and then 1.
				for (int i = selectedRows.length; i > 0; --i) {
					((DefaultTableModel)table.getModel()).removeRow(selectedRows[i - 1]);
				}
				((DefaultTableModel)table.getModel()).fireTableDataChanged();
			}
		});

		JButton btnAdd = new JButton("Add");
		// Add is created but hidden. Its handler appends an empty name and sets the editing row to
		// the new last index, so with 4 groups the editing row becomes 4.
		btnAdd.setVisible(false);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((DefaultTableModel)table.getModel()).addRow(new String[] {""});
				((DefaultTableModel)table.getModel()).fireTableDataChanged();
				table.setEditingRow(((DefaultTableModel)table.getModel()).getRowCount()-1);
			}
		});

		GroupLayout gl_layoutPanel = new GroupLayout(panel);
		gl_layoutPanel.setHorizontalGroup(
				gl_layoutPanel.createParallelGroup(Alignment.TRAILING)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
				.addGroup(gl_layoutPanel.createSequentialGroup()
						.addComponent(btnAdd)
						.addPreferredGap(ComponentPlacement.RELATED, 101, Short.MAX_VALUE)
						.addComponent(btnDelete))
				);
		gl_layoutPanel.setVerticalGroup(
				gl_layoutPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_layoutPanel.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_layoutPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnDelete)
								.addComponent(btnAdd))
								.addContainerGap())
				);

		DefaultTableModel model;

		table = new JideTable();
			
		// One row at a time, so getSelectedValue and Delete act on at most one group.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		radioButtonGroups = gadget.getGadgetData().getRadioButtonGroups();

		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		rows.add(new Vector<String>(gadget.getGadgetData().getRadioButtonGroups()));

		Vector<Object> columnNames = new Vector<Object>();
		columnNames.add(new Vector<String>(Arrays.asList(new String[] {"Name"})));

		// the model reads and writes the gadget's group list directly
		model =
				new DefaultTableModel(rows, columnNames) {
					// Every cell is editable, and the column argument is ignored because there is
					// one column. Row count and values come from radioButtonGroups, not from the
					// rows vector given to the constructor.
					public boolean isCellEditable(int row, int column){ return true; }
					public int getRowCount() {return radioButtonGroups.size();}
					public Object getValueAt(int row, int column){
						return radioButtonGroups.get(row);
					}
					// These overrides change only the list. The Delete and Add handlers fire a
					// data change themselves so the view refreshes.
					public void removeRow(int row) {
						radioButtonGroups.remove(row);
					}
					public void addRow(Object[] rowData) {
						radioButtonGroups.add((String)rowData[0]);
					}
				};
				
		table.setModel(model);
		// No header is shown; the titled border names the table instead.
		table.setTableHeader(null);
		scrollPane.setViewportView(table);		
		
		panel.setLayout(gl_layoutPanel);
		setLayout(groupLayout);
		
		
	}

	@Override
	public Object getSelectedObject() {
		final String selected = getSelectedValue();
		// Every read writes the selection back to the gadget data, including null when no row is
		// selected.
		gadget.getGadgetData().setRadioButtonSelection(selected);
		return selected;
	}

	@Override
	public void setSelectedObject(Object selectedObject) {
		int index;
		if (selectedObject != null) {
			// Accepts a String, or a String[] whose first element is used. A name not in the list
			// leaves the table selection unchanged, but the object is still passed to the
			// superclass.
			if (selectedObject instanceof String[])
				index = radioButtonGroups.indexOf(((String[])selectedObject)[0]);
			else
				index = radioButtonGroups.indexOf((String)selectedObject);
			if (index >= 0)
				table.setRowSelectionInterval(index, index);
		}
		super.setSelectedObject(selectedObject);
	}

    /**
     * Returns the value of the selected row.
     *
     * @return the selected value, or null if no row is selected.
     */
	private String getSelectedValue() {
		// Returns null when no row is selected. Otherwise it returns the name in column 0, which
		// the model reads from radioButtonGroups.
		final int row = table.getSelectedRow();
		if (row < 0)
			return null;
		final int col = 0;
		return (String)table.getValueAt(row, col);
	}
}
