/*
 * An implicit (I/O) EtherNet/IP message: its target-to-originator (input), originator-to-target
 * (output) and configuration data, taken from a connection of the device description, or
 * generic when the device has none.
 */
package com.renlalio.common.model.plc;

import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public class AdcEthernetIPIOMessage extends AdcEthernetIPMessage {

	@XmlElement
	private EthernetIPMessageData toData;
	@XmlElement
	private EthernetIPMessageData otData;
	@XmlElement
	private EthernetIPMessageData configurationData;
	@XmlElement
	private boolean generic = true;

	public AdcEthernetIPIOMessage() {
	}

	public AdcEthernetIPIOMessage(String name, int messageId, EthernetIPDeviceTemplate.Connection connection) {
		super(name, messageId);
		generic = connection == null;
		if (connection != null) {
			setApplicationType(connection.getApplicationType());
		}
		toData = new EthernetIPMessageData(connection, EthernetIPMessageData.MessageDataType.TARG_TO_ORIG);
		otData = new EthernetIPMessageData(connection, EthernetIPMessageData.MessageDataType.ORIG_TO_TARG);
		configurationData = new EthernetIPMessageData(connection, EthernetIPMessageData.MessageDataType.CONFIG);
		setRPITime(toData.getRPITime());
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.IO_MSG;
	}

	@Override
	public boolean isGeneric() {
		return generic;
	}

	/** Target-to-originator (input) data. */
	public EthernetIPMessageData getTOData() {
		return toData;
	}

	public void setTOData(EthernetIPMessageData toData) {
		this.toData = toData;
	}

	/** Originator-to-target (output) data. */
	public EthernetIPMessageData getOTData() {
		return otData;
	}

	public void setOTData(EthernetIPMessageData otData) {
		this.otData = otData;
	}

	public EthernetIPMessageData getConfigurationData() {
		return configurationData;
	}

	public void setConfigurationData(EthernetIPMessageData configurationData) {
		this.configurationData = configurationData;
	}

	/** True when the input data is delivered to a multicast group. */
	public boolean isMulticast() {
		return toData != null && toData.getEnable() && toData.getCastingOption() == CASTING_MULTICAST;
	}

	@Override
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = super.getTags();
		for (EthernetIPMessageData data : new EthernetIPMessageData[] { toData, otData, configurationData }) {
			if (data != null) {
				tags.add(data.getDataArray());
			}
		}
		return tags;
	}
}
