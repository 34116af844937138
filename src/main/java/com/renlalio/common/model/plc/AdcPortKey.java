/*
 * Identifies a communication port in the hardware configuration: the location of its module and
 * the port itself.
 */
package com.renlalio.common.model.plc;

public class AdcPortKey {

	private final AdcModuleKey.Location location;
	private final AdcCommPort port;

	public AdcPortKey(AdcModuleKey.Location location, AdcCommPort port) {
		this.location = location;
		this.port = port;
	}

	public AdcModuleKey.Location getLocation() {
		return location;
	}

	public AdcCommPort getPort() {
		return port;
	}

	@Override
	public String toString() {
		return port != null ? port.getName() : "";
	}
}
