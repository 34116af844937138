/*
 * A named device the CPU reaches at an IP address (EtherNet/IP, MQTT and custom-protocol devices),
 * whose tags may be kept in one structure tag.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcAddressedDevice extends AdcNamedDevice implements UserDataProvider {

	private String slaveIpAddress;
	private AdcDataOperand structureName;
	private boolean usingStructure;

	@XmlElement
	public String getSlaveIpAddress() {
		return slaveIpAddress;
	}

	public void setSlaveIpAddress(String slaveIpAddress) {
		this.slaveIpAddress = slaveIpAddress;
	}

	@XmlElement
	public AdcDataOperand getStructureName() {
		return structureName;
	}

	public void setStructureName(AdcDataOperand structureName) {
		this.structureName = structureName;
	}

	@XmlElement
	public boolean isUsingStructure() {
		return usingStructure;
	}

	public void setUsingStructure(boolean usingStructure) {
		this.usingStructure = usingStructure;
	}
}
