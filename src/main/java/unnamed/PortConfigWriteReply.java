/*
 * Read-only view of the reply (129/0x1b) to a port configuration write (PortConfigWriteRequest,
 * SET_PORT_CONFIG): group, base, slot and port bytes at offsets 0 to 3, then a status byte at
 * offset 8.
 */
package unnamed;

public class PortConfigWriteReply extends Packet {

	public PortConfigWriteReply(byte[] data, int offset) {
		super(data, offset);
	}

	public byte getGroupNumber() {
		return readByte(0);
	}

	public byte getBaseNumber() {
		return readByte(1);
	}

	public byte getSlotNumber() {
		return readByte(2);
	}
	
	public byte getPortId() {
		return readByte(3);
	}
	
	public byte getStatus() {
		// Offsets 4 to 7 lie between the port id and the status and are not read by this class.
		return readByte(8);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());

		sb.append(", groupNumber=");
		sb.append(getGroupNumber());

		sb.append(", baseNumber=");
		sb.append(getBaseNumber());

		sb.append(", slotNumber=");
		sb.append(getSlotNumber());

		sb.append(", portId=");
		sb.append(getPortId());
		
		sb.append(", status=");
		sb.append(getStatus());
		
		return sb.toString();
	}
}
