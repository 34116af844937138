/*
 * Base of the word array instructions: a column range of a source array, the destination array
 * and its start column, and an overflow bit.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public abstract class AdcArrayColumnInstruction extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand sourceArray = null;
	private AdcDataOperand sourceStartColumn = null;
	private AdcDataOperand sourceEndColumn = null;
	private AdcDataOperand destinationArray = null;
	private AdcDataOperand destinationStartColumn = null;
	private AdcDataOperand overFlow = null;
	/** How the words are packed or split: the pack type of PWA, the unpack type of UPWA. */
	protected int packType = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcArrayColumnInstruction() {
		super();
	}

	/** Construct with the given display name */
	public AdcArrayColumnInstruction(String strInstructionName) {
		super(strInstructionName);
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getSourceArray() {
		return resolveOperand(this.sourceArray);
	}

	public void setSourceArray(AdcDataOperand sourceArray) {
		this.sourceArray = sourceArray;
	}

	@XmlElement
	public AdcDataOperand getSourceStartColumn() {
		return resolveOperand(this.sourceStartColumn);
	}

	public void setSourceStartColumn(AdcDataOperand sourceStartColumn) {
		this.sourceStartColumn = sourceStartColumn;
	}

	@XmlElement
	public AdcDataOperand getSourceEndColumn() {
		return resolveOperand(this.sourceEndColumn);
	}

	public void setSourceEndColumn(AdcDataOperand sourceEndColumn) {
		this.sourceEndColumn = sourceEndColumn;
	}

	@XmlElement
	public AdcDataOperand getDestinationArray() {
		return resolveOperand(this.destinationArray);
	}

	public void setDestinationArray(AdcDataOperand destinationArray) {
		this.destinationArray = destinationArray;
	}

	@XmlElement
	public AdcDataOperand getDestinationStartColumn() {
		return resolveOperand(this.destinationStartColumn);
	}

	public void setDestinationStartColumn(AdcDataOperand destinationStartColumn) {
		this.destinationStartColumn = destinationStartColumn;
	}

	@XmlElement
	public AdcDataOperand getOverFlow() {
		return resolveOperand(this.overFlow);
	}

	public void setOverFlow(AdcDataOperand overFlow) {
		this.overFlow = overFlow;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getSourceArray());
		retval.add(getSourceStartColumn());
		retval.add(getSourceEndColumn());
		retval.add(getDestinationArray());
		retval.add(getDestinationStartColumn());
		retval.add(getOverFlow());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcArrayColumnInstruction) {
			AdcArrayColumnInstruction dest = (AdcArrayColumnInstruction) oDestination;
			dest.sourceArray = cloneOperand(this.sourceArray);
			dest.sourceStartColumn = cloneOperand(this.sourceStartColumn);
			dest.sourceEndColumn = cloneOperand(this.sourceEndColumn);
			dest.destinationArray = cloneOperand(this.destinationArray);
			dest.destinationStartColumn = cloneOperand(this.destinationStartColumn);
			dest.overFlow = cloneOperand(this.overFlow);
			dest.packType = this.packType;
		}
		return super.copy(oDestination);
	}
}
