/*
 * Builds or reads a 120-byte device description: ID and type ints, then fixed-size byte fields for
 * firmware version, MAC, IP and mask, a port short, and fixed-size gateway and name fields. The
 * building constructor hands every value to init, which writes each one through a private setter
 * at its fixed offset and rewinds last. The getters read the same offsets, so a built packet
 * returns its own values.
 */
package unnamed;

import java.util.Arrays;

public class DeviceInfo extends Packet {

	public DeviceInfo(int id, int type, byte[] fwVersion, byte[] mac, byte[] ip,
			byte[] mask, short port, byte[] gateway, byte[] name) {
		// 120 marks the end of the last field, since the name runs from offset 56 to 119.
		super((short) 129, (short) 96, 120);
		init(id, type, fwVersion, mac, ip, mask, port, gateway, name);
	}

	public DeviceInfo(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}

	public int getId() {
		return readInt(0);
	}

	public int getType() {
		return readInt(4);
	}

	public byte[] getFwVersion() {
		return copyPayload(8, 4);
	}

	public byte[] getMac() {
		return copyPayload(12, 6);
	}

	public byte[] getIp() {
		return copyPayload(18, 16);
	}

	public byte[] getMask() {
		return copyPayload(34,
				4);
	}

	public int getPort() {
		// The port is widened from a signed short, so port 40000 reads as -25536.
		return readShort(
				38);
	}

	public byte[] getGateway() {
		return copyPayload(
				40,
				16);
	}

	public byte[] getName() {
		return copyPayload(56, 64);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", ID=");
		buffer.append(getId());
		buffer.append(", Type=");
		buffer.append(getType());
		buffer.append(", FwVer=");
		buffer.append(Arrays.toString(getFwVersion()));
		buffer.append(", MAC=");
		buffer.append(Arrays.toString(getMac()));
		buffer.append(", IP=");
		buffer.append(Arrays.toString(getIp()));
		buffer.append(", Mask=");
		buffer.append(Arrays.toString(getMask()));
		buffer.append(", Port=");
		buffer.append(getPort());
		buffer.append(", Gateway=");
		buffer.append(Arrays.toString(getGateway()));
		buffer.append(", Name=");
		buffer.append(Arrays.toString(getName()));

		return buffer.toString();
	}

	/**
	 * Fields are written in layout order. Each byte-array field is written with a count fixed by
	 * the layout (4, 6, 16, 4, 16, 64), not by the length of the array passed in.
	 */
	private void init(int id, int type, byte[] fwVersion, byte[] mac, byte[] ip,
			byte[] mask, short port, byte[] gateway, byte[] name) {
		setId(id);
		setType(type);
		setFwVersion(fwVersion);
		setMac(mac);
		setIp(ip);
		setMask(mask);
		setPort(port);
		setGateway(gateway);
		setName(name);
		rewind();
	}

	private void setId(int id) {
		writeInt(0, id);
	}

	private void setType(int type) {
		writeInt(4, type);
	}

	private void setFwVersion(byte[] fwVersion) {
		writeBytesCount(8, fwVersion, 4);
	}

	private void setMac(byte[] mac) {
		writeBytesCount(12, mac, 6);
	}

	private void setIp(byte[] ip) {
		writeBytesCount(18, ip, 16);
	}

	private void setMask(byte[] mask) {
		writeBytesCount(34, mask,
				4);
	}

	private void setPort(short port) {
		writeShort(
				38,
				port);
	}

	private void setGateway(byte[] gateway) {
		writeBytesCount(
				40,
				gateway, 16);
	}

	private void setName(byte[] name) {
		writeBytesCount(
				56,
				name, 64);
	}

}
