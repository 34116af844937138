/*
 * Describes one record addressed by a system id, with separate enable and value addresses; the
 * constructor chosen sets the type code and whether value or bytes is filled. Records are ordered
 * by the page and address that SramAddress derives from each system id.
 */
package com.renlalio.common.model.ftp;

import unnamed.SramAddress;

/**
 * A system record holding an enable address and status, a value address
 * and either a value or a byte array.
 * Type 0 holds a word value, type 1 a bit value and type 2 a byte array.
 */
public class SystemRecord implements Comparable {
	private int type = 0;
	private long systemId;
	private int value;
	/**
	 * Starts empty so that word and bit records report zero bytes in toString.
	 */
	private byte[] bytes = new byte[0];
	private boolean enabled;
	private int valueAddr;
	private int enableAddr;
	
	public SystemRecord() {
	}
	/**
	 * Passing a byte selects this type 1 overload, and a plain int selects the type 0 overload
	 * below, so a bit value needs an explicit byte cast; the byte widens with its sign, so
	 * (byte)0xFF is stored as -1.
	 */
	public SystemRecord(long systemId, int enableAddr, boolean enabled, 
			int valueAddr, byte nBitVal) {
		this(1, systemId, enableAddr, enabled, valueAddr, nBitVal);
	}
	public SystemRecord(long systemId, int enableAddr, boolean enabled, 
			int valueAddr, int nValue) {
		this(0, systemId, enableAddr, enabled, valueAddr, nValue);
	}
	public SystemRecord(int type, long systemId, int enableAddr, boolean enabled, 
			int valueAddr, int nValue) {
		// Stores the value under whatever type code is given; bytes keeps its empty default.
		this.type = type;
		this.systemId = systemId;
		this.enableAddr = enableAddr;
		this.enabled = enabled;
		this.valueAddr = valueAddr;
		this.value = nValue;
	}
	public SystemRecord(long systemId, int enableAddr, boolean enabled, 
			int valueAddr, byte[] bytes) {
		this(2, systemId, enableAddr, enabled, valueAddr, bytes);
	}
	public SystemRecord(int type, long systemId, int enableAddr, boolean enabled, 
			int valueAddr, byte[] bytes) {
		// value stays 0 for records built through this constructor.
		this.type = type;
		this.systemId = systemId;
		this.enableAddr = enableAddr;
		this.enabled = enabled;
		this.valueAddr = valueAddr;
		this.bytes = bytes;
	}
	public int getType() {
		return type;
	}
	public long getSystemId() {
		return systemId;
	}
	public int getValue() {
		return value;
	}
	public byte[] getBytes() {
		// Returns the stored array itself, so changes made by a caller show in this record.
		return bytes;
	}
	public boolean getEnabled() {
		return enabled;
	}
	/**
	 * Returns the enable address
	 * @return the enable address
	 */
	public int getEnableAddr() {
		return enableAddr;
	}
	/**
	 * Returns the address where the value is stored
	 * @return the address where the value is stored
	 */
	public int getValueAddr() {
		return valueAddr;
	}
	/**
	 * Orders by the page and then the address of the system id when compared with another record
	 * @param obj - an object to be compared
	 * @return 1 if this object is greater than the given record, -1 if it is less, otherwise 0
	 */
	public int compareTo(Object obj) {
		// Only SystemRecord arguments are ordered; any other object compares as 0. Pages are
		// compared first, so a lower page always sorts first whatever its address.
		if (obj instanceof SystemRecord) {
			SystemRecord table = (SystemRecord) obj;
			long key = getSystemId();
			long objKey = table.getSystemId();
			int page = SramAddress.getPage(key);
			int objPage = SramAddress.getPage(objKey);
			long addr = SramAddress.getAddress(key);
			long objAddr = SramAddress.getAddress(objKey);
			if (page > objPage)
				return 1;
			if (page < objPage)
				return -1;
			if (addr > objAddr)
				return 1;
			if (addr < objAddr)
				return -1;
		}
		return 0;
	}
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nsystemId=0x");
		sb.append(Long.toHexString(systemId));
		sb.append(", enableAddr=");
		sb.append(Integer.toHexString(enableAddr));
		sb.append(", enabled=");
		sb.append(enabled);
		sb.append(", valueAddr=");
		sb.append(Integer.toHexString(valueAddr));
		sb.append(", value=");
		sb.append(value);
		sb.append(", numBytes=");
		sb.append(bytes.length);
		return sb.toString();
	}
}
