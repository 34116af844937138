/*
 * A service of the CPU on the internet (email, network time): its id number, name, title, how
 * its server is given (0 = IP address, 1 = server name), the server's IP address and the
 * automatic verification option.
 */
package com.renlalio.common.model.plc;

import java.util.UUID;

import com.renlalio.common.model.ModelObject;

public abstract class InternetService extends AdcExternalDeviceModule implements UserDataProvider, ModelObject.IdentifiablePart {

	private int idNumber;
	private String deviceName;
	private int addressType;
	private String ipAddress;
	private int autoVerifyOption;
	private UUID uuid = UUID.randomUUID();

	/** Title of the service in the configuration dialogs. */
	public abstract String getServiceTitle();

	public int getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(int idNumber) {
		this.idNumber = idNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	/** The device's name is its part name. */
	@Override
	public String getName() {
		return getDeviceName();
	}

	@Override
	public void setName(String name) {
		setDeviceName(name);
	}

	@Override
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getAutoVerifyOption() {
		return autoVerifyOption;
	}

	public void setAutoVerifyOption(int autoVerifyOption) {
		this.autoVerifyOption = autoVerifyOption;
	}

	@Override
	public String toString() {
		return deviceName != null ? deviceName : getServiceTitle();
	}
}
