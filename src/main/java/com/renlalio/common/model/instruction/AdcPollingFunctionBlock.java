/*
 * Base of the blocks that poll a server over Ethernet: the port, the server address and TCP
 * port, and the polling settings.
 */
package com.renlalio.common.model.instruction;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcPollingFunctionBlock extends AdcStatusFunctionBlock {

	private String ethernetPortName = "";
	private String slaveIpAddress = "";
	private int modbusTcpPort = 0;
	private boolean autoPolling = false;
	private int pollingRate = 0;
	private int pollingOffset = 0;

	/** Default instantiation constructor for JAXB */
	public AdcPollingFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcPollingFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public String getEthernetPortName() {
		return ethernetPortName;
	}

	public void setEthernetPortName(String ethernetPortName) {
		this.ethernetPortName = ethernetPortName;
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

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcPollingFunctionBlock) {
			AdcPollingFunctionBlock dest = (AdcPollingFunctionBlock) oDestination;
			dest.ethernetPortName = this.ethernetPortName;
			dest.slaveIpAddress = this.slaveIpAddress;
			dest.modbusTcpPort = this.modbusTcpPort;
			dest.autoPolling = this.autoPolling;
			dest.pollingRate = this.pollingRate;
			dest.pollingOffset = this.pollingOffset;
		}
		return super.copy(oDestination);
	}
}
