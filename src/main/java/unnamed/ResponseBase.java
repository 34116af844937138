/*
 * Base of the status replies: the short at offset 0 is the type that parse uses to pick a subclass
 * and that getValues always puts first.
 */
package unnamed;

import java.util.Vector;

/**
 * ResponseBase is used to receive a general reply.
 */
public class ResponseBase extends Packet
{
	/**
	 * Parse method is used to get a concrete instance of ResponseBase, chosen by the type field.
	 * @param data Incoming packet
	 * @return IoStatusReply for type 4, ExtendedStatusReply for type 14, StatusReply otherwise
	 */
	public static ResponseBase parse(byte[] data)
	{
		// A plain Packet is built only to read the type, and the chosen subclass wraps the same
		// array again with its full length; a null array throws NullPointerException on
		// data.length.
		Packet packet = new Packet(data, data.length);
		if (packet.readShort(0) == 4)
		{
			return new IoStatusReply(data, data.length);
		}
		else if (packet.readShort(0) == 14)
		{
			return new ExtendedStatusReply(data, data.length);
		}
		else
		return new StatusReply(data, data.length);
	}

	public ResponseBase() {}
	
	/**
	 * Creates a new object upon incoming data
	 * @param array Received data
	 * @param size Size of packet
	 */
	public ResponseBase(byte[] array, int size) 
	{
		super(array, size);
	}

	public int getType()
	{
		return readShort(0);
	}

	public Vector getValues()
	{
		Vector vector = new Vector();
		vector.add(new Integer(getType()));
		return vector;
	}

}
