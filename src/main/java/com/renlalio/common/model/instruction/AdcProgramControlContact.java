/*
 * Base of program-control instructions that sit in the contact area of a rung rather than at
 * its end (the rung checker counts them as contacts).
 */
package com.renlalio.common.model.instruction;

public abstract class AdcProgramControlContact extends AdcInstruction {

	/** Default instantiation constructor for JAXB */
	public AdcProgramControlContact() {
		super();
	}

	/** Construct with the given display name */
	public AdcProgramControlContact(String strInstructionName) {
		super(strInstructionName);
	}

	@Override
	public boolean isTerminal() {
		return false;
	}
}
