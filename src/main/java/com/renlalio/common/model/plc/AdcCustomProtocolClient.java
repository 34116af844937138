/*
 * A device the CPU exchanges its own (custom) protocol with over TCP or UDP: the transport, the
 * device's address and ports, the CPU's ports, and the tags that enable the exchange and show its
 * state (connected, errors, messages sent and received, queue).
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;

import javax.xml.bind.annotation.XmlElement;

public class AdcCustomProtocolClient extends AdcAddressedDevice {
	private int transportType;
	private int tcpPort;
	private int udpPort;
	private int cpuPort;
	private int cpuPortSlave;
	private boolean useValues;
	private AdcDataOperand enableBitMaster;
	private AdcDataOperand enableBitSlave;
	private AdcDataOperand tcpConnectedBit;
	private AdcDataOperand tcpIpError;
	private AdcDataOperand messageSent;
	private AdcDataOperand messageReceived;
	private AdcDataOperand messageQueue;
	private AdcDataOperand queueOverflow;
	/** Instruction that allocates the memory of the device's command; set by the compiler. */
	private transient AdcInstruction mallocInst;

	/** How the device is reached: 0 TCP client, 1 TCP server (slave), 2 UDP. */
	@XmlElement
	public int getTransportType() {
		return transportType;
	}

	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	@XmlElement
	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	@XmlElement
	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	/** The CPU's own port in UDP mode. */
	@XmlElement
	public int getCpuPort() {
		return cpuPort;
	}

	public void setCpuPort(int cpuPort) {
		this.cpuPort = cpuPort;
	}

	/** The CPU's own port in TCP server (slave) mode. */
	@XmlElement
	public int getCpuPortSlave() {
		return cpuPortSlave;
	}

	public void setCpuPortSlave(int cpuPortSlave) {
		this.cpuPortSlave = cpuPortSlave;
	}

	@XmlElement
	public boolean getUseValues() {
		return useValues;
	}

	public void setUseValues(boolean useValues) {
		this.useValues = useValues;
	}

	@XmlElement
	public AdcDataOperand getEnableBitMaster() {
		return enableBitMaster;
	}

	public void setEnableBitMaster(AdcDataOperand enableBitMaster) {
		this.enableBitMaster = enableBitMaster;
	}

	@XmlElement
	public AdcDataOperand getEnableBitSlave() {
		return enableBitSlave;
	}

	public void setEnableBitSlave(AdcDataOperand enableBitSlave) {
		this.enableBitSlave = enableBitSlave;
	}

	@XmlElement
	public AdcDataOperand getTCPConnectedBit() {
		return tcpConnectedBit;
	}

	public void setTCPConnectedBit(AdcDataOperand tcpConnectedBit) {
		this.tcpConnectedBit = tcpConnectedBit;
	}

	@XmlElement
	public AdcDataOperand getTcpIpError() {
		return tcpIpError;
	}

	public void setTcpIpError(AdcDataOperand tcpIpError) {
		this.tcpIpError = tcpIpError;
	}

	@XmlElement
	public AdcDataOperand getMessageSent() {
		return messageSent;
	}

	public void setMessageSent(AdcDataOperand messageSent) {
		this.messageSent = messageSent;
	}

	@XmlElement
	public AdcDataOperand getMessageReceived() {
		return messageReceived;
	}

	public void setMessageReceived(AdcDataOperand messageReceived) {
		this.messageReceived = messageReceived;
	}

	@XmlElement
	public AdcDataOperand getMessageQueue() {
		return messageQueue;
	}

	public void setMessageQueue(AdcDataOperand messageQueue) {
		this.messageQueue = messageQueue;
	}

	@XmlElement
	public AdcDataOperand getQueueOverflow() {
		return queueOverflow;
	}

	public void setQueueOverflow(AdcDataOperand queueOverflow) {
		this.queueOverflow = queueOverflow;
	}

	public AdcInstruction getMallocInst() {
		return mallocInst;
	}

	public void setMallocInst(AdcInstruction mallocInst) {
		this.mallocInst = mallocInst;
	}

	@Override
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		tags.add(getStructureName());
		tags.add(enableBitMaster);
		tags.add(enableBitSlave);
		tags.add(tcpConnectedBit);
		tags.add(tcpIpError);
		tags.add(messageSent);
		tags.add(messageReceived);
		tags.add(messageQueue);
		tags.add(queueOverflow);
		return tags;
	}
}
