/*
 * One chassis slot: slot number, the configured (admin) module and the id of the module reported
 * by the PLC (operational module).
 */
package com.renlalio.common.model.plc;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class AdcSlot implements Serializable, Cloneable {

	private int slotNumber;
	private AdcModule adminModule;
	private int operModuleId;
	private transient AdcModule operModule;

	public AdcSlot() {
		this(0, null);
	}

	public AdcSlot(final int slotNumber, final AdcModule adminModule) {
		this.slotNumber = slotNumber;
		this.adminModule = adminModule;
	}

	@XmlElement
	public int getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(final int slotNumber) {
		this.slotNumber = slotNumber;
	}

	@XmlElement
	public AdcModule getAdminModule() {
		return adminModule;
	}

	public void setAdminModule(final AdcModule adminModule) {
		this.adminModule = adminModule;
	}

	public int getOperModuleId() {
		return operModuleId;
	}

	public void setOperModuleId(final int operModuleId) {
		this.operModuleId = operModuleId;
	}

	public AdcModule getOperModule() {
		return operModule;
	}

	public void setOperModule(final AdcModule operModule) {
		this.operModule = operModule;
	}

	/**
	 * Two slots match when both are empty or both hold modules of the same part number.
	 */
	public boolean matches(final AdcSlot slot) {
		final AdcModule other = slot.getAdminModule();
		if (adminModule == null || other == null) {
			return adminModule == other;
		}
		return adminModule.getPartNumber().equals(other.getPartNumber());
	}

	@Override
	public AdcSlot clone() {
		try {
			return (AdcSlot) super.clone();
		} catch (final CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}
}
