/*
 * Compare contact: passes power when its operand compares true against the compare target.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_COMP extends AdcContact {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand compareTarget = null;
	private int compareType = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_COMP() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_COMP(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_COMP DefaultInstance() {
		return new AdcInst_COMP("Compare Contact");
	}

	@Override
	public String getInstructionName() {
		return "COMP";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getCompareTarget() {
		return resolveOperand(this.compareTarget);
	}

	public void setCompareTarget(AdcDataOperand compareTarget) {
		this.compareTarget = compareTarget;
	}

	@XmlElement
	public int getCompareType() {
		return compareType;
	}

	public void setCompareType(int compareType) {
		this.compareType = compareType;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getCompareTarget());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_COMP) {
			AdcInst_COMP dest = (AdcInst_COMP) oDestination;
			dest.compareTarget = cloneOperand(this.compareTarget);
			dest.compareType = this.compareType;
		}
		return super.copy(oDestination);
	}
}
