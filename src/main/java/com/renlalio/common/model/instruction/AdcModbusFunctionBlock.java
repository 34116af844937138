/*
 * Base of the Modbus read and write blocks: the slave, port, polling and addressing settings and
 * the tag list, array or string that the registers map to.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public abstract class AdcModbusFunctionBlock extends AdcStatusFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private boolean autoPolling = false;
	private int portOpt = 0;
	private String slaveIpAddress = "";
	private int modbusTcpPort = 0;
	private int pollingRate = 0;
	private int pollingOffset = 0;
	private boolean skipExecutionUseValid = false;
	private int queueFullPercent = 0;
	private boolean map32To16Bit = false;
	private boolean wordSwap = false;
	private int modbusAddress = 0;
	private int modbusAddressing = 0;
	private int sequentialOpt = 0;
	private int numberOfTags = 0;
	private Vector<AdcDataOperand> modbusTagnames = new Vector<AdcDataOperand>();
	private AdcDataOperand startTag = null;
	private int startingIndex = 0;
	private int endIndex = 0;
	private AdcDataOperand stringTag = null;
	private int stringLength = 0;
	private boolean byteSwap = false;
	private String serialPortName = "";
	private String ethernetPortName = "";
	private int modbusFunctionCode = 0;
	private int slaveEthernetNodeNum = 0;
	private int slaveSerialNodeNum = 0;
	private boolean skipExecution = false;
	private Vector<Vector<Object>> inputTable = new Vector<Vector<Object>>();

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
	public boolean getAutoPolling() {
		return autoPolling;
	}

	public void setAutoPolling(boolean autoPolling) {
		this.autoPolling = autoPolling;
	}

	@XmlElement
	public int getPortOpt() {
		return portOpt;
	}

	public void setPortOpt(int portOpt) {
		this.portOpt = portOpt;
	}

	@XmlElement
	public String getSlaveIpAddress() {
		return slaveIpAddress;
	}

	public void setSlaveIpAddress(String slaveIpAddress) {
		this.slaveIpAddress = slaveIpAddress;
	}

	@XmlElement
	public int getModbusTcpPort() {
		return modbusTcpPort;
	}

	public void setModbusTcpPort(int modbusTcpPort) {
		this.modbusTcpPort = modbusTcpPort;
	}

	@XmlElement
	public int getPollingRate() {
		return pollingRate;
	}

	public void setPollingRate(int pollingRate) {
		this.pollingRate = pollingRate;
	}

	@XmlElement
	public int getPollingOffset() {
		return pollingOffset;
	}

	public void setPollingOffset(int pollingOffset) {
		this.pollingOffset = pollingOffset;
	}

	@XmlElement
	public boolean isSkipExecutionUseValid() {
		return skipExecutionUseValid;
	}

	public void setSkipExecutionUseValid(boolean skipExecutionUseValid) {
		this.skipExecutionUseValid = skipExecutionUseValid;
	}

	@XmlElement
	public int getQueueFullPercent() {
		return queueFullPercent;
	}

	public void setQueueFullPercent(int queueFullPercent) {
		this.queueFullPercent = queueFullPercent;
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
	public int getSequentialOpt() {
		return sequentialOpt;
	}

	public void setSequentialOpt(int sequentialOpt) {
		this.sequentialOpt = sequentialOpt;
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
	public int getStringLength() {
		return stringLength;
	}

	public void setStringLength(int stringLength) {
		this.stringLength = stringLength;
	}

	@XmlElement
	public boolean getByteSwap() {
		return byteSwap;
	}

	public void setByteSwap(boolean byteSwap) {
		this.byteSwap = byteSwap;
	}

	@XmlElement
	public String getSerialPortName() {
		return serialPortName;
	}

	public void setSerialPortName(String serialPortName) {
		this.serialPortName = serialPortName;
	}

	@XmlElement
	public String getEthernetPortName() {
		return ethernetPortName;
	}

	public void setEthernetPortName(String ethernetPortName) {
		this.ethernetPortName = ethernetPortName;
	}

	@XmlElement
	public int getModbusFunctionCode() {
		return modbusFunctionCode;
	}

	public void setModbusFunctionCode(int modbusFunctionCode) {
		this.modbusFunctionCode = modbusFunctionCode;
	}

	@XmlElement
	public int getSlaveEthernetNodeNum() {
		return slaveEthernetNodeNum;
	}

	public void setSlaveEthernetNodeNum(int slaveEthernetNodeNum) {
		this.slaveEthernetNodeNum = slaveEthernetNodeNum;
	}

	@XmlElement
	public int getSlaveSerialNodeNum() {
		return slaveSerialNodeNum;
	}

	public void setSlaveSerialNodeNum(int slaveSerialNodeNum) {
		this.slaveSerialNodeNum = slaveSerialNodeNum;
	}

	@XmlElement
	public boolean getSkipExecution() {
		return skipExecution;
	}

	public void setSkipExecution(boolean skipExecution) {
		this.skipExecution = skipExecution;
	}

	@XmlElement
	public Vector<Vector<Object>> getInputTable() {
		return inputTable;
	}

	public void setInputTable(Vector<Vector<Object>> inputTable) {
		this.inputTable = inputTable;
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

	/** The port in use: the Ethernet port name for port option 0, else the serial port name. */
	public String getPortName() {
		return portOpt == 0 ? ethernetPortName : serialPortName;
	}

	/** The slave node number on the port in use. */
	public int getSlaveNodeNum() {
		return portOpt == 0 ? slaveEthernetNodeNum : slaveSerialNodeNum;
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
			dest.autoPolling = this.autoPolling;
			dest.portOpt = this.portOpt;
			dest.slaveIpAddress = this.slaveIpAddress;
			dest.modbusTcpPort = this.modbusTcpPort;
			dest.pollingRate = this.pollingRate;
			dest.pollingOffset = this.pollingOffset;
			dest.skipExecutionUseValid = this.skipExecutionUseValid;
			dest.queueFullPercent = this.queueFullPercent;
			dest.map32To16Bit = this.map32To16Bit;
			dest.wordSwap = this.wordSwap;
			dest.modbusAddress = this.modbusAddress;
			dest.modbusAddressing = this.modbusAddressing;
			dest.sequentialOpt = this.sequentialOpt;
			dest.numberOfTags = this.numberOfTags;
			dest.modbusTagnames = cloneOperands(this.modbusTagnames);
			dest.startTag = this.startTag == null ? null : (AdcDataOperand) this.startTag.clone();
			dest.startingIndex = this.startingIndex;
			dest.endIndex = this.endIndex;
			dest.stringTag = this.stringTag == null ? null : (AdcDataOperand) this.stringTag.clone();
			dest.stringLength = this.stringLength;
			dest.byteSwap = this.byteSwap;
			dest.serialPortName = this.serialPortName;
			dest.ethernetPortName = this.ethernetPortName;
			dest.modbusFunctionCode = this.modbusFunctionCode;
			dest.slaveEthernetNodeNum = this.slaveEthernetNodeNum;
			dest.slaveSerialNodeNum = this.slaveSerialNodeNum;
			dest.skipExecution = this.skipExecution;
			dest.inputTable = this.inputTable == null ? null : new Vector<Vector<Object>>(this.inputTable);
		}
		return super.copy(oDestination);
	}
}
