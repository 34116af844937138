/*
 * Copy instruction: copies each source operand of its copy table to the destination beside it.
 */
package com.renlalio.common.model.instruction;

import java.util.Vector;
import java.util.stream.Collectors;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_CPY extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private Vector<Vector<AdcDataOperand>> copyTable = new Vector<Vector<AdcDataOperand>>();
	private int copyType = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_CPY() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_CPY(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_CPY DefaultInstance() {
		return new AdcInst_CPY("Copy Data");
	}

	@Override
	public String getInstructionName() {
		return "CPY";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public Vector<Vector<AdcDataOperand>> getCopyTable() {
		return copyTable;
	}

	public void setCopyTable(Vector<Vector<AdcDataOperand>> copyTable) {
		this.copyTable = copyTable;
	}

	@XmlElement
	public int getCopyType() {
		return copyType;
	}

	public void setCopyType(int copyType) {
		this.copyType = copyType;
	}

	/** Text shown for the copy type. */
	public String getCopyTypeDescription() {
		return copyType == 0 ? "Copy Data" : "Copy Type " + copyType;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_CPY) {
			AdcInst_CPY dest = (AdcInst_CPY) oDestination;
			dest.copyTable = this.copyTable == null ? null
					: this.copyTable.stream().map(AdcInstruction::cloneOperands).collect(Collectors.toCollection(Vector::new));
			dest.copyType = this.copyType;
		}
		return super.copy(oDestination);
	}
}
