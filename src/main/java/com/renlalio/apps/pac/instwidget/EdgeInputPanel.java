/*
 * Places an input selector and a two-choice edge field side by side and loads both from a
 * high-speed input status operand. The shorter updateInput overloads supply defaults: no point
 * validation, no edge descriptor and no supplied capture-point map. They all end in the full
 * overload, which finds the operand, builds the display string for the index, passes both to the
 * selector, then sets the edge choice from the selector's count state. The setInput* methods pass
 * configuration straight through to the selector.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.InputTextFormatter;

public class EdgeInputPanel extends BasePanel {
	private InputSelector inputSelector;
	private ChoiceField edgeSelector;
	/**
	 * Passed to the capture-point description lookup when updateInput must fetch the map itself.
	 * Only the boolean constructor sets it.
	 */
	private boolean withDescriptions = false;

	public EdgeInputPanel(String edgeSelectorTitle, List<String> edgeSelectorOptions) {
		setLayout(new GridBagLayout());

		inputSelector = new InputSelector();
		// Default selector setup is a single input named "Input" with index 0 and value 1. The
		// public setters replace it.
		inputSelector.setInputIndices(new int[] { 0 });
		inputSelector.setInputValues(new int[] { 1 });
		inputSelector.setInputNames(new String[] { "Input" });
		add(inputSelector,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		edgeSelector = new ChoiceField();
		// If either argument is null, the default title and options are used. Otherwise exactly
		// the first two list entries become the options, so the list must hold at least two, and
		// any further entries are ignored.
		if (edgeSelectorTitle == null || edgeSelectorOptions == null) {
			edgeSelector.setChoices(new String[] { "Rising", "Falling" });
			edgeSelector.setTitle("Edge");
		} else {
			edgeSelector.setChoices(new String[] { edgeSelectorOptions.get(0), edgeSelectorOptions.get(1) });
			edgeSelector.setTitle(edgeSelectorTitle);
		}
		add(edgeSelector,
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));
	}
	
	public EdgeInputPanel(boolean wd) {
		// Passing nulls selects the default edge labels; the description flag is set afterwards.
		this(null, null);
		this.withDescriptions = wd;
	}

	public EdgeInputPanel() {
		this(null, null);
	}

	public void setInputNames(String[] labels) {
		inputSelector.setInputNames(labels);
	}

	public void setInputValues(int[] values) {
		inputSelector.setInputValues(values);
	}

	public void setInputIndices(int[] indices) {
		inputSelector.setInputIndices(indices);
	}

	void updateInput(String inputType, int inputIndex, int edge, InstructionWidget widget, boolean built, boolean optimized, boolean allowNegative, boolean alwaysVisible){
		updateInput(inputType, inputIndex, edge, widget, built, optimized, allowNegative, alwaysVisible, false, false);
	}

	void updateInput(String inputType, int inputIndex, int edge, InstructionWidget widget, boolean built, boolean optimized, boolean allowNegative,
			boolean alwaysVisible, boolean validatePoint, boolean edgeDescriptor){
		updateInput(inputType, inputIndex, edge, widget, built, optimized, allowNegative, alwaysVisible, validatePoint, edgeDescriptor, null);
	}

	void updateInput(String inputType, int inputIndex, int edge, InstructionWidget widget, boolean built, boolean optimized, boolean allowNegative,
			boolean alwaysVisible, boolean validatePoint, boolean edgeDescriptor, Map<Integer, String> capturePoints) {
		// Only the first operand in the returned array is used.
		AdcDataOperand operand = AdcFunctionBlock.getHsInputStatusOperand(
				inputType, inputIndex)[0];
		
		String stringIndex = "";
		
		// With validatePoint, the string comes from the capture-point map entry whose key equals
		// inputIndex, and stays empty if no key matches. Without it, the string is formatted from
		// the type and index. In both cases allowNegative false replaces the string with "N/A".
		if (validatePoint) {
			
			// The map is fetched only when the caller passed none, so a supplied map skips the
			// module lookup.
			if (capturePoints == null) {
				capturePoints = AdcAmcModule.AMC_INFO.GetCaptureInputPointDescriptions(true, withDescriptions);
			}
			Iterator<Integer> iterator = capturePoints.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				if(key.equals(inputIndex)) {
					stringIndex = allowNegative ? capturePoints.get(key) : "N/A";					
					break;
				}
			}
		} else {
			stringIndex = allowNegative ? InputTextFormatter.format(inputType, inputIndex) : "N/A";
		}
		
		
		inputSelector.updateInput(operand, widget, built, optimized, stringIndex);
		// The edge choice gets a value only when the selector reports counting as enabled and
		// edgeDescriptor is off; otherwise it is set to null.
		edgeSelector.setValue((inputSelector.isCountEnabled() && !edgeDescriptor) ? edge : null);
		// The panel stays visible if allowNegative is true or alwaysVisible forces it.
		this.setVisible(allowNegative || alwaysVisible);
	}
	
	public void clearInput() {
		inputSelector.clear();
	}

}
