/*
 * A generic EtherNet/IP adapter the CPU scans: the CPU port and TCP port it is reached through,
 * the tags that show the connection state, adapter name, vendor id and TCP/IP errors, the CIP
 * session timeout, byte swapping, the device description's connections and up to eight
 * messages.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public class AdcEthernetIPClient extends AdcEthernetIPDevice {

	/** The EtherNet/IP encapsulation port. */
	public static final int DEFAULT_TCP_PORT = 44818;

	private String ethernetPortName;
	private int tcpPort = DEFAULT_TCP_PORT;
	private AdcDataOperand tcpConnectedBit;
	private AdcDataOperand adapterName;
	private AdcDataOperand vendorId;
	private AdcDataOperand tcpIpError;
	private boolean allowCIPTimeout;
	private int cipSessionTimeout;
	private boolean byteSwap;
	private ArrayList<AdcEthernetIPMessage> messages = new ArrayList<>();
	private EthernetIPDeviceTemplate.ConnectionStore connectionStore;

	@Override
	public int deviceType() {
		return 1;
	}

	@XmlElement
	public String getEthernetPortName() {
		return ethernetPortName;
	}

	public void setEthernetPortName(String ethernetPortName) {
		this.ethernetPortName = ethernetPortName;
	}

	@XmlElement
	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	@XmlElement
	public AdcDataOperand getTCPConnectedBit() {
		return tcpConnectedBit;
	}

	public void setTCPConnectedBit(AdcDataOperand tcpConnectedBit) {
		this.tcpConnectedBit = tcpConnectedBit;
	}

	@XmlElement
	public AdcDataOperand getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(AdcDataOperand adapterName) {
		this.adapterName = adapterName;
	}

	@XmlElement
	public AdcDataOperand getVendorId() {
		return vendorId;
	}

	public void setVendorId(AdcDataOperand vendorId) {
		this.vendorId = vendorId;
	}

	@XmlElement
	public AdcDataOperand getTcpIpError() {
		return tcpIpError;
	}

	public void setTcpIpError(AdcDataOperand tcpIpError) {
		this.tcpIpError = tcpIpError;
	}

	@XmlElement
	public boolean getAllowCIPTimeout() {
		return allowCIPTimeout;
	}

	public void setAllowCIPTimeout(boolean allowCIPTimeout) {
		this.allowCIPTimeout = allowCIPTimeout;
	}

	@XmlElement
	public int getCIPSessionTimeout() {
		return cipSessionTimeout;
	}

	public void setCIPSessionTimeout(int cipSessionTimeout) {
		this.cipSessionTimeout = cipSessionTimeout;
	}

	@XmlElement
	public boolean getByteSwap() {
		return byteSwap;
	}

	public void setByteSwap(boolean byteSwap) {
		this.byteSwap = byteSwap;
	}

	@XmlElement(name = "message")
	public ArrayList<AdcEthernetIPMessage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<AdcEthernetIPMessage> messages) {
		this.messages = messages != null ? new ArrayList<>(messages) : new ArrayList<>();
	}

	/** The connections of the device description the messages are made from. */
	public EthernetIPDeviceTemplate.ConnectionStore getConnectionStore() {
		return connectionStore;
	}

	public void setConnectionStore(EthernetIPDeviceTemplate.ConnectionStore connectionStore) {
		this.connectionStore = connectionStore;
	}

	private long count(AdcEthernetIPMessage.MessageType type) {
		return messages.stream().filter(m -> m.getMessageType() == type).count();
	}

	@Override
	public int getNumberOfDefinedIOMessages() {
		return (int) count(AdcEthernetIPMessage.MessageType.IO_MSG);
	}

	@Override
	public int getNumberOfDefinedExpMessages() {
		return (int) count(AdcEthernetIPMessage.MessageType.EXP_MSG);
	}

	@Override
	public int getNumberOfIOMulticastConnections() {
		return (int) messages.stream().filter(m -> m instanceof AdcEthernetIPIOMessage)
				.filter(m -> ((AdcEthernetIPIOMessage) m).isMulticast()).count();
	}

	/** A name for a new I/O message: the connection's name or "IO_Message" with the id, made unique. */
	public String getUniqueIOMessageName(List<?> takenNames, int messageId, EthernetIPDeviceTemplate.Connection connection) {
		String base = connection != null && connection.getName() != null && !connection.getName().isEmpty()
				? connection.getName() : "IO_Message" + messageId;
		return unique(takenNames, base);
	}

	/** A name for a new explicit message: "Explicit_Message" with the id, made unique. */
	public String getUniqueExpMessageName(List<?> takenNames, int messageId) {
		return unique(takenNames, "Explicit_Message" + messageId);
	}

	@Override
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		tags.add(getStructureName());
		tags.add(tcpConnectedBit);
		tags.add(adapterName);
		tags.add(vendorId);
		tags.add(tcpIpError);
		messages.forEach(m -> tags.addAll(m.getTags()));
		return tags;
	}
}
