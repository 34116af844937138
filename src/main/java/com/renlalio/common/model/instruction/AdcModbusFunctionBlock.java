/*
 * Base of the Modbus read and write blocks: the addressing, word and byte order and function code,
 * and the tag list, array or string that the registers map to.
 */
package com.renlalio.common.model.instruction;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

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

	/** The tag list in the table's Tag column; its first column is blank. */
	@Override
	@XmlTransient
	public Vector<Vector<Object>> getInputTable() {
		return tableOf(List.of(), modbusTagnames);
	}

	@Override
	public void setInputTable(Vector<Vector<Object>> inputTable) {
		modbusTagnames = columnOf(inputTable, 1);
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

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getStartTag());
		retval.add(getStringTag());
		retval.addAll(this.modbusTagnames);
		return retval;
	}

	/** The Modbus function codes, the reads then the writes, and their names. */
	static final String[] FUNCTION_CODE_TEXTS = { "01 - Read Coil Status", "02 - Read Input Status", "03 - Read Holding Registers", "04 - Read Input Registers",
			"05 - Force Single Coil", "06 - Preset Single Register", "15 - Force Multiple Coils", "16 - Preset Multiple Registers" };
	static final Integer[] FUNCTION_CODES = { 1, 2, 3, 4, 5, 6, 15, 16 };

	/** The name of the selected function code, or its number when it is not a Modbus function code. */
	public String getModbusFunctionCodeText() {
		int i = Arrays.asList(FUNCTION_CODES).indexOf(modbusFunctionCode);
		return i < 0 ? String.valueOf(modbusFunctionCode) : FUNCTION_CODE_TEXTS[i];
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
			dest.startTag = cloneOperand(this.startTag);
			dest.startingIndex = this.startingIndex;
			dest.endIndex = this.endIndex;
			dest.stringTag = cloneOperand(this.stringTag);
			dest.byteSwap = this.byteSwap;
			dest.modbusFunctionCode = this.modbusFunctionCode;
		}
		return super.copy(oDestination);
	}
}
