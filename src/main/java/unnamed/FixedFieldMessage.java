/*
 * A scan-debug message with fixed-size fields: an action code, the length of the fields and the
 * fields themselves, each number written most significant byte first. Commands set their fields
 * with setInt and call pack once; replies are read from a received packet with getInt.
 */
package unnamed;

import java.util.Arrays;

public abstract class FixedFieldMessage {

    /** Bytes of the header: the action code and the length of the fields. */
    public static final int HEADER_SIZE = 8;

    private int action;
    private byte[] fields;
    private byte[] bytes;

    protected FixedFieldMessage() {
        this(0, 0);
    }

    /** A message to send: the action code and the size of its fields in bytes. */
    protected FixedFieldMessage(int action, int fieldSize) {
        this.action = action;
        this.fields = new byte[fieldSize];
    }

    /** A received message, read from the packet at offset. */
    protected FixedFieldMessage(byte[] packet, int offset) {
        this.action = BitPacker.readInt(packet, offset);
        int fieldSize = BitPacker.readInt(packet, offset + 4);
        this.fields = Arrays.copyOfRange(packet, offset + HEADER_SIZE, offset + HEADER_SIZE + fieldSize);
        this.bytes = Arrays.copyOfRange(packet, offset, offset + HEADER_SIZE + fieldSize);
    }

    public int getAction() {
        return action;
    }

    /** Writes a 4-byte field at the offset within the fields. */
    protected void setInt(int offset, int value) {
        BitPacker.writeInt(value, fields, offset);
    }

    /** Reads the 4-byte field at the offset within the fields. */
    protected int getInt(int offset) {
        return BitPacker.readInt(fields, offset);
    }

    /** Builds the bytes of the message from the header and the fields set so far. */
    protected void pack() {
        bytes = new byte[HEADER_SIZE + fields.length];
        BitPacker.writeInt(action, bytes, 0);
        BitPacker.writeInt(fields.length, bytes, 4);
        System.arraycopy(fields, 0, bytes, HEADER_SIZE, fields.length);
    }

    /** The bytes of the message; pack builds them when it has not run yet. */
    public byte[] toBytes() {
        if (bytes == null) {
            pack();
        }
        return bytes.clone();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": action=" + action + ", size=" + fields.length;
    }
}
