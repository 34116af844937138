/*
 * Modbus write: writes a tag list, an array or a string to a slave over Ethernet or serial,
 * polled or on demand, with status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_MWX extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private boolean autoPolling = false;
	private int portOpt = 0;
	private AdcDataOperand busyBit = null;
	private AdcDataOperand completeBit = null;
	private AdcDataOperand successBit = null;
	private AdcDataOperand errorBit = null;
	private AdcDataOperand timeoutBit = null;
	private AdcDataOperand errorString = null;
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
	private String ethernetPortName = "";
	private String serialPortName = "";
	private int slaveEthernetNodeNum = 0;
	private int slaveSerialNodeNum = 0;
	private boolean skipExecution = false;
	private int modbusFunctionCode = 0;
	private Vector<Vector<Object>> inputTable = new Vector<Vector<Object>>();

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_MWX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_MWX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_MWX DefaultInstance() {
		return new AdcInst_MWX("Modbus Write");
	}

	@Override
	public String getInstructionName() {
		return "MWX";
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
	public AdcDataOperand getBusyBit() {
		return resolveOperand(this.busyBit);
	}

	public void setBusyBit(AdcDataOperand busyBit) {
		this.busyBit = busyBit;
	}

	@XmlElement
	public AdcDataOperand getCompleteBit() {
		return resolveOperand(this.completeBit);
	}

	public void setCompleteBit(AdcDataOperand completeBit) {
		this.completeBit = completeBit;
	}

	@XmlElement
	public AdcDataOperand getSuccessBit() {
		return resolveOperand(this.successBit);
	}

	public void setSuccessBit(AdcDataOperand successBit) {
		this.successBit = successBit;
	}

	@XmlElement
	public AdcDataOperand getErrorBit() {
		return resolveOperand(this.errorBit);
	}

	public void setErrorBit(AdcDataOperand errorBit) {
		this.errorBit = errorBit;
	}

	@XmlElement
	public AdcDataOperand getTimeoutBit() {
		return resolveOperand(this.timeoutBit);
	}

	public void setTimeoutBit(AdcDataOperand timeoutBit) {
		this.timeoutBit = timeoutBit;
	}

	@XmlElement
	public AdcDataOperand getErrorString() {
		return resolveOperand(this.errorString);
	}

	public void setErrorString(AdcDataOperand errorString) {
		this.errorString = errorString;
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
	public String getEthernetPortName() {
		return ethernetPortName;
	}

	public void setEthernetPortName(String ethernetPortName) {
		this.ethernetPortName = ethernetPortName;
	}

	@XmlElement
	public String getSerialPortName() {
		return serialPortName;
	}

	public void setSerialPortName(String serialPortName) {
		this.serialPortName = serialPortName;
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
	public int getModbusFunctionCode() {
		return modbusFunctionCode;
	}

	public void setModbusFunctionCode(int modbusFunctionCode) {
		this.modbusFunctionCode = modbusFunctionCode;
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
		retval.add(getBusyBit());
		retval.add(getCompleteBit());
		retval.add(getSuccessBit());
		retval.add(getErrorBit());
		retval.add(getTimeoutBit());
		retval.add(getErrorString());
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
	/** Modbus function codes offered by the editor: names and the codes they stand for. */
	public static final String[] FUNCTION_CODE_NAMES = { "05 - Force Single Coil", "06 - Preset Single Register", "15 - Force Multiple Coils", "16 - Preset Multiple Registers" };
	public static final Integer[] FUNCTION_CODE_VALUES = { Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(15), Integer.valueOf(16) };

	/** The name of the selected function code, or its number when it is not listed. */
	public String getModbusFunctionCodeText() {
		for (int i = 0; i < FUNCTION_CODE_VALUES.length; i++) {
			if (FUNCTION_CODE_VALUES[i].intValue() == modbusFunctionCode) {
				return FUNCTION_CODE_NAMES[i];
			}
		}
		return String.valueOf(modbusFunctionCode);
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_MWX());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_MWX) {
			AdcInst_MWX dest = (AdcInst_MWX) oDestination;
			dest.autoPolling = this.autoPolling;
			dest.portOpt = this.portOpt;
			dest.busyBit = this.busyBit == null ? null : (AdcDataOperand) this.busyBit.clone();
			dest.completeBit = this.completeBit == null ? null : (AdcDataOperand) this.completeBit.clone();
			dest.successBit = this.successBit == null ? null : (AdcDataOperand) this.successBit.clone();
			dest.errorBit = this.errorBit == null ? null : (AdcDataOperand) this.errorBit.clone();
			dest.timeoutBit = this.timeoutBit == null ? null : (AdcDataOperand) this.timeoutBit.clone();
			dest.errorString = this.errorString == null ? null : (AdcDataOperand) this.errorString.clone();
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
			dest.ethernetPortName = this.ethernetPortName;
			dest.serialPortName = this.serialPortName;
			dest.slaveEthernetNodeNum = this.slaveEthernetNodeNum;
			dest.slaveSerialNodeNum = this.slaveSerialNodeNum;
			dest.skipExecution = this.skipExecution;
			dest.modbusFunctionCode = this.modbusFunctionCode;
			dest.inputTable = this.inputTable == null ? null : new Vector<Vector<Object>>(this.inputTable);
		}
		return super.copy(oDestination);
	}
}
