/*
 * Base of contact instructions: left-side boolean tests on one operand. Contacts do not end a
 * rung. NormalContact is what the icon painter needs from a plain open or closed contact.
 */
package com.renlalio.common.model.instruction;

public abstract class AdcContact extends AdcInstruction {

	/** A plain contact drawn as an icon: its operand and the icon code for a style and variant. */
	public interface NormalContact {
		AdcDataOperand getOperand();

		String getIconCode(int style, int variant);
	}

	/** Default instantiation constructor for JAXB */
	public AdcContact() {
		super();
	}

	/** Construct with the given display name */
	public AdcContact(String strInstructionName) {
		super(strInstructionName);
	}

	/** Contacts sit left of the coil and never end a rung. */
	@Override
	public boolean isTerminal() {
		return false;
	}
}
