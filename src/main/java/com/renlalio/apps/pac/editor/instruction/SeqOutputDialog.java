/*
 * Edits a list of output rows, each made of an output tag, a start value and an end value, stored
 * per instruction key inside a shared MapValue. The constructor builds a sixteen-row, three-column
 * table and binds the editor panel. If rows were saved under the key, it replaces the model with
 * those rows. verify checks each row, and the wrapped OK action writes all rows back by handing
 * the MapValue a cloned map with the updated entry.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import unnamed.ConfigItem;
import unnamed.EditableTable;
import unnamed.InstructionEditorPanel;
import unnamed.MapValue;
import unnamed.ItemKind;
import unnamed.ProjectManager;
import unnamed.TagFilter;
import unnamed.TagSelectorField;
import unnamed.EditableValue;
import unnamed.ValueHolder;

public class SeqOutputDialog extends InstructionDialog {
	private MapValue<String, Vector<Vector<AdcDataOperand>>> outputMap = null;
	/**
	 * This is the map read from outputMap at construction. saveRows clones it rather than changing
	 * it in place.
	 */
	private HashMap<String, Vector<Vector<AdcDataOperand>>> outputMapCopy = null;
	private String instructionKey;
	private InstructionEditorPanel instructionEditorPiButtonPanel;
	private EditableTable jtbOutputTable;

	public SeqOutputDialog(Window s, AdcInstruction instruction, MapValue<String, Vector<Vector<AdcDataOperand>>> output, String instructionKey) {
		super(s, instruction);
		outputMap = output;
		outputMapCopy = outputMap.getMap();
		this.instructionKey = instructionKey;
		// buildLayout must run first, because it creates jtbOutputTable and the editor panel that
		// the next two lines use.
		buildLayout();
		instructionEditorPiButtonPanel.bindToEditor(this);
		initTableModel();
		pack();
	}

	@Override
	public ActionListener getOkAction() {
		final ActionListener superListener = super.getOkAction();
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				superListener.actionPerformed(evt);
				// Rows are saved only when the inherited OK action has left the dialog hidden; if
				// that action keeps the dialog open, nothing is written back.
				if (!isVisible()) {
					saveRows();
				}
			}
		};
	}

	@Override
	protected boolean canSubmit() {
		return false;
	}

	@Override
	protected Collection<? extends JTable> getMonitoredTables() {
		return Arrays.asList(jtbOutputTable);
	}

	private void initTableModel() {
		// editors for the output tag, start value and end value columns
		final EditableValue[] editors = new EditableValue[3];
		// Column 0 offers output tags and columns 1 and 2 offer input tags, all from the project
		// tag database.
		editors[0] = new TagSelectorField(ProjectManager.getTagnameDictionary(), new TagFilter(ItemKind.ANY_OUT));
		editors[1] = new TagSelectorField(ProjectManager.getTagnameDictionary(), new TagFilter(ItemKind.ANY_IN));
		editors[2] = new TagSelectorField(ProjectManager.getTagnameDictionary(), new TagFilter(ItemKind.ANY_IN));
		jtbOutputTable.setEditors(editors);
		int columnwidth = 0;
		final TableColumnModel tableColumnModel = jtbOutputTable.getColumnModel();
		for (final Iterator iterator = Collections.list(tableColumnModel.getColumns()).iterator(); iterator.hasNext();) {
			final TableColumn tc = (TableColumn)iterator.next();
			// total the width of each of the columns
			columnwidth += tc.getPreferredWidth();
		}
		// This is null when nothing was saved for this key, and the sixteen blank rows from
		// buildLayout are then kept.
		final Vector<Vector<AdcDataOperand>> savedRows = outputMapCopy.get(instructionKey);
		// create an empty vector to hold the data vector containing the table values saved into the instruction
		final Vector<Vector<ValueHolder>> rowData = new Vector<Vector<ValueHolder>>();

		// cycle through each of the saved rows
		if (savedRows != null) {
			for (final Vector<AdcDataOperand> valuesInstructions : savedRows) {
				// creates an empty vector for storing the configurable values
				final Vector<ValueHolder> tableValues = new Vector<ValueHolder>();

				// loop through each of the operands saved for the row
				for (final AdcDataOperand configuredValue : valuesInstructions) {
					// Every saved operand, null included, is wrapped in a ValueHolder, so each
					// table row has as many cells as the saved row.
					tableValues.add(new ValueHolder(configuredValue));
				}
				// add the individual entry vector to the table data
				rowData.add(tableValues);
			}
		}
		// if rows were saved, show them in a new table model
		if (savedRows != null) {
			final Vector<String> tableHeader = new Vector<String>();
			tableHeader.add("Output Tag");
			tableHeader.add("Start Value");
			tableHeader.add("End Value");
			final DefaultTableModel newModel = new DefaultTableModel();
			newModel.setDataVector(rowData, tableHeader);
			// The new model holds exactly the saved rows under the same three headers used by
			// buildLayout.
			jtbOutputTable.setModel(newModel);
		}
		// the first column gets a third of the total width
		tableColumnModel.getColumn(0).setPreferredWidth(columnwidth / 3 * 1);
		jtbOutputTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jtbOutputTable.getTableHeader().setReorderingAllowed(false);
		jtbOutputTable.getTableHeader().setResizingAllowed(false);
	}

	@Override
	protected Collection<? extends ConfigItem> getSecondaryElements() {
		// No secondary elements
		return new ArrayList<ConfigItem>();
	}

	@Override
	public Collection<ConfigItem> getElements() {
		final ArrayList<ConfigItem> operands = new ArrayList<ConfigItem>();
		// Operands are gathered column by column: all output tags first, then all start values,
		// then all end values.
		operands.addAll(jtbOutputTable.getOperands(0));
		operands.addAll(jtbOutputTable.getOperands(1));
		operands.addAll(jtbOutputTable.getOperands(2));
		return operands;
	}

	@Override
	protected boolean verify() {
		boolean result = true;
		final StringBuffer badRows = new StringBuffer();
		final TableModel model = jtbOutputTable.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			final AdcDataOperand outTag = (AdcDataOperand)jtbOutputTable.getValueAt(i, 0);
			final AdcDataOperand startVal = (AdcDataOperand)jtbOutputTable.getValueAt(i, 1);
			final AdcDataOperand endVal = (AdcDataOperand)jtbOutputTable.getValueAt(i, 2);
			// A full row passes when each of the three tags is a boolean or a number, in any mix,
			// or when all three are strings. For example, a boolean output with number start and
			// end values passes, while a string output with a number start fails.
			if (outTag != null && startVal != null && endVal != null) {
				final AdcAbstractTag out = (AdcAbstractTag)outTag.getData();
				final AdcAbstractTag start = (AdcAbstractTag)startVal.getData();
				final AdcAbstractTag end = (AdcAbstractTag)endVal.getData();
				final boolean o = out.isBooleanTag() || out.isNumberTag();
				final boolean s = start.isBooleanTag() || start.isNumberTag();
				final boolean e = end.isBooleanTag() || end.isNumberTag();
				if ((o && s && e) || (out.isStringTag() && start.isStringTag() && end.isStringTag())) {
					// this row is OK
				} else {
					badRows.append(i + 1).append(", ");
					result = false;
				}
			} else if (outTag != null || startVal != null || endVal != null) {
				badRows.append(i + 1).append(", ");
				result = false;
			} // else a row is empty, which is ok
		}

		if (!result) {
			// Each bad row is appended as its 1-based number followed by ", ". Deleting the
			// character two from the end removes the last comma, so rows 2 and 5 produce "2, 5 ".
			badRows.deleteCharAt(badRows.length() - 2);
			JOptionPane.showMessageDialog(this, "Incomplete Row or Data Type Mismatched, Row(s): " + badRows,
					"Error", JOptionPane.ERROR_MESSAGE);
		}

		return result;
	}

	public void saveRows() {
		// creates an empty vector for storing the configurable values for all of the editable table components
		final Vector<Vector<AdcDataOperand>> rowData = new Vector<Vector<AdcDataOperand>>();
		int row = 0;
		for (; row < jtbOutputTable.getModel().getRowCount();) {
			final Vector<AdcDataOperand> columnValues = new Vector<AdcDataOperand>();
			// A row whose output tag is empty is stored as three nulls, whatever the other two
			// cells hold. Every model row is stored, blank ones included, so the saved row count
			// matches the table.
			if (jtbOutputTable.getValueAt(row, 0) != null) {
				columnValues.add((AdcDataOperand)jtbOutputTable.getValueAt(row, 0));
				columnValues.add((AdcDataOperand)jtbOutputTable.getValueAt(row, 1));
				columnValues.add((AdcDataOperand)jtbOutputTable.getValueAt(row, 2));
			} else {
				columnValues.add(null);
				columnValues.add(null);
				columnValues.add(null);
			}

			// add the values of the row to the table data vector
			rowData.add(columnValues);
			row++;
		}
		// HashMap.clone copies only the map itself, so the row vectors stored under other keys are
		// shared with the old map. Only the entry for instructionKey is replaced before the new
		// map is handed to outputMap.
		final HashMap<String, Vector<Vector<AdcDataOperand>>> updatedMap = (HashMap<String, Vector<Vector<AdcDataOperand>>>)outputMapCopy
				.clone();
		updatedMap.put(instructionKey, rowData);
		outputMap.setCurrentValue(updatedMap);
	}

	private void buildLayout() {
		final JScrollPane	jspOutputScrollPane = new JScrollPane();
		jspOutputScrollPane.setPreferredSize(new Dimension(540, 280));
		jtbOutputTable = new EditableTable();
		instructionEditorPiButtonPanel = new InstructionEditorPanel(false);
		setTitle("SEQ Output Setup");
		setIconImage(null);
		setIconImages(null);
		// The first model starts with sixteen empty rows, and that row count stays when no rows
		// were saved for the key.
		jtbOutputTable.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, { null, null, null }, },
				new String[] { "Output Tag", "Start Value", "End Value" }));
		jspOutputScrollPane.setViewportView(jtbOutputTable);
		getContentPane().setLayout(new BorderLayout(0, 15));
		getContentPane().add(instructionEditorPiButtonPanel, "South");
		getContentPane().add(jspOutputScrollPane);
	}
}
