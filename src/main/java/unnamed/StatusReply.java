/*
 * Fallback reply for every type other than 4 or 14 in ResponseBase.parse.
 */
package unnamed;

import java.util.Vector;

/**
 * StatusReply is received as a general status reply. It contains just a status code.
 */
public class StatusReply extends ResponseBase {

	public StatusReply() {}
	
	/**
	 * Creates a new object upon incoming data
	 * @param array Received data
	 * @param size Size of packet
	 */
	public StatusReply(byte[] array, int size) {
		super(array, size);
	}
	
	/**
	 * Returns the status code.
	 * @return status code
	 */
	public int getStatus()
	{
		return readShort(2);
	}
	
	@Override
	public Vector getValues()
	{
		// Gives two entries: the type short from offset 0, then the status short read at offset 2
		// just after it.
		Vector vector = super.getValues();
		vector.add(new Integer(getStatus()));
		return vector;
	}

}
