/*
 * One status bit of a module: the bit number and the tag it maps to, of the status bit type (180)
 * the chassis gives its tag.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlElement;

public class AdcIoStatusItem extends AdcIoComponent implements java.io.Serializable {

	@XmlElement
	private int bitNumber;

	/** For reading a saved configuration back. */
	private AdcIoStatusItem() {
		this(0, null);
	}

	public AdcIoStatusItem(int bitNumber) {
		this(bitNumber, null);
	}

	public AdcIoStatusItem(int bitNumber, String refName) {
		super(180, refName);
		this.bitNumber = bitNumber;
	}

	public int getBitNumber() {
		return bitNumber;
	}

	/** The bit number is the status item's point number. */
	@Override
	public int getPointNumber() {
		return bitNumber;
	}
}
