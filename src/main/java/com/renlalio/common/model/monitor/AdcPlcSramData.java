/*
 * Pairs a system id with a data length and an optional raw byte buffer, and orders instances by
 * system id. dataLen is stored on its own and is not derived from the array, so the two-argument
 * constructor gives a length with a null buffer.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcTagDefine;

public class AdcPlcSramData implements Comparable<AdcPlcSramData>{

	private long systemId = 0;
	private int dataLen = 0;
	private byte[] data = null;

	public AdcPlcSramData() {

	}

	public AdcPlcSramData (long systemId, int length) {
		this.systemId = systemId;
		this.dataLen = length;

	}

	public AdcPlcSramData (long systemId, int length, byte[] data) {
		this.systemId = systemId;
		this.dataLen = length;
		this.data = data;
	}

	public long getSystemId() {
		return systemId;
	}

	public int getDataLen() {
		return dataLen;
	}

	public byte[] getData() {
		return data;
	}

	public void setSystemId(long systemId) {
		this.systemId = systemId;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public int compareTo(AdcPlcSramData object) {
		// Orders by the difference of the ids cast to int: ids 5 and 3 give 2, so 5 sorts after 3.
		int compareResult = (int)(this.getSystemId() - object.getSystemId());
		return compareResult;
	}
	
	@Override
	public String toString() {
		StringBuffer thisBuffer = new StringBuffer();
		thisBuffer.append("systemId=");
		// Prints the id as the name of the TagDataType constant that getEnumBySysId maps it to,
		// not as the number.
		thisBuffer.append(AdcTagDefine.TagDataType.getEnumBySysId(this.systemId).name());
		thisBuffer.append(", ");
		thisBuffer.append("dataLen=");
		thisBuffer.append(this.dataLen);
		return thisBuffer.toString();
	}

}
