/*
 * Fallback property dialog for instructions that have no editor of their own: it edits only the
 * instruction's comment.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;
import java.util.Collections;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;

public class DefaultInstructionDialog extends InstructionDialog {

	private InstructionEditorPanel commentPanel;

	public DefaultInstructionDialog(Frame parent, AdcInstruction inst) {
		super(parent, inst);

		commentPanel = new InstructionEditorPanel();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(commentPanel, BorderLayout.CENTER);

		Object[][] prevData = {
			{"Comment"},
			{commentPanel}
		};
		populateTable(prevData);

		pack();
	}

	/** The comment is not an operand, so there are no elements to check. */
	@Override
	public Collection<ConfigItem> getElements() {
		return Collections.emptyList();
	}
}
