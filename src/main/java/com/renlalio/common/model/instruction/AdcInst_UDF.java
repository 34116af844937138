/*
 * User-defined fault: up to eight fault, condition and value entries; the selected fault sets
 * the output bit and error record.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_UDF extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private Vector<AdcDataOperand> faultData = new Vector<AdcDataOperand>();
	private Vector<AdcDataOperand> valueData = new Vector<AdcDataOperand>();
	private Vector<Object> conditionData = new Vector<Object>();
	private AdcDataOperand outputBit = null;
	private AdcDataOperand errRecord = null;
	private int uDFaultSelection = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_UDF() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_UDF(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_UDF DefaultInstance() {
		return new AdcInst_UDF("User Defined Fault");
	}

	@Override
	public String getInstructionName() {
		return "UDF";
	}

	/** A new fault block has a condition for each of its eight entries, as its compile reads them. */
	@Override
	public void init() {
		super.init();
		while (conditionData.size() < 8) {
			conditionData.add(Integer.valueOf(0));
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public Vector<AdcDataOperand> getFaultData() {
		return faultData;
	}

	public void setFaultData(Vector<AdcDataOperand> faultData) {
		this.faultData = faultData;
	}

	@XmlElement
	public Vector<AdcDataOperand> getValueData() {
		return valueData;
	}

	public void setValueData(Vector<AdcDataOperand> valueData) {
		this.valueData = valueData;
	}

	@XmlElement
	public Vector<Object> getConditionData() {
		return conditionData;
	}

	public void setConditionData(Vector<Object> conditionData) {
		this.conditionData = conditionData;
	}

	@XmlElement
	public AdcDataOperand getOutputBit() {
		return resolveOperand(this.outputBit);
	}

	public void setOutputBit(AdcDataOperand outputBit) {
		this.outputBit = outputBit;
	}

	@XmlElement
	public AdcDataOperand getErrRecord() {
		return resolveOperand(this.errRecord);
	}

	public void setErrRecord(AdcDataOperand errRecord) {
		this.errRecord = errRecord;
	}

	@XmlElement
	public int getUDFaultSelection() {
		return uDFaultSelection;
	}

	public void setUDFaultSelection(int uDFaultSelection) {
		this.uDFaultSelection = uDFaultSelection;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getOutputBit());
		retval.add(getErrRecord());
		retval.addAll(this.faultData);
		retval.addAll(this.valueData);
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_UDF) {
			AdcInst_UDF dest = (AdcInst_UDF) oDestination;
			dest.faultData = cloneOperands(this.faultData);
			dest.valueData = cloneOperands(this.valueData);
			dest.conditionData = this.conditionData == null ? null : new Vector<Object>(this.conditionData);
			dest.outputBit = cloneOperand(this.outputBit);
			dest.errRecord = cloneOperand(this.errRecord);
			dest.uDFaultSelection = this.uDFaultSelection;
		}
		return super.copy(oDestination);
	}
}
