/*
 * Group 0x21, ID 0x03 command with a 20-byte payload: target at 0, source at 12, direction byte at
 * 18, type byte at 19; bytes 6 to 11 between the two addresses are never written.
 */
package unnamed;

/**
 * RouteCommand is a command with a target and a source address (MAC addresses), a direction and a type.
 */
public class RouteCommand extends Packet
{
	public RouteCommand(byte[] target, byte[] source, byte direction, byte type)
	{
		super(RouteCommand.MESSAGE_GROUP, RouteCommand.MESSAGE_ID, RouteCommand.PAYLOAD_SIZE);
		this.initialize(target, source, direction, type);
	}
	
	public RouteCommand(byte[] data, int size)
	{
		super(data, size);
	}
	
	public byte[] getTarget() {
		return copyPayload(0, 6);
	}
	
	public byte[] getSource() {
		return copyPayload(12, 6);
	}
	
	public byte getDirection() {
		return readByte(18);
	}
	
	public byte getType() {
		return readByte(19);
	}
	
	@Override
	public String toString()	
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", TARGET=");
		buf.append(java.util.Arrays.toString(getTarget()));
		buf.append(", SOURCE=");
		buf.append(java.util.Arrays.toString(getSource()));
		buf.append(", DIRECTION=");
		buf.append(getDirection());
		buf.append(", TYPE=");
		buf.append(getType());
		return buf.toString();
	}
	
	private void initialize(byte[] target, byte[] source, byte direction, byte type)
	{
		setTarget(target);
		setSource(source);
		setDirection(direction);
		setType(type);
		rewind();
	}
	
	private void setTarget(byte[] otherAddress) {
		this.writeBytesCount(0, otherAddress, 6);
	}
	
	private void setSource(byte[] otherAddress) {
		this.writeBytesCount(12, otherAddress, 6);
	}
	
	private void setDirection(byte direction) {
		this.writeByte(18, direction);
	}
	
	private void setType(byte type) {
		this.writeByte(19, type);
	}
	
	private static final short MESSAGE_GROUP = 0x21;
	private static final short MESSAGE_ID = 0x03;
	/**
	 * 20 is the type at offset 19 plus one byte. The getters and setters use literal offsets, so
	 * any layout change must update them together with this size.
	 */
	private static final int PAYLOAD_SIZE = 20;
}
