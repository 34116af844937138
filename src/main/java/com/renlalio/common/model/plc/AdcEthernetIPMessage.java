/*
 * One message of an EtherNet/IP scanner client: its id (1 to 8) and name, whether it is an
 * implicit I/O or an explicit message, the application type, routing through a backplane slot,
 * the requested packet interval (RPI) and the tags that enable it and receive its status.
 * Messages sort by id.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcEthernetIPMessage implements ModelObject, Comparable<AdcEthernetIPMessage> {

	/** Delivery of target-to-originator data: to a multicast group or to this CPU only. */
	public static final int CASTING_MULTICAST = 0;
	public static final int CASTING_UNICAST = 1;

	public enum MessageType {
		IO_MSG, EXP_MSG
	}

	public enum ApplicationType {
		EXCLUSIVE_OWNER("Exclusive Owner"),
		INPUT_LISTEN_ONLY("Input Only / Listen Only");

		private final String text;

		ApplicationType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	@XmlElement
	private int messageId;
	@XmlElement
	private String name;
	@XmlElement
	private ApplicationType applicationType = ApplicationType.EXCLUSIVE_OWNER;
	@XmlElement
	private boolean routingEnable;
	@XmlElement
	private int slotNumber;
	@XmlElement
	private int rpiTime;
	@XmlElement
	private AdcDataOperand enable;
	@XmlElement
	private AdcDataOperand connectionActive;
	@XmlElement
	private AdcDataOperand generalStatus;
	@XmlElement
	private AdcDataOperand extendedStatus;
	@XmlElement
	private AdcDataOperand statusDescription;

	protected AdcEthernetIPMessage() {
	}

	protected AdcEthernetIPMessage(String name, int messageId) {
		this.name = name;
		this.messageId = messageId;
	}

	public abstract MessageType getMessageType();

	/** True when no device description fixes the message's settings. */
	public abstract boolean isGeneric();

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ApplicationType getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(ApplicationType applicationType) {
		this.applicationType = applicationType;
	}

	public boolean getRoutingEnable() {
		return routingEnable;
	}

	public void setRoutingEnable(boolean routingEnable) {
		this.routingEnable = routingEnable;
	}

	public int getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	public int getRPITime() {
		return rpiTime;
	}

	public void setRPITime(int rpiTime) {
		this.rpiTime = rpiTime;
	}

	public AdcDataOperand getEnable() {
		return enable;
	}

	public void setEnable(AdcDataOperand enable) {
		this.enable = enable;
	}

	public AdcDataOperand getConnectionActive() {
		return connectionActive;
	}

	public void setConnectionActive(AdcDataOperand connectionActive) {
		this.connectionActive = connectionActive;
	}

	public AdcDataOperand getGeneralStatus() {
		return generalStatus;
	}

	public void setGeneralStatus(AdcDataOperand generalStatus) {
		this.generalStatus = generalStatus;
	}

	public AdcDataOperand getExtendedStatus() {
		return extendedStatus;
	}

	public void setExtendedStatus(AdcDataOperand extendedStatus) {
		this.extendedStatus = extendedStatus;
	}

	public AdcDataOperand getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(AdcDataOperand statusDescription) {
		this.statusDescription = statusDescription;
	}

	/** The message's tag operands: enable and status tags, then those of its data. */
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		tags.add(enable);
		tags.add(connectionActive);
		tags.add(generalStatus);
		tags.add(extendedStatus);
		tags.add(statusDescription);
		return tags;
	}

	@Override
	public int compareTo(AdcEthernetIPMessage other) {
		return Integer.compare(messageId, other.messageId);
	}

	@Override
	public String toString() {
		return name != null ? name : "";
	}
}
