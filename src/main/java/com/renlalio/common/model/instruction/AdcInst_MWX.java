/*
 * Modbus write: writes a tag list, an array or a string to a slave over Ethernet or serial,
 * polled or on demand, with status bits.
 */
package com.renlalio.common.model.instruction;

public class AdcInst_MWX extends AdcModbusFunctionBlock {

	/** Default instantiation constructor for JAXB */
	public AdcInst_MWX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MWX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MWX DefaultInstance() {
		return new AdcInst_MWX("Modbus Write");
	}

	@Override
	public String getInstructionName() {
		return "MWX";
	}
}
