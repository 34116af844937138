/*
 * Base of coil instructions: right-side outputs that write the rung result to one boolean
 * operand.
 */
package com.renlalio.common.model.instruction;

public abstract class AdcCoil extends AdcInstruction {

	/** Default instantiation constructor for JAXB */
	public AdcCoil() {
		super();
	}

	/** Construct with the given display name */
	public AdcCoil(String strInstructionName) {
		super(strInstructionName);
	}
}
