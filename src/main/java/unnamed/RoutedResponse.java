/*
 * Lays out a 20-byte Packet payload, either written field by field from values or read back from
 * received bytes. Target occupies offsets 0–5, the result is a short at 6, the transaction ID an
 * int at 8, the source 12–17, and direction and type are single bytes at 18 and 19. Getters read
 * straight from the payload, so they behave the same for both constructors.
 */
package unnamed;

public class RoutedResponse extends Packet implements PacketHeader {
    /**
     * Builds an outgoing packet; the 20 given to super is one past the last offset written, 19.
     */
    public RoutedResponse(byte[] target, short result,
            int transactionId, byte[] source,
            byte direction, byte type)
    {
        super((short) 161,
              (short) 3,
              20);

        initialize(target, result, transactionId, source, direction, type);
    }

    /**
     * Wraps received bytes without writing anything; the getters then decode them at the fixed
     * offsets.
     */
    public RoutedResponse(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public byte[] getTarget() {
        return copyPayload(0, 6);
    }

    public short getResult() {
        return readShort(6);
    }

    public int getTransactionId() {
        return readInt(8);
    }

    public byte[] getSource() {
        return copyPayload(12, 6);
    }

    public byte getDirection() {
        return readByte(18);
    }

    public byte getType() {
        return readByte(19);
    }
    /**
     * Reports the same short at offset 6 that getResult returns.
     */
    @Override
    public int getStatus() { return readShort(6); }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", TARGET=");
        b.append(java.util.Arrays.toString(getTarget()));
        b.append(", RESULT=");
        b.append(getResult());
        b.append(", TRANSACTION ID=");
        b.append(getTransactionId());
        b.append(", SOURCE=");
        b.append(java.util.Arrays.toString(getSource()));
        b.append(", DIRECTION=");
        b.append(getDirection());
        b.append(", TYPE=");
        b.append(getType());

        return b.toString();
    }

    private void initialize(byte[] target, short result,
                            int transactionId, byte[] source,
                            byte direction, byte type)
    {
        setTarget(target);
        setResult(result);
        setTransactionId(transactionId);
        setSource(source);
        setDirection(direction);
        setType(type);
        rewind();
    }

    private void setTarget(byte[] target) {
        writeBytesCount(0, target, 6);
    }

    private void setResult(short result) {
        writeShort(6, result);
    }

    private void setTransactionId(int transactionId) {
        writeInt(8, transactionId);
    }

    private void setSource(byte[] source) {
        writeBytesCount(12, source, 6);
    }

    private void setDirection(byte direction) {
        writeByte(18, direction);
    }

    private void setType(byte type) {
        writeByte(19, type);
    }
}
