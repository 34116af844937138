/*
 * Reads one alarm record from a received buffer through getters at fixed offsets; the no-argument
 * constructor only sizes a packet and writes no fields. The first eight bytes describe a chunked
 * transfer: session id, chunk id, chunk count, alarm count and chunk count in message. The fields
 * from offset 8 onward describe one alarm. The text-like and value fields are returned as
 * HexFormat output of their raw bytes rather than decoded.
 */
package unnamed;

public class AlarmRecord extends Packet {
	public AlarmRecord() {
		super((short )0x87, (short )0x50, 8);
	}
	
	public AlarmRecord(byte[] aBuffer, int aOffset) {
		super(aBuffer, aOffset);
	}
	
	public int getSessionId() {
		// The short is widened to int with its sign, so 0xFFFF gives -1. The single-byte getters
		// below widen the same way for values above 127.
		return readShort(0);
	}
	
	public int getChunkId() {
		return readByte(2);
	}
	
	public int getChunkCount() {
		return readByte(3);
	}
	
	public int getAlarmCount() {
		return readByte(6);
	}
	
	public int getChunkCountInMessage() {
		return readByte(7);
	}
	
	public boolean hasAlarms() {
		return getAlarmCount() > 0 ? true : false;
	}
	
	public boolean hasMoreChunks() {
		// Compares the same bytes that getChunkId and getChunkCount read: chunk 2 of 3 gives true,
		// and chunk 3 of 3 gives false.
		return readByte(2) < readByte(3) ? true : false;
	}
	
	public int getAlarmId() {
		return readInt(8);
	}
	
	public int getEventId() {
		return readInt(12);
	}
	
	public int getStatus() {
		return readByte(32);
	}
	
	public int getSysId() {
		// sysId is one byte at offset 24. It sits between the message color at 20 to 23 and the
		// status byte at 32.
		return readByte(24);
	}
	
	public String getTriggerTagName() {
		// 0x90 is 144 bytes, covering offsets 34 to 177. The four 16-byte value fields follow back
		// to back from 178 to 241.
		return HexFormat.format(copyPayload(34, 0x90), " ", 16);
	}
	
	public String getLowTrigger() {
		return HexFormat.format(copyPayload(178, 16), " ", 16);
	}
	
	public String getHighTrigger() {
		return HexFormat.format(copyPayload(194, 16), " ", 16);
	}
	
	public String getTriggerValue() {
		return HexFormat.format(copyPayload(210, 16), " ", 16);
	}
	
	public String getCurrentValue() {
		return HexFormat.format(copyPayload(226, 16), " ", 16);
	}
	
	public int getAlarmInstanceCount() {
		return readInt(16);
	}
	
	// 4 bytes
	public String getMessageColor() {
		return HexFormat.format(copyPayload(20, 4), " ", 16);
	}
	
	public int getAckRequired() {
		return readByte(33);
	}
	
	public String getUserMessage() {
		// 0x34 is 52 bytes, covering offsets 242 to 293. After it, the date and time fields run
		// back to back up to offset 347, with 10-byte dates and 8-byte times.
		return HexFormat.format(copyPayload(242, 0x34), " ", 16);
	}
	
	public String getTriggerData() {
		return HexFormat.format(copyPayload(294, 10), " ", 16);
	}
	
	public String getTriggerTime() {
		return HexFormat.format(copyPayload(304, 8), " ", 16);
	}
	
	public String getAckDate() {
		return HexFormat.format(copyPayload(312, 10), " ", 16);
	}
	
	public String getAckTime() {
		return HexFormat.format(copyPayload(322, 8), " ", 16);
	}
	
	public String getResolvedDate() {
		return HexFormat.format(copyPayload(330, 10), " ", 16);
	}
	
	public String getResolvedTime() {
		return HexFormat.format(copyPayload(340, 8), " ", 16);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append("sessionid=");
		// Each value ends with a newline rather than the comma separators used elsewhere. The
		// first label follows the base text with no separator.
		buffer.append(getSessionId() + "\n");
		buffer.append("chunkid=");
		buffer.append(getChunkId() + "\n");
		buffer.append("chunkcount=");
		buffer.append(getChunkCount() + "\n");
		buffer.append("alarmcount=");
		buffer.append(getAlarmCount() + "\n");
		buffer.append("chunkcountinmessage=");
		buffer.append(getChunkCountInMessage() + "\n");
		
		buffer.append("alarmid=");
		buffer.append(getAlarmId() + "\n");
		buffer.append("eventid=");
		buffer.append(getEventId() + "\n");
		buffer.append("status=");
		buffer.append(getStatus() + "\n");
		buffer.append("sysid=");
		buffer.append(getSysId() + "\n");
		buffer.append("triggertagname=");
		buffer.append(getTriggerTagName() + "\n");
		buffer.append("lowtrigger=");
		buffer.append(getLowTrigger() + "\n");
		buffer.append("hightrigger=");
		buffer.append(getHighTrigger() + "\n");
		buffer.append("triggervalue=");
		buffer.append(getTriggerValue() + "\n");
		buffer.append("currentvalue=");
		buffer.append(getCurrentValue() + "\n");
		buffer.append("alarminstancecount=");
		buffer.append(getAlarmInstanceCount() + "\n");
		buffer.append("messagecolor=");
		buffer.append(getMessageColor() + "\n");
		buffer.append("ackrequired=");
		buffer.append(getAckRequired() + "\n");
		buffer.append("usermessage=");
		buffer.append(getUserMessage() + "\n");
		buffer.append("triggerdata=");
		buffer.append(getTriggerData() + "\n");
		buffer.append("triggertime=");
		buffer.append(getTriggerTime() + "\n");
		buffer.append("ackdate=");
		buffer.append(getAckDate() + "\n");
		buffer.append("acktime=");
		buffer.append(getAckTime() + "\n");
		buffer.append("resolveddate=");
		buffer.append(getResolvedDate() + "\n");
		buffer.append("resolvedtime=");
		buffer.append(getResolvedTime() + "\n");
		return buffer.toString();
	}
	
}
