/*
 * One status bit of a module: the bit number and the tag it maps to (reference type 0 until the
 * tag is assigned).
 */
package com.renlalio.common.model.plc;

public class AdcIoStatusItem extends AdcIoComponent {

	private final int bitNumber;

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
