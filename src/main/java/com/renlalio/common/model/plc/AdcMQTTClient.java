/*
 * An MQTT broker connection of the CPU: the broker (by IP address or name) and port, keep-alive
 * time, quality of service, login, last-will message, the tags that show the connection state
 * and error, and the publish and subscribe sessions.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

public class AdcMQTTClient extends AdcMQTTDevice {

	/** The standard MQTT port. */
	public static final int DEFAULT_TCP_PORT = 1883;

	private int ipSelection;
	private String brokerName;
	private int tcpPort = DEFAULT_TCP_PORT;
	private int keepAlive;
	private int qos;
	private boolean authenUsed;
	private String username;
	private String password;
	private AdcDataOperand connectedBit;
	private AdcDataOperand errorBit;
	private AdcDataOperand errorCode;
	private boolean ckboxLastWill;
	private boolean ckboxRetainWill;
	private String topicField;
	private String payloadField;
	private ArrayList<AdcMQTTSession> messages = new ArrayList<>();

	@Override
	public int deviceType() {
		return 1;
	}

	/** How the broker is given: 0 by IP address, otherwise by name. */
	public int getIpSelection() {
		return ipSelection;
	}

	public void setIpSelection(int ipSelection) {
		this.ipSelection = ipSelection;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	/** Keep-alive time in seconds. */
	public int getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getQos() {
		return qos;
	}

	public void setQos(int qos) {
		this.qos = qos;
	}

	public boolean getAuthenUsed() {
		return authenUsed;
	}

	public void setAuthenUsed(boolean authenUsed) {
		this.authenUsed = authenUsed;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public AdcDataOperand getConnectedBit() {
		return connectedBit;
	}

	public void setConnectedBit(AdcDataOperand connectedBit) {
		this.connectedBit = connectedBit;
	}

	public AdcDataOperand getErrorBit() {
		return errorBit;
	}

	public void setErrorBit(AdcDataOperand errorBit) {
		this.errorBit = errorBit;
	}

	public AdcDataOperand getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(AdcDataOperand errorCode) {
		this.errorCode = errorCode;
	}

	public boolean getCkboxLastWill() {
		return ckboxLastWill;
	}

	public void setCkboxLastWill(boolean ckboxLastWill) {
		this.ckboxLastWill = ckboxLastWill;
	}

	public boolean getCkboxRetainWill() {
		return ckboxRetainWill;
	}

	public void setCkboxRetainWill(boolean ckboxRetainWill) {
		this.ckboxRetainWill = ckboxRetainWill;
	}

	/** Topic of the last-will message. */
	public String getTopicField() {
		return topicField;
	}

	public void setTopicField(String topicField) {
		this.topicField = topicField;
	}

	/** Payload of the last-will message. */
	public String getPayloadField() {
		return payloadField;
	}

	public void setPayloadField(String payloadField) {
		this.payloadField = payloadField;
	}

	public ArrayList<AdcMQTTSession> getMessages() {
		return messages;
	}

	public void setMessages(Collection<? extends AdcMQTTSession> messages) {
		this.messages = messages != null ? new ArrayList<>(messages) : new ArrayList<>();
	}

	/** A name for a new subscriber: "Subscriber" with the id, made unique. */
	public String getUniqueSubMessageName(List<?> takenNames, int messageId) {
		return unique(takenNames, "Subscriber" + messageId);
	}

	/** A name for a new publisher: "Publisher" with the id, made unique. */
	public String getUniquePubMessageName(List<?> takenNames, int messageId) {
		return unique(takenNames, "Publisher" + messageId);
	}

	@Override
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		tags.add(getStructureName());
		tags.add(connectedBit);
		tags.add(errorBit);
		tags.add(errorCode);
		return tags;
	}
}
