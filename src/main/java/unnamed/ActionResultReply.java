/*
 * Received-only reply exposing the action byte at offset 6, the same offset PlcSettingCommand
 * writes its action to, and the result byte at offset 7; toString appends both.
 */
package unnamed;

public class ActionResultReply extends Packet
{
	public ActionResultReply(byte[] data, int size)
	{
		super(data, size);
	}

	public byte getAction()
	{
		return readByte(6);
	}
	
	public byte getResult()
	{
		return readByte(7);
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", action=");
		buf.append(getAction());
		buf.append(", result=");
		buf.append(getResult());
		return buf.toString();
	}
}
