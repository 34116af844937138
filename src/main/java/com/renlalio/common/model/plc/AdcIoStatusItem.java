/*
 * One status bit of a module: the bit number and the tag it maps to (reference type 0 until the
 * tag is assigned).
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
		super(0, refName);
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
