/*
 * Immutable pair of an offset and an entry count; the no-argument form gives offset -1 with zero
 * entries, and toString prints both fields.
 */
package com.renlalio.common.model.ftp;

public class OffsetRange {

	private int offset = -1;
	private int numEntries = 0;

	public OffsetRange() {
	}
	public OffsetRange(int offset, int numEntries) {
		this.offset = offset;
		this.numEntries = numEntries;
	}
	public int getOffset() {
		return offset;
	}
	public int getNumEntries() {
		return numEntries;
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(", offset=");
		sb.append(getOffset());
		sb.append(", numEntries=");
		sb.append(getNumEntries());
		return sb.toString();
	}
}
