/*
 * Device on the network that the PLC talks to (EtherNet/IP, custom protocol, MQTT, peer sync):
 * an id number, a device name, the operands (tags) it exchanges and the IP address it is reached
 * at.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.ModelHome;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcExternalDeviceModule extends AdcModule implements ModelHome, ModelObject, EditableModel {

	@XmlElement
	private int idNumber = -1;
	@XmlElement
	private String deviceName;

	public int getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(final int idNumber) {
		this.idNumber = idNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(final String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * The kind of device as shown to the user.
	 */
	public String getTypeName() {
		return (getModelDef() != null) ? getModelDef().getPartNumber() : getClass().getSimpleName();
	}

	/**
	 * The operands the device exchanges with the PLC.
	 */
	public List<AdcDataOperand> getTags() {
		return new ArrayList<AdcDataOperand>();
	}

	/**
	 * The IP address of the device; null when it is not reached by address.
	 */
	public String getSlaveIpAddress() {
		return null;
	}

	/**
	 * The operand that shows the device's status; null when it has none.
	 */
	public AdcDataOperand getStatusBit() {
		return null;
	}
}
