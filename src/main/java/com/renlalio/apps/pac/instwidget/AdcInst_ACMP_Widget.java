/*
 * Shows a string compare instruction. The two string inputs are in a stacked panel, the Equal
 * output is to their right, and the number of characters is below across both columns.
 * applyFontStyle loads the instruction's operands into these controls, and afterLayout refreshes
 * their shown values.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_ACMP;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AdcInst_ACMP_Widget extends InstructionWidget {
	private InstructionPanel outputField;
	private InstructionPanel lengthField;
	private ResponseStatusPanel stringInputs;

	/**
	 * ACMP string comparison instruction widget.
	 */
	public AdcInst_ACMP_Widget() {
		super("COMPARE STRINGS");

		// Our form looks like so:
		// Input 1, input 2 with the output beside them,
		// Number of chars below.
		buildLayout();
	}

	@Override
	protected String[] getEnableLabels() {
		return new String[] {
			"Enable"
		};
	}

	@Override
	protected boolean[] getEnableStates() {
		return new boolean[] {
				false,
				false
		};
	}

	@Override
	protected void applyFontStyle(boolean isInEnabled) {
		// The cast needs the widget to hold an AdcInst_ACMP; any other instruction type throws
		// here.
		AdcInst_ACMP instruction = (AdcInst_ACMP) this.instruction;

		// Update data in the view.
		stringInputs.setStatus(this, isInEnabled, instruction.getString1Input(), instruction
				.getString2Input());
		// The compare result goes to the Equal field and the character count to the length field;
		// both follow the same enable state as the inputs.
		outputField.updateOperand(instruction.getOutputValue(), this, isInEnabled);
		lengthField.updateOperand(instruction.getNumberOfChars(), this, isInEnabled);
	}

	@Override
	public void afterLayout() {
		// Update the input control elements.
		stringInputs.refresh();
		// Refreshes all three controls after layout, matching the operands set in applyFontStyle.
		outputField.refreshOperand();
		lengthField.refreshOperand();
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		{
			// Label, accomodates for small input items: "Input 1", "Input 2"...
			stringInputs = new ResponseStatusPanel();
			stringInputs.setLabels(new String[] {
					"Input 1",
					"Input 2"
			});
			GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0);
			add(stringInputs, c);
		}
		{
			outputField = new InstructionPanel();
			outputField.setLabel("Equal");
			// Column 1, row 0, anchored top right with a 5 px gap from the inputs.
			GridBagConstraints c = new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0,
							5, 0, 0), 0, 0);
			add(outputField, c);
		}
		{
			lengthField = new InstructionPanel();
			lengthField.setLabel("Number of Characters");
			// Spans both columns in row 1 so the long label fits under inputs and output.
			GridBagConstraints c = new GridBagConstraints(0, 1, 2, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0);
			add(lengthField, c);
		}
	}
}
