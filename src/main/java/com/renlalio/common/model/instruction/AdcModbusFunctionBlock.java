/*
 * Base of the Modbus read and write blocks: the addressing, word and byte order and function code,
 * and the tag list, array or string that the registers map to.
 */
package com.renlalio.common.model.instruction;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public abstract class AdcModbusFunctionBlock extends AdcPortFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private boolean skipExecutionUseValid = false;
	private boolean map32To16Bit = false;
	private boolean wordSwap = false;
	private int modbusAddress = 0;
	private int modbusAddressing = 0;
	private int numberOfTags = 0;
	private Vector<AdcDataOperand> modbusTagnames = new Vector<AdcDataOperand>();
	private AdcDataOperand startTag = null;
	private int startingIndex = 0;
	private int endIndex = 0;
	private AdcDataOperand stringTag = null;
	private boolean byteSwap = false;
	private int modbusFunctionCode = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcModbusFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcModbusFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public boolean isSkipExecutionUseValid() {
		return skipExecutionUseValid;
	}

	public void setSkipExecutionUseValid(boolean skipExecutionUseValid) {
		this.skipExecutionUseValid = skipExecutionUseValid;
	}

	@XmlElement
	public boolean getMap32To16Bit() {
		return map32To16Bit;
	}

	public void setMap32To16Bit(boolean map32To16Bit) {
		this.map32To16Bit = map32To16Bit;
	}

	@XmlElement
	public boolean getWordSwap() {
		return wordSwap;
	}

	public void setWordSwap(boolean wordSwap) {
		this.wordSwap = wordSwap;
	}

	@XmlElement
	public int getModbusAddress() {
		return modbusAddress;
	}

	public void setModbusAddress(int modbusAddress) {
		this.modbusAddress = modbusAddress;
	}

	@XmlElement
	public int getModbusAddressing() {
		return modbusAddressing;
	}

	public void setModbusAddressing(int modbusAddressing) {
		this.modbusAddressing = modbusAddressing;
	}

	@XmlElement
	public int getNumberOfTags() {
		return numberOfTags;
	}

	public void setNumberOfTags(int numberOfTags) {
		this.numberOfTags = numberOfTags;
	}

	@XmlElement
	public Vector<AdcDataOperand> getModbusTagnames() {
		return modbusTagnames;
	}

	public void setModbusTagnames(Vector<AdcDataOperand> modbusTagnames) {
		this.modbusTagnames = modbusTagnames;
	}

	@XmlElement
	public AdcDataOperand getStartTag() {
		return resolveOperand(this.startTag);
	}

	public void setStartTag(AdcDataOperand startTag) {
		this.startTag = startTag;
	}

	@XmlElement
	public int getStartingIndex() {
		return startingIndex;
	}

	public void setStartingIndex(int startingIndex) {
		this.startingIndex = startingIndex;
	}

	@XmlElement
	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	@XmlElement
	public AdcDataOperand getStringTag() {
		return resolveOperand(this.stringTag);
	}

	public void setStringTag(AdcDataOperand stringTag) {
		this.stringTag = stringTag;
	}

	@XmlElement
	public boolean getByteSwap() {
		return byteSwap;
	}

	public void setByteSwap(boolean byteSwap) {
		this.byteSwap = byteSwap;
	}

	@XmlElement
	public int getModbusFunctionCode() {
		return modbusFunctionCode;
	}

	public void setModbusFunctionCode(int modbusFunctionCode) {
		this.modbusFunctionCode = modbusFunctionCode;
	}

	/** The editor's tag table: a row for each listed tag, its number and the tag. */
	@Override
	public Vector<Vector<Object>> getInputTable() {
		Vector<Vector<Object>> table = new Vector<Vector<Object>>();
		for (int row = 0; row < modbusTagnames.size(); row++) {
			table.add(new Vector<Object>(Arrays.asList(row + 1, resolveOperand(modbusTagnames.get(row)))));
		}
		return table;
	}

	/** The tags of the editor's tag table, one a row, are the tags the block maps. */
	@Override
	public void setInputTable(Vector<Vector<Object>> table) {
		modbusTagnames = new Vector<AdcDataOperand>();
		for (Vector<Object> row : table) {
			modbusTagnames.add((AdcDataOperand) row.get(1));
		}
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getStartTag());
		retval.add(getStringTag());
		retval.addAll(this.modbusTagnames);
		return retval;
	}

	/** The name of the selected function code among the given names and codes, or its number when it is not listed. */
	protected String getModbusFunctionCodeText(String[] names, Integer[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].intValue() == modbusFunctionCode) {
				return names[i];
			}
		}
		return String.valueOf(modbusFunctionCode);
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcModbusFunctionBlock) {
			AdcModbusFunctionBlock dest = (AdcModbusFunctionBlock) oDestination;
			dest.skipExecutionUseValid = this.skipExecutionUseValid;
			dest.map32To16Bit = this.map32To16Bit;
			dest.wordSwap = this.wordSwap;
			dest.modbusAddress = this.modbusAddress;
			dest.modbusAddressing = this.modbusAddressing;
			dest.numberOfTags = this.numberOfTags;
			dest.modbusTagnames = cloneOperands(this.modbusTagnames);
			dest.startTag = this.startTag == null ? null : (AdcDataOperand) this.startTag.clone();
			dest.startingIndex = this.startingIndex;
			dest.endIndex = this.endIndex;
			dest.stringTag = this.stringTag == null ? null : (AdcDataOperand) this.stringTag.clone();
			dest.byteSwap = this.byteSwap;
			dest.modbusFunctionCode = this.modbusFunctionCode;
		}
		return super.copy(oDestination);
	}
}
