/*
 * Decodes a received TypedMessage with a short type code at 0, a short event update at 2 and an
 * int event mode at 4, from which the event code and a flag are derived.
 */
package unnamed;

public class EventModeReply extends TypedMessage {
    public EventModeReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    @Override
    public short getTypeCode() {
        return readShort(0);
    }
    public short getEventUpdate() {
        return readShort(2);
    }
    public int getEventMode() { return readInt(4); }
    /**
     * The event code keeps the low 8 bits of the mode, and isEventFlagSet tests bit 22 (0x400000);
     * a mode of 0x00400012 gives code 0x12 with the flag set.
     */
    public int getEventCode() {
        return getEventMode() & 0xff;
    }
    public boolean isEventFlagSet() {
        return (getEventMode() & 0x400000) != 0;
    }
    /**
     * The system status bytes the heartbeat stores on its project link.
     */
    public byte[] getSystemStatus() {
        return copyPayload(8, Math.max(0, getPayloadLength() - 8));
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", counter=");
        b.append(getTypeCode());
        b.append(", eventUpdate=");
        b.append(getEventUpdate());
        b.append(", eventMode=");
        b.append("0x" + Integer.toHexString(getEventMode()));
        return b.toString();
    }
}
