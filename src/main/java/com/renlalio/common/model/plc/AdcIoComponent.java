/*
 * An I/O point or status bit of a module, tied to its tag through a reference name (the tag's
 * system id) and a reference type (the data type of that tag). Both go with a module copied for a
 * drag from the catalogue.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.tag.AdcTagSystemId;
import com.renlalio.common.model.tag.IOAddress;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcIoComponent implements java.io.Serializable {

	@XmlElement
	private String refName;
	@XmlElement
	private int refType;

	protected AdcIoComponent() {
	}

	protected AdcIoComponent(int refType, String refName) {
		this.refType = refType;
		this.refName = refName;
	}

	public String getRefName() {
		return refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public int getRefType() {
		return refType;
	}

	/** Number of the point or bit within its module, counted from 1 for points. */
	public abstract int getPointNumber();

	/** The I/O address of the component: its reference, which its tag carries as I/O address. */
	public IOAddress getIoAddress() {
		return refName != null ? new IOAddress(refName) : IOAddress.UNSET;
	}

	/** Moves the component with its module to a new location, renaming its reference. */
	public void setLocation(AdcModuleKey.Location location, AdcModule module) {
		if (refName == null) {
			return;
		}
		AdcTagSystemId id = new AdcTagSystemId(refName);
		if (id.isIo()) {
			// Slot 0 is addressed as base 0, as the chassis names the tags it creates.
			id.setId(id.getPrefix(), location.getGroup(), location.getSlot() == 0 ? 0 : location.getBase(),
					location.getSlot(), id.getChannel());
			refName = id.getSysId();
		}
	}
}
