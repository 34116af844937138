/*
 * Popup editor for a gadget's multi-state value/label pairs, shown as a two-column table without a
 * header. The table model keeps no rows of its own: reads, row count and deletions go straight to
 * the gadget's value and label lists. Close publishes the value of the selected row as the popup's
 * result. Import reads a comma-delimited file and writes each new value with its label to the
 * gadget.
 */
package unnamed;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideScrollPane;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

public class MultiStateEditorPanel extends PopupPanel
{
	private JideTable table = null;
	
	private HmiGadget widget = null;
	/**
	 * Lists that removeRow and addRow change; the displayed cells come from the lists fetched
	 * again as values and labels below.
	 */
	private LinkedList<Integer> stateValues = null;
	private LinkedList<String> stateLabels = null;
	private JTextField countField;
	/**
	 * Set by the Import button and read by importStatesFromFile.
	 */
	private File selectedFile = null;
	
	public MultiStateEditorPanel(HmiGadget input)
	{
		widget = input;
		
		// The popup's own buttons are turned off; Close and Import below take their place.
		setNeedButtons(false);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "MultiState Values", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				// Hands the Integer in the value column of the selected row back to the popup as
				// its chosen object.
				setSelectedObject(getSelectedState());
			}
		});
		
		JButton openButton = new JButton("Import...");
		openButton.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				
				JFileChooser fileChooser = new JFileChooser();				
				fileChooser.setDialogTitle("Open File");
				fileChooser.setApproveButtonText("Open");
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				
				FileNameExtensionFilter txtFilter = new FileNameExtensionFilter("Comma Delimited File(s)", "csv", "txt");
		        fileChooser.setFileFilter(txtFilter);

				int userSelection = fileChooser.showOpenDialog(SwingUiHelper.getMainFrame());
				if (userSelection == JFileChooser.APPROVE_OPTION) {
					
					selectedFile = fileChooser.getSelectedFile();
					// Only an existing regular file is imported; a directory or a missing path is
					// ignored silently.
					if (selectedFile.exists() && !selectedFile.isDirectory()) {
						importStatesFromFile();
					}
					
				}
			}
		});
		
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
							.addComponent(openButton)
							.addPreferredGap(ComponentPlacement.RELATED, 103, Short.MAX_VALUE)
							.addComponent(closeButton))
						.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(closeButton)
						.addComponent(openButton))
					.addContainerGap())
		);
		
		JideScrollPane scrollPane = new JideScrollPane();
		
		JLabel lblStateCount = new JLabel("State Count");
		
		countField = new JTextField();
		countField.setHorizontalAlignment(SwingConstants.RIGHT);
		// Read-only display of the number of states, set when the panel is built and after each
		// deletion.
		countField.setEnabled(false);
		countField.setColumns(10);
		
		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				
				int rowCount = 0;
				int[] rows = table.getSelectedRows();
				// Rows are removed from last to first so that indices not yet removed stay valid;
				// for a selection of rows 1 and 3, row 3 is removed before row 1.
				for(int iCounter=rows.length; iCounter>0; iCounter--)
				{
					rowCount = iCounter -1;
					((DefaultTableModel)table.getModel()).removeRow(rows[rowCount]);
				}
				
				((DefaultTableModel)table.getModel()).fireTableDataChanged();
			}
		});
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addComponent(lblStateCount)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(countField, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
					.addComponent(btnDelete))
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(countField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblStateCount)
						.addComponent(btnDelete))
			    )		
		);
		
		table = new JideTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		stateValues = widget.getGadgetData().getMultiStateValues();
		stateLabels= widget.getGadgetData().getMultiStateLabels();
		
		Vector multiStateData = new Vector();
		LinkedList values = widget.getGadgetData().getMultiStateValues();
		LinkedList labels = widget.getGadgetData().getMultiStateLabels();
		Vector rowData = new Vector();
		
		// The count shows the length of the value list.
		countField.setText(""+values.size());
		
		rowData.add(values);
		rowData.add(labels);
		multiStateData.add(rowData);
		
		Vector columnNames = new Vector();
		columnNames.add(new Vector(Arrays.asList(new String[] {"Value", "Text"})));
		// The data and column vectors passed to the constructor are ignored for display: the
		// overrides below read the gadget's lists directly.
		DefaultTableModel model = new DefaultTableModel(multiStateData, columnNames)
		{
			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public int getRowCount() {
				// The row count follows the value list alone; column 1 reads the label list at the
				// same index, so both lists need the same length.
				return values.size();
			}

			@Override
			public Object getValueAt(int row, int column) {
				
				Object cellVal = null;
				
				switch(column)
				{
					case 0:{
						cellVal = values.get(row);
						break;
					}
					
					case 1:{
						cellVal = labels.get(row);
						break;
					}
				}
				
				return cellVal;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				
				switch(column)
				{
					case 0:{
						// Cell text must parse as an int, or Integer.valueOf throws a
						// NumberFormatException.
						values.set(row, Integer.valueOf((String)value));
						break;
					}
					
					case 1:{
						labels.set(row, (String)value);
						break;
					}
				}
			}				
			
			@Override
			public void removeRow(int row)
			{
				// Removes the same index from both lists so that values and labels stay paired,
				// then updates the count.
				stateValues.remove(row);
				stateLabels.remove(row);
				countField.setText(""+stateValues.size());
			}
			
			@Override
			public void addRow(Object[] object) 
			{
				stateValues.add((Integer)object[0]);
				stateLabels.add((String)object[1]);	
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// Every cell is editable; each editability check also requests focus for the
				// panel.
				requestFocus();
				return true;
			}			
		};
		table.setModel(model);
		// With no header, the column names are never shown.
		table.setTableHeader(null);
		
		// Allow several rows to be selected for deletion //
		table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);	
		
		// Limit the column widths //	
		table.getColumnModel().getColumn(0).setMaxWidth(40);
		table.getColumnModel().getColumn(1).setMaxWidth(250);
		
		scrollPane.setViewportView(table);
		
		contentPanel.setLayout(gl_contentPanel);
		this.setLayout(groupLayout);
	}
	
	// reads "value,label" lines and writes each new value with its label to the widget
	private void importStatesFromFile()
	{
		try
		{
			Vector importedValues = new Vector();
			Scanner scan = new Scanner(selectedFile);
			String [] parts = new String[0];
			String label = "";
			Integer stateVal = null;
			
			// Each line is split on commas and its first field must be an integer; lines that fail
			// to parse are skipped by the empty catch.
			while(scan.hasNext())
			{
				parts = scan.nextLine().split(",");
				try
				{
					stateVal = Integer.valueOf(parts[0]);
					// Only the first line for a given value is used, and a line with no label
					// field still marks its value as seen.
					if(!importedValues.contains(stateVal))
					{
						importedValues.add(stateVal);						
						if(parts.length>1)
							GadgetProperty.MULTI_STATE_VALUE.writeValue(Arrays.asList(widget), null, stateVal+" "+parts[1]);						
					}
				}
				catch(NumberFormatException c)
				{
				
				}
			}
			scan.close();
		}
		catch(Exception e)
		{ErrorLogger.log(e);}
	}
	
	public Object getSelectedObject(){return getSelectedState();}
	
	private Integer getSelectedState()
	{
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0)
			return null;
		// Reads column 0 through the model, which takes it from the value list.
		return (Integer)table.getValueAt(selectedRow, 0);
	}
}
