/*
 * Builds or decodes a 4-byte TypedMessage payload holding two shorts: a counter at offset 0 and an
 * event update value at 2.
 */
package unnamed;

public class EventCounterCommand extends TypedMessage {
    public EventCounterCommand(short counter, short eventUpdate) {
        super((short) 13,
              (short) 2,
              4);
        initialize(counter, eventUpdate);
    }

    public EventCounterCommand(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    /**
     * getTypeCode returns the counter that setCounter writes, which is why toString labels it
     * counter.
     */
    @Override
    public short getTypeCode() {
        return readShort(0);
    }
    public short getEventUpdate() {
        return readShort(2);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", counter=");
        b.append(getTypeCode());
        b.append(", eventUpdate=");
        b.append(getEventUpdate());

        return b.toString();
    }

    /**
     * Both shorts are written before rewind is called.
     */
    private void initialize(short counter, short eventUpdate) {
        setCounter(counter);
        setEventUpdate(eventUpdate);
        rewind();
    }

    private void setCounter(short counter) {
        writeShort(0, counter);
    }

    private void setEventUpdate(short freq) {
        writeShort(2, freq);
    }
}
