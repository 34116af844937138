/*
 * Write high-speed outputs: drives up to four outputs of a high-speed module from boolean
 * sources.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_WHSO extends AdcOutputStateFunctionBlock implements HsModelIfc.HsModuleNameInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand outputState4 = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_WHSO() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_WHSO(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_WHSO DefaultInstance() {
		return new AdcInst_WHSO("Write High-Speed Outputs");
	}

	@Override
	public String getInstructionName() {
		return "WHSO";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getOutputState4() {
		return resolveOperand(this.outputState4);
	}

	public void setOutputState4(AdcDataOperand outputState4) {
		this.outputState4 = outputState4;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutputState1());
		retval.add(getOutputState2());
		retval.add(getOutputState3());
		retval.add(getOutputState4());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_WHSO) {
			AdcInst_WHSO dest = (AdcInst_WHSO) oDestination;
			dest.outputState4 = cloneOperand(this.outputState4);
		}
		return super.copy(oDestination);
	}
}
