/*
 * Received-only reply decoding device network settings at the same offsets DeviceInfoCommand
 * writes: ID int at 0, three 4-byte addresses at 4, 8 and 12, a 6-byte MAC at 16 and the DHCP mode
 * at 22. It differs by reading offset 23 as a connection status and by not reading the mapped
 * addresses or ports.
 */
package unnamed;

/**
 * Reply carrying the network settings of a device.
 */
public class DeviceInfoReply extends Packet
{
	public DeviceInfoReply(byte[] data, int size)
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
	 * Returns the connection status.
	 * @return connection status
	 */
	public byte getConnStatus()
	{
		return readByte(23);
	}

	/**
	 * Returns debug information as a {@link String} containing variable names and their values.
	 * @return debug information
	 */
	@Override
	public String toString()	
	{
		// The ID prints as uppercase hex, so 255 would appear as 0xFF; the addresses and MAC are
		// formatted by HexFormat.
		return super.toString() + 
			", AdcId=0x" + java.lang.Integer.toHexString(getAdcId()).toUpperCase() + 
			", IpAddr=" + getIpAddr() + 
			", subnetMask=" + getSubnetMask() + 
			", gateway=" + getGateway() + 
			", MacAddr=" + getMacAddress() + 
			", DhcpMode=" + getDhcpMode() +
			", ConnStatus=" + getConnStatus();
	}
	
	
}
