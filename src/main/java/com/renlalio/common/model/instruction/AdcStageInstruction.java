/*
 * Base of stage-programming instructions (stage jump, reset, counter), drawn as blocks like
 * function blocks.
 */
package com.renlalio.common.model.instruction;

public abstract class AdcStageInstruction extends AdcInstruction {

	/** Default instantiation constructor for JAXB */
	public AdcStageInstruction() {
		super();
	}

	/** Construct with the given display name */
	public AdcStageInstruction(String strInstructionName) {
		super(strInstructionName);
	}
}
