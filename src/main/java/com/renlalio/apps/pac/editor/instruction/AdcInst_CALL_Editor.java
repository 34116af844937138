/*
 * Builds a Swing dialog for a CALL instruction: the subtask to run is chosen from an editable
 * combo box whose items come from the instruction's subtask name dictionary, and a comment can be
 * added. Both are registered with populateTable under their keys.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;

import unnamed.ConfigItem;
import unnamed.EditableComboBox;
import unnamed.InstructionEditorPanel;

public class AdcInst_CALL_Editor extends InstructionDialog {
	
	private InstructionEditorPanel commentPanel;
	private EditableComboBox subtaskField;
	
	public AdcInst_CALL_Editor(Frame parent, AdcInstruction inst) {
		super(parent, inst);
		
		initComponents();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);
		// Unlike the other instruction editors shown, this one hides the comment panel's monitor
		// button.
		commentPanel.hideMonitorButton();
		// The cast requires inst to be an AdcInst_CALL; any other instruction throws
		// ClassCastException here.
		AdcInst_CALL callInst = (AdcInst_CALL) inst;
        subtaskField.setItems(callInst.getSubtaskNameDictionary());
		
		Object[][] prevData = {
			{"Comment", "SubtaskName"},
			{commentPanel, subtaskField}
		};
		
		populateTable(prevData);
        
        pack();
    }
	
	@Override
	public Collection<ConfigItem> getElements() {
		// No tag selector fields exist in this dialog, so the element list is empty.
		return Arrays.<ConfigItem>asList();
	}
	
	private void initComponents() {
		getContentPane().setLayout(new GridBagLayout());
		
		JLabel label = new JLabel("Task to Run");
        getContentPane().add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
        subtaskField = new EditableComboBox(12, true);
        getContentPane().add(subtaskField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 20), 0, 0));
        
        commentPanel = new InstructionEditorPanel();
        // The comment panel spans both columns.
        getContentPane().add(commentPanel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}
}
