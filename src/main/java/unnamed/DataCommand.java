/*
 * Group 0x0008, ID 0x0011 packet whose payload is exactly the given bytes, sized from data.length
 * and written from offset 0. A null data array fails on data.length.
 */
package unnamed;

/**
 * DataCommand carries a block of raw data. Message group and message id
 * are stored in const variables.
 */
public class DataCommand extends Packet
{
	public DataCommand(final int[] event, final byte[] data)
	{
		super(event, DataCommand.MESSAGE_GROUP, DataCommand.MESSAGE_ID, data.length);
		this.initialize(data);
	}
	
	public DataCommand(byte[] frame, int length)
	{
		super(frame, length);
	}
	
	private void initialize(final byte[] data)
	{
		this.writeBytes(0, data);
		rewind();
	}

	private static final short MESSAGE_GROUP = 0x0008;
	private static final short MESSAGE_ID = 0x0011;
}
