/*
 * Modal dialog that pairs an HMI gadget's read tags with the element fields of a chosen ladder
 * structure. The left table lists tag names not yet mapped, taken from the gadget data. The right
 * table lists the structure's element names, with a second column for the tag mapped to each. The
 * arrow buttons move a tag between the two tables, and updateButtonStates recomputes which arrows
 * are usable on every selection change, checking for empty fields and type compatibility. Choosing
 * another structure reloads the field rows through loadStructure, and buildTagMap reads the final
 * pairs back from the field table.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.StructElementDef;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideScrollPane;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class TagMappingDialog extends AbstractMappingDialog {
	/**
	 * Column 0 holds the element names of the current structure; column 1 holds the tag mapped to
	 * each element, or null while it is unmapped.
	 */
	private JideTable instFieldsTable;
	/**
	 * Single column of tag names that are not yet mapped; mapping a tag removes its row, and
	 * unmapping appends the tag back at the end.
	 */
	private JideTable tagsTable;
	private StructureNameComboBox structureSelector;
	private JButton addMappingButton;
	private JButton removeMappingButton;

	/**
	 * Set by loadStructure and read by updateButtonStates for the type check; it stays null until
	 * loadStructure first runs in the constructor.
	 */
	private StructElementDef structureDef = null;

	public TagMappingDialog(GadgetData data, String type) {
		super(data, type);

		setTitle("Map Object to Ladder Instruction");
		setResizable(false);
		setModal(true);
		setBounds(100, 100, 560, 400);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				TagMappingDialog.class
						.getResource("/apps/images/htmleditor/icons/dnd_to_ladder.png")));

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel and OK both close the dialog; they differ only in the result code and,
				// for OK, in recording the chosen structure.
				result = RESULT_CANCEL;
				dispose();
			}
		});

		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The full selector text is kept here, not just the first word that loadStructure
				// uses.
				choice = (String) structureSelector.getSelectedItem();
				result = RESULT_OK;
				dispose();
			}
		});

		JPanel availablePanel = new JPanel();
		availablePanel.setBorder(new TitledBorder(null, "Available Object Tags", TitledBorder.LEADING, TitledBorder.TOP,
				null, null));

		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setBorder(new TitledBorder(null, "Instruction Tag Fields", TitledBorder.LEADING, TitledBorder.TOP,
				null, null));

		rememberCheckBox = new JCheckBox("Remember Choice");
		// The checkbox starts from the setting stored in the editor's current content.
		rememberCheckBox.setSelected(HtmlEditorWindow.getInstance().getContent().getRememberChoice());

		addMappingButton = new JButton("");
		addMappingButton.setIcon(new ImageIcon(TagMappingDialog.class
				.getResource("/apps/images/htmleditor/icons/nav_right_green.png")));
		addMappingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The button is enabled only when exactly one tag and one field are selected, so
				// this loop normally runs once.
				int[] selectedTagRows = tagsTable.getSelectedRows();

				for (int i = 0; i < selectedTagRows.length; i++) {
					String selectedTag = (String) tagsTable.getValueAt(selectedTagRows[i], 0);
					// Despite its name, this holds the tag currently mapped to the selected field,
					// read from column 1, not the field name.
					String selectedField = (String) instFieldsTable.getValueAt(instFieldsTable.getSelectedRow(), 1);

					// A tag already on the field is returned to the tags table, so mapping onto a
					// filled field swaps the two tags. addRow appends at the end, so the selected
					// index still points at the same tag when it is removed. For example, with the
					// tag at row 2 selected and the field holding "A", "A" becomes the last row,
					// the field takes the tag, and row 2 is then removed.
					if (selectedField != null) {
						((DefaultTableModel) tagsTable.getModel()).addRow(new String[] { selectedField });
					}

					// Update the Instruction Field's tag value
					instFieldsTable.setValueAt(selectedTag, instFieldsTable.getSelectedRow(), 1);

					// Remove the tag from the tags table
					((DefaultTableModel) tagsTable.getModel()).removeRow(selectedTagRows[i]);
				}
			}
		});

		removeMappingButton = new JButton("");
		removeMappingButton.setIcon(new ImageIcon(TagMappingDialog.class
				.getResource("/apps/images/htmleditor/icons/nav_left_green.png")));
		removeMappingButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// Removal is enabled only when every selected field holds a tag, so no null row is
				// appended here.
				int[] selectedFieldRows = instFieldsTable.getSelectedRows();

				for (int i = 0; i < selectedFieldRows.length; i++) {
					// Each selected field's tag is appended to the tags table before the field is
					// cleared; the field rows themselves stay.
					String selectedField = (String) instFieldsTable.getValueAt(selectedFieldRows[i], 1);

					((DefaultTableModel) tagsTable.getModel()).addRow(new String[] { selectedField });

					// Clear instruction field tag value
					instFieldsTable.setValueAt(null, selectedFieldRows[i], 1);
				}
			}
		});

		// Main layout: the two panels sit side by side with the arrow column between them, and the
		// checkbox, OK and Cancel run along the bottom.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		// The 371 preferred gap can stretch to push OK and Cancel to the right edge; the tags
		// panel is fixed at 210 wide and the arrow buttons at 25.
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(
				groupLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								groupLayout
										.createParallelGroup(Alignment.LEADING)
										.addGroup(
												groupLayout
														.createSequentialGroup()
														.addComponent(rememberCheckBox)
														.addPreferredGap(ComponentPlacement.RELATED, 371,
																Short.MAX_VALUE).addComponent(btnOk)
														.addPreferredGap(ComponentPlacement.RELATED).addComponent(btnCancel))
										.addGroup(
												groupLayout
														.createSequentialGroup()
														.addComponent(availablePanel, GroupLayout.PREFERRED_SIZE, 210,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addGroup(
																groupLayout
																		.createParallelGroup(Alignment.LEADING)
																		.addComponent(removeMappingButton,
																				GroupLayout.PREFERRED_SIZE, 25,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(addMappingButton,
																				GroupLayout.PREFERRED_SIZE, 25,
																				GroupLayout.PREFERRED_SIZE))
														.addGap(6)
														.addComponent(fieldsPanel, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))).addGap(242)));
		// Vertically both panels share one height; the arrow buttons sit in a separate group
		// offset 123 from the top, so they float beside the panels rather than in their flow.
		groupLayout
				.setVerticalGroup(groupLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								groupLayout
										.createSequentialGroup()
										.addGroup(
												groupLayout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																groupLayout
																		.createSequentialGroup()
																		.addGap(10)
																		.addGroup(
																				groupLayout
																						.createParallelGroup(
																								Alignment.TRAILING, false)
																						.addComponent(
																								fieldsPanel,
																								0,
																								0,
																								Short.MAX_VALUE)
																						.addComponent(availablePanel,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addGap(18)
																		.addGroup(
																				groupLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(btnCancel)
																						.addComponent(btnOk)
																						.addComponent(rememberCheckBox,
																								GroupLayout.PREFERRED_SIZE,
																								15,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																groupLayout
																		.createSequentialGroup()
																		.addGap(123)
																		.addComponent(addMappingButton,
																				GroupLayout.PREFERRED_SIZE, 20,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(ComponentPlacement.RELATED)
																		.addComponent(removeMappingButton,
																				GroupLayout.PREFERRED_SIZE, 20,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(10, Short.MAX_VALUE)));

		// The selector must exist before loadStructure runs, because loadStructure sets its
		// selected item.
		structureSelector = new StructureNameComboBox();
		structureSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Only the first space-separated word names the structure; an item "AIN extra
				// words" loads "AIN".
				String[] parts = ((String) structureSelector.getSelectedItem()).split(" ");
				loadStructure(parts[0]);
			}
		});

		// The selector is filled with the structure names known to PDSDefinitions.
		structureSelector.setStructureNames(PDSDefinitions.getStructureNameList());

		JideScrollPane scrollPane_1 = new JideScrollPane();

		instFieldsTable = new JideTable() {
			@Override
			public boolean isCellEditable(int row, int col) {
				// Cells are read-only, so mappings change only through the arrow buttons.
				return false;
			}
		};
		instFieldsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Inst Fields", "Inst Tags" }));

		// Any selection change in either table recomputes which arrow buttons apply.
		instFieldsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				updateButtonStates();
			}
		});

		// This runs after instFieldsTable has its model, so structureDef is set before any
		// selection can reach the type check; a null or empty type falls back to "AIN".
		loadStructure(type);

		scrollPane_1.setViewportView(instFieldsTable);

		// Fields panel: the selector sits above the field table, which is 257 wide and 245 high.
		GroupLayout gl_fieldsPanel = new GroupLayout(fieldsPanel);
		gl_fieldsPanel.setHorizontalGroup(gl_fieldsPanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_fieldsPanel
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_fieldsPanel.createParallelGroup(Alignment.LEADING)
										.addComponent(structureSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 257,
												GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)));
		gl_fieldsPanel.setVerticalGroup(gl_fieldsPanel.createParallelGroup(Alignment.TRAILING).addGroup(
				gl_fieldsPanel
						.createSequentialGroup()
						.addGap(6)
						.addComponent(structureSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE).addGap(24)));
		fieldsPanel.setLayout(gl_fieldsPanel);

		JLabel lblNewLabel = new JLabel("<html><b>Map Tags to Instruction Fields</b></html>");

		JideScrollPane scrollPane = new JideScrollPane();

		tagsTable = new JideTable() {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		tagsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Object Tags" }));

		tagsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				updateButtonStates();
			}

		});

		DefaultTableModel tagModel = (DefaultTableModel) tagsTable.getModel();

		// Get available tags
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		Vector<Object> header = null;

		// Without read tags the table keeps its empty model. Otherwise each read operand adds one
		// row holding its tag name, duplicates included, and setDataVector replaces all existing
		// rows.
		if (data.hasReadTags()) {
			for (AdcDataOperand operand : data.getReadTagList()) {
				String tagName = operand.getTagName();

				Vector<Object> row = new Vector<Object>();
				row.add(tagName);
				rows.add(row);
			}

			header = new Vector<Object>();
			header.add("Object Tags");
			tagModel.setDataVector(rows, header);
		}

		// Neither table has a selection yet, so this call leaves both arrow buttons disabled.
		updateButtonStates();
		scrollPane.setViewportView(tagsTable);

		// Tags panel: a bold heading above a table 180 wide and 245 high.
		GroupLayout gl_availablePanel = new GroupLayout(availablePanel);
		gl_availablePanel.setHorizontalGroup(gl_availablePanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_availablePanel
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_availablePanel.createParallelGroup(Alignment.LEADING)
										.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblNewLabel)).addContainerGap(9, Short.MAX_VALUE)));
		gl_availablePanel.setVerticalGroup(gl_availablePanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_availablePanel
						.createSequentialGroup()
						.addGap(6)
						.addComponent(lblNewLabel)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		availablePanel.setLayout(gl_availablePanel);
		getContentPane().setLayout(groupLayout);
	}

	/**
	 * Every field row yields one entry, mapping the field name to its tag. Unmapped fields map to
	 * null, which HashMap accepts, and a repeated field name keeps the tag from its last row.
	 */
	@Override
	public HashMap<String, String> buildTagMap() {
		HashMap<String, String> tagMap = new HashMap<String, String>();
		int rowCount = instFieldsTable.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			tagMap.put(((String) instFieldsTable.getValueAt(i, 0)), ((String) instFieldsTable.getValueAt(i, 1)));
		}

		return tagMap;
	}

	private void updateButtonStates() {
		// Both buttons start disabled, and each branch below only turns one on.
		addMappingButton.setEnabled(false);
		removeMappingButton.setEnabled(false);

		boolean instFormTagsFilled = true;
		boolean dataTypeEquivalent = true;
		int[] selectedFieldRows = instFieldsTable.getSelectedRows();

		// If the user selects multiple rows of fields, then check to make sure
		// that they are not empty
		for (int i = 0; i < selectedFieldRows.length; i++) {
			// A single null tag among the selected field rows blocks unmapping; for example,
			// selecting one mapped and one unmapped field keeps the left arrow disabled.
			String instFormValue = (String) instFieldsTable.getValueAt(selectedFieldRows[i], 1);

			if (instFormValue == null) {
				instFormTagsFilled = false;
				break;
			}
		}

		// The type check compares the first selected tag against the type of the first selected
		// field, looked up in structureDef by the field's name.
		if (tagsTable.getSelectedRow() != -1 && instFieldsTable.getSelectedRow() != -1) {
			String selectedTag = (String) tagsTable.getValueAt(tagsTable.getSelectedRow(), 0);
			String type = structureDef.getTypeForElement((String) instFieldsTable.getValueAt(
					instFieldsTable.getSelectedRow(), 0));

			if (!TagUtils.isTypeCompatibleByName(selectedTag, type)) {
				dataTypeEquivalent = false;
			}
		}

		// Can add a tag to the instruction field when 1 instruction field and 1 tag are selected
		if ((tagsTable.getSelectedRowCount() == 1) && (instFieldsTable.getSelectedRowCount() == 1)) {
			// With exactly one of each selected, unmapping needs the field to be filled and
			// mapping needs compatible types; mapping onto a filled field is allowed because the
			// add handler swaps the old tag back.
			if (instFormTagsFilled) {
				removeMappingButton.setEnabled(true);
			}
			if (dataTypeEquivalent) {
				addMappingButton.setEnabled(true);
			}
		} else if ((tagsTable.getSelectedRowCount() == 1) && (instFieldsTable.getSelectedRowCount() > 1)) {
			// With one tag and several fields selected, only unmapping can be enabled; mapping
			// stays off.
			if (instFormTagsFilled) {
				removeMappingButton.setEnabled(true);
			}
		} else if ((instFieldsTable.getSelectedRowCount() >= 1) && (instFormTagsFilled)) {
			// Any other selection with at least one selected field, all of them filled, allows
			// only unmapping, e.g. two tags and one mapped field. With no field selected, nothing
			// is enabled.
			removeMappingButton.setEnabled(true);
		}
	}

	/**
	 * Replaces all field rows with the element names of the chosen structure; any tags already
	 * mapped in column 1 are appended back to the tags table first.
	 */
	private void loadStructure(String type) {
		if (type == null || "".equals(type)) {
			type = "AIN";
		}
		// The selector receives the full type text, while the lookup below uses only its first
		// word.
		structureSelector.setSelectedItem(type);

		// Only the first word of the type names the structure
		structureDef = AdcTag.getStructElementDef(type.split(" ")[0]);

		DefaultTableModel tagModel = (DefaultTableModel) instFieldsTable.getModel();

		// Return tags mapped to the current fields to the tags table
		for (int i = 0; i < tagModel.getRowCount(); i++) {
			String mappedTag = (String) tagModel.getValueAt(i, 1);
			if (mappedTag != null) {
				((DefaultTableModel) tagsTable.getModel()).addRow(new String[] { mappedTag });
			}
		}

		// List the structure's element names
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		Vector<Object> header = null;

		for (String element : structureDef.getElementNames()) {
			Vector<Object> row = new Vector<Object>();
			row.add(element);
			rows.add(row);
		}

		header = new Vector<Object>();
		header.add("Inst Fields");
		header.add("Inst Tags");
		// DefaultTableModel pads each one-element row to the two header columns with null, and
		// that null is what marks every field as unmapped.
		tagModel.setDataVector(rows, header);
	}
}
