/*
 * Builds or parses a device information packet whose fixed part ends at offset 66, followed by a
 * name of variable length. The MAC sits at 0, the switch position at 6, ints at 8, 12 and 16, the
 * run state at 26, the IP version at 27, address fields at 28, 44 and 48, the name length at 64
 * and the name bytes from 66. The is_ipv6 field is set from the ipVersion argument, or from byte
 * 27 when parsing. It decides whether the address and gateway getters copy 16 bytes or 4; the
 * subnet mask is always 4. InetAddress then turns those bytes into text.
 */
package unnamed;

import java.net.InetAddress;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DeviceInfoMessage extends Packet {
	/**
	 * Set once in each constructor, true only when the version byte equals 6; only the address
	 * getters consult it.
	 */
	private boolean is_ipv6 = false;
	
	public DeviceInfoMessage(byte[] macAddress, short switchPos, int deviceId, int firmwareVer, int displayId,
			byte runState, byte ipVersion, byte[] ip, byte[] subnetMask, byte[] defaultGateway, short nameLen, byte[] name) {
		// The length is 66 fixed bytes plus nameLen, so a 10-byte name gives 76.
		super((short) 161, (short) 1, 66 + nameLen);

		is_ipv6 = ipVersion == 6;
		initFields(macAddress, switchPos, deviceId, firmwareVer, displayId, runState, ipVersion, ip, subnetMask, defaultGateway, nameLen, name);
	}
	public DeviceInfoMessage(byte[] s, int off) {
		super(s, off);
		is_ipv6 = readByte(27) == 6;
	}
	public String getMacId() {
		// Each of the first 6 bytes becomes two lowercase hex digits separated by spaces. Negative
		// bytes still print as two digits, so (byte) 0xff gives "ff".
		return IntStream.range(0, 6).mapToObj(i -> String.format("%02x", readByte(i))).collect(Collectors.joining(" "));
	}
	public short getSwitchPos() { return readShort(6); }
	public int getDeviceId() { return readInt(8); }
	public int getDisplayId() { return readInt(16); }
	public int getFirmwareVersion() { return readInt(12); }
	public byte getRunState() { return readByte(26); }
	public byte getIpVersion() { return readByte(27); }
	public String getIpAddress() { 
		try { 
			// For IPv4, 4 bytes from offset 28 become dotted text such as 192.168.0.10.
			// InetAddress.getByAddress rejects any other array length, and every exception here
			// becomes an empty string.
			return InetAddress.getByAddress(copyPayload(28, is_ipv6?16:4)).getHostAddress();
		}
		catch(Exception e) { return ""; }
	}
	public String getSubnetMask() {
		try { 
			return InetAddress.getByAddress(copyPayload(44, 4)).getHostAddress();
		}
		catch(Exception e) { return ""; }
	}
	public String getDefaultGateway() {
		try { 
			return InetAddress.getByAddress(copyPayload(48, is_ipv6?16:4)).getHostAddress();
		}
		catch(Exception e) { return ""; }
	}
	public String getName() { 
		short len = readShort(64);
		// The name length is read from offset 64, and the bytes are decoded with the platform
		// default charset, so a non-ASCII name depends on the JVM settings.
		return new String(copyPayload(66, len)); 
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", MAC="); sb.append(getMacId());
		sb.append(", SwitchPos="); sb.append(getSwitchPos());
		sb.append(", DeviceID="); sb.append(getDeviceId());
		sb.append(", FirmwareVer=");  sb.append(getFirmwareVersion());
		sb.append(", DisplayID="); sb.append(getDisplayId());
		sb.append(", RunState="); sb.append(getRunState());
		sb.append(", IpVersion="); sb.append(getIpVersion());
		sb.append(", Subnet="); sb.append(getSubnetMask());
		sb.append(", Gateway="); sb.append(getDefaultGateway());
		return sb.toString();
	}
	// SETTERS
	private void initFields(byte[] macAddress, short switchPos, int deviceId, int firmwareVer, int displayId, 
			byte runState, byte ipVersion, byte[] ip, byte[] subnetMask, byte[] defaultGateway, short nameLen, byte[] name) {
		setMacAddress(macAddress);
		setSwitchPos(switchPos);
		setDeviceId(deviceId);
		setFirmwareVersion(firmwareVer);
		setDisplayId(displayId);
		setRunState(runState);
		setIpVersion(ipVersion);
		setIpAddress(ip);
		setSubnetMask(subnetMask);
		setDefaultGateway(defaultGateway);
		setName(nameLen, name);
		rewind();
	}
	private void setMacAddress(byte[] macAddress) {
		writeBytesCount(0, macAddress, 6);
	}	
	private void setSwitchPos(short switchPos) {
		writeShort(6, switchPos);
	}
	private void setDeviceId(int deviceId) {
		writeInt(8, deviceId);
	}
	private void setFirmwareVersion(int firmwareVersion) {
		writeInt(12, firmwareVersion);
	}
	private void setDisplayId(int displayId) {
		writeInt(16, displayId);
	}
	private void setRunState(byte runState) {
		writeByte(26, runState);
	}
	private void setIpVersion(byte ipVersion) {
		writeByte(27, ipVersion);
	}
	private void setIpAddress(byte[] ipAddress) {
		writeBytesCount(28, ipAddress, 16);
	}
	private void setSubnetMask(byte[] subnetMask) {
		writeBytesCount(44, subnetMask, 4);
	}
	private void setDefaultGateway(byte[] defaultGateway) {
		writeBytesCount(48, defaultGateway, 16);
	}
	private void setName(short nameLen, byte[] name) {
		writeShort(64, nameLen);
		// Writes the length at 64 and then exactly nameLen bytes from 66, matching the 66 +
		// nameLen length given to the constructor.
		writeBytesCount(66, name, nameLen);
	}
}
