/*
 * Base of box-style function blocks: instructions drawn as a box at the right end of a rung,
 * with their operands listed inside it.
 */
package com.renlalio.common.model.instruction;

public abstract class AdcFunctionBlock extends AdcInstruction {

	/** Default instantiation constructor for JAXB */
	public AdcFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	/**
	 * The status operands of a high-speed input of the given type and index; the first one is
	 * the input's own status bit, the tag named by the type and index (e.g. "X3").
	 */
	public static AdcDataOperand[] getHsInputStatusOperand(String inputType, int inputIndex) {
		return new AdcDataOperand[] { new AdcDataOperand(inputType + inputIndex) };
	}
}
