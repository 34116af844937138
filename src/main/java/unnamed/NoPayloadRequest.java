/*
 * Builds a request with a payload size of zero, or wraps a received buffer; no fields are read or
 * written here.
 */
package unnamed;

/**
 * Request without a payload.
 */
public class NoPayloadRequest extends Packet {
	

	// ---------------------------------------
	// Constructor
	// ---------------------------------------


	public NoPayloadRequest() {
		super((short) 1, (short) 234, 0);
		init();
	}

	public NoPayloadRequest(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}


	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());

		return buffer.toString();
	}

	// ---------------------------------------
	// Private helper methods
	// ---------------------------------------

	private void init() {
		// rewind is the only step, in the same place it takes after the field writes in the other
		// request classes.
		rewind();
	}
}
