/*
 * Network read: reads tags of another project from a PLC over Ethernet or serial into tags of
 * this project, polled or on demand, with status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_RX extends AdcStatusFunctionBlock implements NetworkModbusInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int portOpt = 0;
	private String ethernetPortName = "";
	private String serialPortName = "";
	private int queueFullPercent = 0;
	private String remoteProjectName = "";
	private int sequentialOpt = 0;
	private String slaveIpAddress = "";
	private int modbusTcpPort = 0;
	private int slaveEthernetNodeNum = 0;
	private int slaveSerialNodeNum = 0;
	private boolean autoPolling = false;
	private int pollingRate = 0;
	private int pollingOffset = 0;
	private boolean skipExecution = false;
	private AdcDataOperand startTagThisProject = null;
	private AdcDataOperand startTagRemoteProject = null;
	private Vector<Vector<Object>> inputTable = new Vector<Vector<Object>>();
	private int thisStartingIndex = 0;
	private int thisEndingIndex = 0;
	private int remoteStartingIndex = 0;
	private AdcDataOperand stringTagThisProject = null;
	private AdcDataOperand stringTagRemoteProject = null;
	private int stringLength = 0;
	private Vector<AdcDataOperand> localTagnames = new Vector<AdcDataOperand>();
	private Vector<AdcDataOperand> remoteTagnames = new Vector<AdcDataOperand>();

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_RX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_RX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_RX DefaultInstance() {
		return new AdcInst_RX("Network Read");
	}

	@Override
	public String getInstructionName() {
		return "RX";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getPortOpt() {
		return portOpt;
	}

	public void setPortOpt(int portOpt) {
		this.portOpt = portOpt;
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
	public int getQueueFullPercent() {
		return queueFullPercent;
	}

	public void setQueueFullPercent(int queueFullPercent) {
		this.queueFullPercent = queueFullPercent;
	}

	@XmlElement
	public String getRemoteProjectName() {
		return remoteProjectName;
	}

	public void setRemoteProjectName(String remoteProjectName) {
		this.remoteProjectName = remoteProjectName;
	}

	@XmlElement
	public int getSequentialOpt() {
		return sequentialOpt;
	}

	public void setSequentialOpt(int sequentialOpt) {
		this.sequentialOpt = sequentialOpt;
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
	public boolean getAutoPolling() {
		return autoPolling;
	}

	public void setAutoPolling(boolean autoPolling) {
		this.autoPolling = autoPolling;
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
	public boolean getSkipExecution() {
		return skipExecution;
	}

	public void setSkipExecution(boolean skipExecution) {
		this.skipExecution = skipExecution;
	}

	@XmlElement
	public AdcDataOperand getStartTagThisProject() {
		return resolveOperand(this.startTagThisProject);
	}

	public void setStartTagThisProject(AdcDataOperand startTagThisProject) {
		this.startTagThisProject = startTagThisProject;
	}

	@XmlElement
	public AdcDataOperand getStartTagRemoteProject() {
		return resolveOperand(this.startTagRemoteProject);
	}

	public void setStartTagRemoteProject(AdcDataOperand startTagRemoteProject) {
		this.startTagRemoteProject = startTagRemoteProject;
	}

	@XmlElement
	public Vector<Vector<Object>> getInputTable() {
		return inputTable;
	}

	public void setInputTable(Vector<Vector<Object>> inputTable) {
		this.inputTable = inputTable;
	}

	@XmlElement
	public int getThisStartingIndex() {
		return thisStartingIndex;
	}

	public void setThisStartingIndex(int thisStartingIndex) {
		this.thisStartingIndex = thisStartingIndex;
	}

	@XmlElement
	public int getThisEndingIndex() {
		return thisEndingIndex;
	}

	public void setThisEndingIndex(int thisEndingIndex) {
		this.thisEndingIndex = thisEndingIndex;
	}

	@XmlElement
	public int getRemoteStartingIndex() {
		return remoteStartingIndex;
	}

	public void setRemoteStartingIndex(int remoteStartingIndex) {
		this.remoteStartingIndex = remoteStartingIndex;
	}

	@XmlElement
	public AdcDataOperand getStringTagThisProject() {
		return resolveOperand(this.stringTagThisProject);
	}

	public void setStringTagThisProject(AdcDataOperand stringTagThisProject) {
		this.stringTagThisProject = stringTagThisProject;
	}

	@XmlElement
	public AdcDataOperand getStringTagRemoteProject() {
		return resolveOperand(this.stringTagRemoteProject);
	}

	public void setStringTagRemoteProject(AdcDataOperand stringTagRemoteProject) {
		this.stringTagRemoteProject = stringTagRemoteProject;
	}

	@XmlElement
	public int getStringLength() {
		return stringLength;
	}

	public void setStringLength(int stringLength) {
		this.stringLength = stringLength;
	}

	@XmlElement
	public Vector<AdcDataOperand> getLocalTagnames() {
		return localTagnames;
	}

	public void setLocalTagnames(Vector<AdcDataOperand> localTagnames) {
		this.localTagnames = localTagnames;
	}

	@XmlElement
	public Vector<AdcDataOperand> getRemoteTagnames() {
		return remoteTagnames;
	}

	public void setRemoteTagnames(Vector<AdcDataOperand> remoteTagnames) {
		this.remoteTagnames = remoteTagnames;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getStartTagThisProject());
		retval.add(getStringTagThisProject());
		retval.addAll(this.localTagnames);
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_RX) {
			AdcInst_RX dest = (AdcInst_RX) oDestination;
			dest.portOpt = this.portOpt;
			dest.ethernetPortName = this.ethernetPortName;
			dest.serialPortName = this.serialPortName;
			dest.queueFullPercent = this.queueFullPercent;
			dest.remoteProjectName = this.remoteProjectName;
			dest.sequentialOpt = this.sequentialOpt;
			dest.slaveIpAddress = this.slaveIpAddress;
			dest.modbusTcpPort = this.modbusTcpPort;
			dest.slaveEthernetNodeNum = this.slaveEthernetNodeNum;
			dest.slaveSerialNodeNum = this.slaveSerialNodeNum;
			dest.autoPolling = this.autoPolling;
			dest.pollingRate = this.pollingRate;
			dest.pollingOffset = this.pollingOffset;
			dest.skipExecution = this.skipExecution;
			dest.startTagThisProject = this.startTagThisProject == null ? null : (AdcDataOperand) this.startTagThisProject.clone();
			dest.startTagRemoteProject = this.startTagRemoteProject == null ? null : (AdcDataOperand) this.startTagRemoteProject.clone();
			dest.inputTable = this.inputTable == null ? null : new Vector<Vector<Object>>(this.inputTable);
			dest.thisStartingIndex = this.thisStartingIndex;
			dest.thisEndingIndex = this.thisEndingIndex;
			dest.remoteStartingIndex = this.remoteStartingIndex;
			dest.stringTagThisProject = this.stringTagThisProject == null ? null : (AdcDataOperand) this.stringTagThisProject.clone();
			dest.stringTagRemoteProject = this.stringTagRemoteProject == null ? null : (AdcDataOperand) this.stringTagRemoteProject.clone();
			dest.stringLength = this.stringLength;
			dest.localTagnames = cloneOperands(this.localTagnames);
			dest.remoteTagnames = cloneOperands(this.remoteTagnames);
		}
		return super.copy(oDestination);
	}
}
