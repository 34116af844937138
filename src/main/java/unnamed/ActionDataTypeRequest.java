/*
 * Builds or reads a request whose first two bytes hold a data type at offset 0 and an action at
 * offset 1. The constructor takes the action first, but init writes the two values to the opposite
 * offsets, so the order of the arguments differs from their order in the bytes. The getters read
 * back exactly what init wrote.
 */
package unnamed;

public class ActionDataTypeRequest extends Packet {
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	
	private ActionDataTypeRequest() {
	}
	
	public ActionDataTypeRequest(byte action, byte dataType) {
		// 2 bytes of data
		super((short) 7, (short) 65, 4);
		init(action, dataType);
	}
	
	public ActionDataTypeRequest(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	/**
	 * Get the action field from the ActionDataTypeRequest packet
	 * @return The action field from the ActionDataTypeRequest packet.
	 */
	public byte getAction() {
		return readByte(1);
	}
	
	/**
	 * Get the dataType field from the ActionDataTypeRequest packet.
	 * @return The dataType field from the ActionDataTypeRequest packet.
	 */
	public byte getDataType() {
		return readByte(0);
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(", action=");
		buffer.append(getAction());
		buffer.append(", dataType=");
		buffer.append(getDataType());
		return buffer.toString();
	}
	
	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------

	private void init(byte action, byte dataType) {
		setAction(action);
		setDataType(dataType);
		
		rewind();
	}
	
	private void setAction(byte action) {
		writeByte(1, action);
	}

	private void setDataType(byte dataType) {
		writeByte(0, dataType);
	}
}
