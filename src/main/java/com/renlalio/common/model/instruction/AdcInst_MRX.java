/*
 * Modbus read: reads registers or coils from a slave over Ethernet or serial into a tag list, an
 * array or a string, polled or on demand, with status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.Arrays;

public class AdcInst_MRX extends AdcModbusFunctionBlock {

	/** Default instantiation constructor for JAXB */
	public AdcInst_MRX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MRX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MRX DefaultInstance() {
		return new AdcInst_MRX("Modbus Read");
	}

	@Override
	public String getInstructionName() {
		return "MRX";
	}

	/** Modbus function codes offered by the editor: names and the codes they stand for. */
	public static final String[] FUNCTION_CODE_NAMES = Arrays.copyOf(FUNCTION_CODE_TEXTS, 4);
	public static final Integer[] FUNCTION_CODE_VALUES = Arrays.copyOf(FUNCTION_CODES, 4);
}
