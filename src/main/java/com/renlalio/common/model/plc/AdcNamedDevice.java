/*
 * A network device of the CPU that is a named part of the configuration (EtherNet/IP and MQTT
 * devices, custom-protocol devices, internet services): its name is its device name, and it keeps
 * a uuid that custom names of instructions refer to.
 */
package com.renlalio.common.model.plc;

import java.util.List;
import java.util.UUID;

import com.renlalio.common.model.ModelObject;

public abstract class AdcNamedDevice extends AdcExternalDeviceModule implements ModelObject.IdentifiablePart {

	private UUID uuid = UUID.randomUUID();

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

	/** The base name, or base_2, base_3 and so on, whichever the taken names do not hold. */
	protected static String unique(List<?> takenNames, String base) {
		String name = base;
		for (int n = 2; takenNames != null && takenNames.contains(name); n++) {
			name = base + "_" + n;
		}
		return name;
	}

	@Override
	public String toString() {
		return getDeviceName() != null ? getDeviceName() : "";
	}
}
