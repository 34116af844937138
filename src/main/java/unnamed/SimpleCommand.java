/*
 * Parameterless command with group 13, ID 33 and a 4-byte payload whose short at offset 0 is
 * always set to 4 before rewind. The int array argument goes straight to the Packet constructor
 * together with those constants.
 */
package unnamed;

/**
 * SimpleCommand is a command without parameters. Message group, message id and payload size
 * are stored in const variables.
 */
public class SimpleCommand extends Packet
{
	public SimpleCommand(final int[] msgGroup)
	{
		super(msgGroup, SimpleCommand.MESSAGE_GROUP, SimpleCommand.MESSAGE_ID, SimpleCommand.PACKET_SIZE);
		this.initialize();
	}

	public SimpleCommand(byte[] data, int size)
	{
		super(data, size);
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		return buf.toString();
	}

	private void initialize()
	{
		this.writeShort(0, (short) 4);
		rewind();
	}

	private static final int PACKET_SIZE = 4;
	private static final short MESSAGE_GROUP = 13;
	private static final short MESSAGE_ID = 33;
}
