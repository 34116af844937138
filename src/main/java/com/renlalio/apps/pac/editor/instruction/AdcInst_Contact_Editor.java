/*
 * Dialog that creates a contact for a given tag: the default dialog of the contact, with the tag
 * put in its operand field; isConfirmed tells whether the user accepted.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Frame;

public class AdcInst_Contact_Editor extends DefaultInstructionDialog {

	public AdcInst_Contact_Editor(Frame parent, AdcInstruction inst, String tagName) {
		super(parent, inst);
		// The given tag replaces whatever operand the new contact had.
		operandField.setText(tagName);
		setLocationRelativeTo(parent);
	}

	/** Whether the user closed the dialog with OK and the input was valid. */
	public boolean isConfirmed() {
		return confirmed;
	}
}
