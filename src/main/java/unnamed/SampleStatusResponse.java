/*
 * Reads a sample status response. Its first two bytes match ActionDataTypeRequest, with the data
 * type at 0 and the action at 1. It adds a status byte at 2 and a four-byte sample count at offset
 * 4.
 */
package unnamed;

public class SampleStatusResponse extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private SampleStatusResponse() {
	}
	
	public SampleStatusResponse(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the action field from the SampleStatusResponse packet
	 * @return The action field from the SampleStatusResponse packet.
	 */
	public byte getAction() {
		return readByte(1);
	}
	
	/**
	 * Get the dataType field from the SampleStatusResponse packet.
	 * @return The dataType field from the SampleStatusResponse packet.
	 */
	public byte getDataType() {
		return readByte(0);
	}
	
	public byte getStatus() {
		return readByte(2);
	}
	
	public int getNumSamples() {
		// Byte 3 is skipped; the count starts at offset 4.
		return readInt(4);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", action=");
		buffer.append(getAction());
		buffer.append(", dataType=");
		buffer.append(getDataType());
		buffer.append(", status=");
		buffer.append(getStatus());
		buffer.append(", numSamples=");
		buffer.append(getNumSamples());
		return buffer.toString();
	}
	
}
