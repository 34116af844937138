/*
 * Anything that refers to tags through data operands: ladder instructions, HMI gadgets and
 * imported HMI data. Paste and import checks walk these operands to validate the tags they name.
 */
package com.renlalio.common.model;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.List;

public interface DataOperandSource {

	/**
	 * The operands this object uses, in a fixed order; entries may be null for unset operands.
	 */
	List<AdcDataOperand> getDataOperands();
}
