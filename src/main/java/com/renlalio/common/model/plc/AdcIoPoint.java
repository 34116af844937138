/*
 * One I/O point of an I/O module: its point number (from 1) and the tag it maps to.
 */
package com.renlalio.common.model.plc;

public class AdcIoPoint extends AdcIoComponent implements java.io.Serializable {

	private final int pointNumber;

	public AdcIoPoint(int pointNumber, int refType, String refName) {
		super(refType, refName);
		this.pointNumber = pointNumber;
	}

	@Override
	public int getPointNumber() {
		return pointNumber;
	}
}
