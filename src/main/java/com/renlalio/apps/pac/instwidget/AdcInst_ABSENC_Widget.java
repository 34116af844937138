/*
 * Shows an absolute encoder instruction as a form. Encoder type and bit count fields are on the
 * left, the output operand is beside them, and a Bit/Input/Value table sits below. applyFontStyle
 * copies the instruction's data into these controls, and afterLayout then refreshes the output and
 * table values.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_ABSENC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AdcInst_ABSENC_Widget extends InstructionWidget {

	private InstructionPanel outputField;
	private LabeledTextField encoderTypeField;
	private LabeledTextField countField;
	private OperandTable inputTable;

	/**
	 * Create an absolute encoder instruction widget.
	 */
	public AdcInst_ABSENC_Widget() {
		super("ABSOLUTE ENCODER");

		// Our form looks like so:
		// Output data (vertical),
		// Encoder type, count multi-field.
		// Bit Input Value (table).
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
		AdcInst_ABSENC instruction = (AdcInst_ABSENC) this.instruction;

		// Update data in the view.
		outputField.updateOperand(instruction.getOutput(), this, isInEnabled);
		encoderTypeField.setCaption(instruction.getEncoderTypeText());
		int encoderCounts = instruction.getEncoderCounts();
		// The shown count is the bit count derived from the encoder counts, not the counts
		// themselves.
		int inputBits = AdcInst_ABSENC.getBitCounts(encoderCounts);
		countField.setValue(inputBits);
		// Cleared first so rows from an earlier update do not remain.
		inputTable.clear();

		// Then display all values up to the bit count.
		Vector<AdcDataOperand> inputValues = instruction.getInputValues();
		List<Integer> rowHeaders = new ArrayList<Integer>();
		List<AdcDataOperand> dataValues = new ArrayList<AdcDataOperand>();
		// Lists only inputs below both the bit count and the vector length. Inputs without a tag
		// are skipped, while rows keep their 1-based position; e.g. 4 bits, 6 inputs and no tag on
		// the second give rows 1, 3 and 4.
		int cta = Math.min(inputBits, inputValues.size());
		for (int ii = 0; ii < cta; ++ii) {
			AdcDataOperand dv = inputValues.get(ii);
			if (hasOperandTag(dv)) {
				rowHeaders.add(ii + 1);
				dataValues.add(dv);
			}
		}
		inputTable.setColumnValues(0, rowHeaders);
		// Columns 1 and 2 get each operand's input and value, in the same order as the row
		// headers.
		inputTable.setOperandColumns(1, 2, dataValues, this, isInEnabled);
	}

	@Override
	public void afterLayout() {
		// Update the input control elements.
		outputField.refreshOperand();
		inputTable.refreshValues();
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		// Encoder type\ncount multi-field.
		{
			encoderTypeField = new LabeledTextField();
			encoderTypeField.setLabel("Encoder Type");
			GridBagConstraints cons = new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0);
			add(encoderTypeField, cons);
		}
		{
			outputField = new InstructionPanel();
			outputField.setLabel("Output");
			// Sits in column 1 and spans three rows, with a 10 px left gap from the fields.
			GridBagConstraints c = new GridBagConstraints(1, 0, 1, 3, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
					0, 0);
			add(outputField, c);
		}
		{
			countField = new LabeledTextField();
			countField.setLabel("Encoder Count");
			GridBagConstraints cons = new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0);
			add(countField, cons);
		}
		inputTable = new OperandTable();
		inputTable.setColumnHeaders(new String[] { "Bit", "Input", "Value" });
		// Row 3, spanning both columns, below the fields and the output.
		GridBagConstraints cons = new GridBagConstraints(0, 3, 2, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		add(inputTable, cons);
	}
}
