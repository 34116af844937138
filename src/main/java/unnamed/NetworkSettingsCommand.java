/*
 * Group 0x0D, ID 0x61 command built through a Packet constructor that takes a target address,
 * padding blocks, text fields, the data length and the data bytes. The getters read fixed slots:
 * 6-byte target at 0, 16-byte source name at 12, 4 flag bytes at 28, 16-byte password at 32.
 */
package unnamed;

public class NetworkSettingsCommand extends Packet implements PacketHeader {

	public NetworkSettingsCommand(String ipAddress, String subnetMask,
			String defaultGateway, String macAddress, String deviceName) {
		super(MESSAGE_GROUP, MESSAGE_ID,
				PacketHeader.hexToBytes(macAddress),
				new byte[5],
				(byte)0x04,
				PacketHeader.toBytes(ipAddress),
				new byte[145 - 133],
				PacketHeader.toBytes(subnetMask),
				PacketHeader.toBytes(defaultGateway),
				new byte[185 - 173],
				deviceName.length(),
				deviceName.getBytes()
				);
	}

	public NetworkSettingsCommand(byte[] array, int offset) {
		super(array, offset);
	}

	public byte[] getTargetAddress()
	{
		return copyPayload(0 ,6);
	}
	
	public byte[] getSourceName()
	{
		return copyPayload(12, 16);
	}
	
	public byte[] getFlags()
	{
		return copyPayload(28, 4);
	}
	
	public byte[] getPassword()
	{
		return copyPayload(32, 16);
	}
	
	// the length of the data is stored right before it
	public byte[] getPayload3()
	{
		// With 10 stored at offset 48, bytes 52 to 61 are returned.
		return copyPayload(52, readInt(48));
	}
	
	
	private static final short MESSAGE_GROUP = 0x0D;
	private static final short MESSAGE_ID = 0x61;

}
