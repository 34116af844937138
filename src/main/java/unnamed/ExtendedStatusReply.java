/*
 * Reply of type 14, chosen by ResponseBase.parse, whose getValues lists the type followed by
 * twenty numbers read from fixed offsets.
 */
package unnamed;

import java.util.Vector;

public class ExtendedStatusReply extends ResponseBase {

	public ExtendedStatusReply() {}
	
	/**
	 * Creates a new object upon incoming data
	 * @param array Received data
	 * @param size Size of packet
	 */
	public ExtendedStatusReply(byte[] array, int size) {
		super(array, size);
	}

	@Override
	public Vector getValues()
	{
		// Callers that index the Vector depend on this order: entry 0 is the type from
		// ResponseBase, then twelve ints from offsets 4 to 48 in 4-byte steps, then eight shorts
		// from 52 to 66 in 2-byte steps, each boxed as Integer, 21 entries in all.
		Vector vector = super.getValues();
		vector.add(new Integer(readInt(4)));
		vector.add(new Integer(readInt(8)));
		vector.add(new Integer(readInt(12)));
		vector.add(new Integer(readInt(16)));
		vector.add(new Integer(readInt(20)));
		vector.add(new Integer(readInt(24)));
		vector.add(new Integer(readInt(28)));
		vector.add(new Integer(readInt(32)));
		vector.add(new Integer(readInt(36)));
		vector.add(new Integer(readInt(40)));
		vector.add(new Integer(readInt(44)));
		vector.add(new Integer(readInt(48)));
		vector.add(new Integer(readShort(52)));
		vector.add(new Integer(readShort(54)));
		vector.add(new Integer(readShort(56)));
		vector.add(new Integer(readShort(58)));
		vector.add(new Integer(readShort(60)));
		vector.add(new Integer(readShort(62)));
		vector.add(new Integer(readShort(64)));
		vector.add(new Integer(readShort(66)));
		return vector;
	}
}
