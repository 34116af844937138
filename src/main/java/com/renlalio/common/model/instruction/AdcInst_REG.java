/*
 * Registration instruction on a high-speed input module, named by the module; runs every scan.
 */
package com.renlalio.common.model.instruction;


public class AdcInst_REG extends AdcModuleFunctionBlock implements HsModelIfc.HsModuleNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_REG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_REG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_REG DefaultInstance() {
		return new AdcInst_REG("Registration");
	}

	@Override
	public String getInstructionName() {
		return "REG";
	}

}
