/*
 * A service of the CPU on the internet (email, network time): its id number, name, title, how
 * its server is given (0 = IP address, 1 = server name), the server's IP address and the
 * automatic verification option.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlElement;

public abstract class InternetService extends AdcNamedDevice implements UserDataProvider {

	private int addressType;
	private String ipAddress;

	/** Title of the service in the configuration dialogs. */
	public abstract String getServiceTitle();

	@XmlElement
	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	@XmlElement
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public String toString() {
		return getDeviceName() != null ? getDeviceName() : getServiceTitle();
	}
}
