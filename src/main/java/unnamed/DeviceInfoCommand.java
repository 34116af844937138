/*
 * Group 13, ID 66 command with a 36-byte payload describing a device's network settings. The
 * building constructor writes every field through initialize, and the getters read the same
 * offsets back, so a received instance decodes identically. Layout: ID int at 0, IP at 4, mask at
 * 8, gateway at 12, MAC at 16 to 21, DHCP byte at 22, a fixed 1 at 23, two mapped addresses at 24
 * and 28, and the low bytes of the two mapped ports at 32 and 34.
 */
package unnamed;

/**
 * Command carrying the network settings of a device.
 */
public class DeviceInfoCommand extends Packet
{
	public DeviceInfoCommand(String ipAddr, String subnetMask,
			String gateway, String macAddr, byte dhcpMode, String mappedIpAddr1,
			String mappedIpAddr2, int mappedPort1, int mappedPort2)
	{
		super((short) 13, (short) 66, DeviceInfoCommand.PAYLOAD_SIZE);
		this
				.initialize(ipAddr, subnetMask, gateway, macAddr, dhcpMode,
						mappedIpAddr1, mappedIpAddr2, mappedPort1, mappedPort2);
	}

	public DeviceInfoCommand(byte[] data, int size)
	{
		super(data, size);
	}
	
	/**
	 * Returns device ID.
	 * @return id
	 */
	public int getAdcId()
	{
		return readInt(0);
	}

	/**
	 * Returns IP address.
	 * @return IP address in a standard {@link String} format.
	 */
	public String getIpAddr()
	{
		return HexFormat.bytesToIp(copyPayload(4, 4));
	}

	/**
	 * Returns subnet mask.
	 * @return subnet mask in a standard {@link String} format.
	 */
	public String getSubnetMask()
	{
		return HexFormat.bytesToIp(copyPayload(8, 4));
	}

	/**
	 * Returns gateway address.
	 * @return gateway address in a standard {@link String} format.
	 */
	public String getGateway()
	{
		return HexFormat.bytesToIp(copyPayload(12, 4));
	}
	
	/**
	 * Returns MAC address.
	 * @return MAC address in a standard {@link String} format.
	 */
	public String getMacAddress()
	{
		return HexFormat.format(copyPayload(16, 6), " ", 16);
	}
	
	/**
	 * Returns DHCP mode.
	 * @return DHCP mode
	 */
	public byte getDhcpMode()
	{
		return readByte(22);
	}

	/**
	 * Returns the port ID.
	 * @return port ID
	 */
	public byte getPortId()
	{
		// Returns the byte written from mappedPort1 at offset 32.
		return readByte(32);
	}
	
	/**
	 * Returns the port mode.
	 * @return port mode
	 */
	public byte getPortMode()
	{
		// Offset 34 holds the low byte written from mappedPort2.
		return readByte(34);
	}
	
	/**
	 * Returns debug information as a {@link String} containing variable names and their values.
	 * @return debug information
	 */
	@Override
	public String toString()	
	{
		// The ID prints as uppercase hex, so 255 would appear as 0xFF; the mapped addresses at 24
		// and 28 are not included.
		return super.toString() + 
			", AdcId=0x" + java.lang.Integer.toHexString(getAdcId()).toUpperCase() + 
			", IpAddr=" + getIpAddr() + 
			", subnetMask=" + getSubnetMask() + 
			", gateway=" + getGateway() + 
			", MacAddr=" + getMacAddress() + 
			", DhcpMode=" + getDhcpMode() + 
			", PortId=" + getPortId() +
			", PortMode=" + getPortMode();	
	}
	/**
	 * Writes all payload fields.
	 */
	private void initialize(String ipAddr, String subnetMask, String gateway,
			String macAddr, byte dhcpMode, String mappedIpAddr1,
			String mappedIpAddr2, int mappedPort1, int mappedPort2)
	{
		// A fixed constant goes into the ID field that getAdcId reads back.
		writeInt(0, 0xADC);
		writeIntsCount(4, HexFormat.parseIp(ipAddr), 4);
		writeIntsCount(8, HexFormat.parseIp(subnetMask), 4);
		writeIntsCount(12, HexFormat.parseIp(gateway), 4);
		writeBytesCount(16, HexFormat.parseHex(macAddr, " ", 16), 6);
		writeByte(22, dhcpMode);
		// Offset 23 is always 1 in built commands; DeviceInfoReply reads this same offset as its
		// connection status.
		writeByte(23, (byte) 1);
		writeIntsCount(24, HexFormat.parseIp(mappedIpAddr1), 4);
		writeIntsCount(28, HexFormat.parseIp(mappedIpAddr2), 4);
		// The byte cast keeps only the low 8 bits, so port 300 is stored as 44; bytes 33 and 35
		// are never written.
		writeByte(32, (byte) mappedPort1);
		writeByte(34, (byte) mappedPort2);
		rewind();
	}
	
	private static final int PAYLOAD_SIZE = 36;
}
