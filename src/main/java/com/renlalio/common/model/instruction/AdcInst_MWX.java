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

	/** Modbus function codes offered by the editor: names and the codes they stand for. */
	public static final String[] FUNCTION_CODE_NAMES = { "05 - Force Single Coil", "06 - Preset Single Register", "15 - Force Multiple Coils", "16 - Preset Multiple Registers" };
	public static final Integer[] FUNCTION_CODE_VALUES = { Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(15), Integer.valueOf(16) };

	/** The name of the selected function code, or its number when it is not listed. */
	public String getModbusFunctionCodeText() {
		return getModbusFunctionCodeText(FUNCTION_CODE_NAMES, FUNCTION_CODE_VALUES);
	}
}
