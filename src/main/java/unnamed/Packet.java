/*
 * Holds a message in a big-endian ByteBuffer: a 12-byte header (route in bytes 0 and 1, group at
 * 8, id at 9) followed by the payload. Constructors allocate a zeroed buffer of payload size plus
 * 12, optionally storing route bytes or packing values in order, or wrap received bytes up to a
 * length. Read and write offsets are payload-relative and shifted by 12, while header accessors
 * use absolute positions. Most accessors catch exceptions, log them and return -1, null or zeros.
 */
package unnamed;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;

public class Packet {

    private ByteBuffer buffer;

    // figure out size of payload from data in the passed objects
    private static int payloadSize(Object... data) {
        int size = 0;
        for (Object obj : data) {
            Class cls = obj.getClass();
            int itemSize = 1, count = 1;
            if (cls.isArray()) {
                cls = cls.getComponentType();
                int length = Array.getLength(obj);
                count = length;
            }
            // Sizes per element: 2 for short, 4 for int or float, 8 for long or double, and 1 for
            // any other type, times the array length; (short) 1 and new int[3] give 2 + 3 * 4 =
            // 14.
            if (cls == Short.class || cls == short.class) {
                itemSize = 2;
            } else if (cls == Integer.class || cls == int.class || cls == Float.class || cls == float.class) {
                itemSize = 4;
            } else if (cls == Long.class || cls == long.class || cls == Double.class || cls == double.class) {
                itemSize = 8;
            }
            size = size + itemSize * count;
        }
        return size;
    }

    /**
     * Leaves the buffer null; a subclass must call allocate before use, since getLimit and
     * setRoute dereference the buffer outside a try.
     */
    protected Packet() {
        buffer = null;
    }

    // allocate the buffer for a payload of the given size
    public Packet(short msgGroup, short msgId,  int size) {
        allocate(msgGroup, msgId, size);
    }

    // allocate the buffer and store the route data
    public Packet(int[] route, short msgGroup, short msgId, int size) {
        allocate(msgGroup, msgId, size);
        // add the route data
        if (route != null) {
            byte b0 = (byte) (route[0] & 0xff);
            byte b1 = (byte) (((byte) (route[1] & 0x0f)) << 4);
            b1 |= (byte) (route[2] & 0x0f);
            try {
                buffer.put(0, b0);
                buffer.put(1, b1);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    // guess the size of the packet and add in the data
    public Packet(short msgGroup, short msgId, Object... data) {
        // (short) 5 and new int[]{1, 2} give 2 + 8 = 10 payload bytes in a 22-byte buffer.
        int size = payloadSize(data);
        allocate(msgGroup, msgId, size);
        int offset = 0;
        for (Object obj : data) {
            boolean isArray;
            Class cls = obj.getClass();
            int itemSize = 1, count = 1;
            isArray = cls.isArray();
            if (cls.isArray()) {
                int length = Array.getLength(obj);
                count = length;
            }
            if (isArray) {
                cls = cls.getComponentType();
            }
            // Selects the array writer or the single-value writer; only the chosen lambda runs, so
            // the other one's cast is never evaluated.
            BinaryOperator<Consumer<Integer>> writeOneOrBytesOp = (op1, op2) -> isArray ? op1 : op2;
            if (cls == Short.class || cls == short.class) {
                itemSize = 2;
                writeOneOrBytesOp.apply(
                        index -> writeShorts(index, (short[]) obj),
                        index -> writeShort(index, (Short)obj)
                ).accept(offset);
            } else if (cls == Integer.class || cls == int.class) {
                itemSize = 4;
                writeOneOrBytesOp.apply(
                        index -> writeInts(index, (int[]) obj),
                        index -> writeInt(index, (Integer)obj)
                ).accept(offset);
            } else if (cls == Long.class || cls == long.class) {
                itemSize = 8;
                writeOneOrBytesOp.apply(
                        index -> writeLongs(index, (long[]) obj),
                        index -> writeLong(index, (Long)obj)
                ).accept(offset);
            } else if (cls == Byte.class || cls == byte.class) {
                itemSize = 1;
                writeOneOrBytesOp.apply(
                        index -> writeBytes(index, (byte[]) obj),
                        index -> writeByte(index, (Byte)obj)
                ).accept(offset);
            } else {
                throw new IllegalArgumentException("data of type " + cls.getName() + " is not supported" );
            }
            // Continuing that example, the short goes to payload offset 0 and the ints to 2 and 6,
            // which are absolute 12, 14 and 18.
            offset += count * itemSize;
        }
    }

    // wrap existing packet data
    public Packet(byte[] data, int len) {
        // The limit becomes len, so absolute reads past len fail even when the array is longer; a
        // len beyond the array length makes wrap throw IndexOutOfBoundsException.
        buffer = ByteBuffer.wrap(data, 0, len);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.rewind();
    }

    protected void allocate(short msgGroup, short msgId, int size) {
        // regardless of what was asked for, the allocation includes the 12 byte header
        var bytesAtZero = 12;
        // The array length is size + 12 and the new buffer's limit equals it; the group and id
        // setters run afterwards because they write into this buffer.
        buffer = ByteBuffer.wrap(new byte[size + bytesAtZero]);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.clear();
        setMsgGroup(msgGroup);
        setMsgId(msgId);
    }

    public int getLimit() {
        return buffer.limit();
    }

    // all message blocks have a 12 byte header
    public int getPayloadLength() {
        return getLimit() - 12;
    }

    public byte[] getBuffer() {
        byte[] arr = null;
        // ByteBuffer.array returns the backing array itself, so the caller sees and can change the
        // live header and payload, including any bytes past the limit.
        if (buffer.hasArray()) {
            arr = buffer.array();
        }
        return arr;
    }

    public byte[] getPayload() {
        return copyPayload(0, getPayloadLength());
    }

    public void rewind() {
        buffer.rewind();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("Route=");
        out.append(getRoute());
        out.append(", MsgGroup=");
        out.append(CommandNames.commandName(getMsgGroup()));
        out.append(", MsgId=");
        out.append(CommandNames.describeCommand(getMsgGroup(), getMsgId()));
        return out.toString();
    }

    public String getRoute() {
        StringBuilder out = new StringBuilder();
        try {
            int i = buffer.get(0) & 0xff;
            int lrb = buffer.get(1) & 0xff;
            // Byte 0 is used whole and byte 1 is split into nibbles: 0x07 and 0x3C give {7, 3, 12}
            // and the text 07-3-12; a failed read returns whatever text was built so far.
            int[] route = {i, (lrb & 0xf0) >> 4, (lrb & 0x0f)};
            int index = 0;
            for (int p : route) {
                if (index > 0) {
                    out.append("-");
                }
                // the middle part is written without a leading zero
                if (p < 10 && index != 1) {
                    out.append("0");
                }
                out.append(p);
                index++;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return out.toString();
    }

    public int[] getRouteParts() {
        int[] result = null;
        try {
            byte b0 = buffer.get(0);
            byte b1 = buffer.get(1);
            // Shifting the sign-extended byte and then masking recovers the high nibble: (byte)
            // 0xC5 is -59, -59 >> 4 is -4, and -4 & 0xf is 12; a failed read leaves the result
            // null.
            result = new int[]{b0 & 0xff, (b1 >> 4) & 0xf, (b1 & 0xf)};
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public short getMsgGroup() {
        short result = -1;
        try {
            short msgType = buffer.get(8);
            // Masking turns the signed byte into 0..255, e.g. a stored 0x81 reads as -127 and
            // becomes 129; -1 appears only when the read fails.
            result = (short) (msgType & 0xff);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public short getMsgId() {
        short result = -1;
        try {
            short id = buffer.get(9);
            result = (short) (id & 0xff);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public void setMsgGroup(short msgGroup) {
        byte group = (byte) (msgGroup & 0xFF);
        try {
            buffer.put(8, group);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setMsgId(short msgId) {
        byte id = (byte) (msgId & 0xFF);
        try {
            buffer.put(9, id);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setRoute(byte targetId, byte targetPort) {
        // These are absolute header offsets, not payload offsets, and unlike the other setters
        // these puts are not inside a try, so an index past the limit throws to the caller.
        buffer.put(4, (byte) 0xFF);
        buffer.put(5, targetId);
        buffer.put(6, targetPort);
    }

    // the payload starts at offset 12
    public byte readByte(int offset) {
        // A failed read yields -1, which cannot be told apart from a stored 0xFF; readShort,
        // readInt and readLong below follow the same rule.
        byte result = -1;
        try {
            result = buffer.get(offset + 12);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public byte[] copyPayload(int offset, int size) {
        byte[] result;
        try {
            offset += 12;
            // The end is clamped to the limit, so asking for more than remains returns a shorter
            // array; any failure instead yields a zero-filled array of the requested size.
            result = Arrays.copyOfRange(buffer.array(), offset, Math.min(offset + size, getLimit()));
        } catch (Exception e) {
            ErrorLogger.log(e);
            result = new byte[size];
        }
        return result;
    }

    public short readShort(int offset) {
        short result = -1;
        try {
            result = buffer.getShort(offset + 12);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public int readInt(int offset) {
        int result = -1;
        try {
            result = buffer.getInt(offset + 12);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public int[] readIntArray(int offset) {
        // Counts whole ints from the offset to the limit and drops any remainder: limit 30 and
        // offset 4 give (30 - 12 - 4) / 4 = 3 ints, leaving the last 2 bytes unread.
        int elements = (buffer.limit() - 12 - offset) / 4;
        var result = new int[elements];
        for (int i = 0, pos = offset; i < elements; i++) {
            result[i] = readInt(pos);
            pos = pos + 4;
        }
        return result;
    }

    public int[] readUnsignedShortArray(int offset) {
        int elements = (buffer.limit() - 12 - offset) / 2;
        var result = new int[elements];
        for (int i = 0; i < elements; i++) {
            // Masking widens each short as unsigned, so 0xFFFF becomes 65535 rather than -1; a
            // failed read also comes back as 65535.
            result[i] = (readShort(offset) & 0xffff);
            offset += 2;
        }
        return result;
    }

    public long readLong(int offset) {
        long result = -1;
        try {
            result = buffer.getLong(offset+12);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Unlike the other array readers, count is not bounded by the limit; entries past the limit
     * come back as -1 from readLong.
     */
    public long[] readLongArray(int offset, int count) {
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            result[i] = readLong(offset + 8 * i);
        }
        return result;
    }

    public void writeByte(int offset, byte value) {
        try {
            buffer.put(offset+12, value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void writeBytes(int offset, byte[] values) {
        writeBytesCount(offset, values, values.length);
    }

    public void writeBytesCount(int offset, byte[] values, int count) {
        // Writes at most values.length elements, so a larger count never indexes past the array
        // and a zero or negative count writes nothing; each out-of-range element is logged and
        // skipped on its own.
        int elements = Math.min(values.length, count);
        for (int i = 0; i < elements; i++) {
            writeByte(offset + i, values[i]);
        }
    }

    public void writeShort(int offset, short value) {
        try {
            buffer.putShort(offset+12, value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void writeShorts(int offset, short[] values) {
        writeShortsCount(offset, values, values.length);
    }

    public void writeShortsCount(int offset, short[] values, int count) {
        int elements = Math.min(values.length, count);
        for (int i = 0; i < elements; i++) {
            writeShort(offset + 2 * i, values[i]);
        }
    }

    public void writeInt(int offset, int value) {
        try {
            buffer.putInt(offset+12, value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void writeInts(int offset, int[] values) {
        writeIntsCount(offset, values, values.length);
    }

    public void writeIntsCount(int offset, int[] values, int count) {
        int elements = Math.min(values.length, count);
        for (int i = 0; i < elements; i++) {
            writeInt(offset + 4 * i, values[i]);
        }
    }

    public void writeLong(int offset, long value) {
        try {
            buffer.putLong(offset+12, value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void writeLongs(int offset, long[] values) {
        writeLongsCount(offset, values, values.length);
    }

    public void writeLongsCount(int offset, long[] values, int count) {
        int elements = Math.min(values.length, count);
        for (int i = 0; i < elements; i++) {
            writeLong(offset + 8 * i, values[i]);
        }
    }

    public boolean isSameMessage(Packet p) {
        boolean result = false;
        if (p != null) {
            // Groups are compared without bit 0x80, so group 1 matches 129 and 13 matches 141,
            // while ids must be equal; a null argument gives false.
            result = ((p.getMsgGroup() & 0x7f) == (getMsgGroup() & 0x7f)) && (p.getMsgId() == getMsgId());
        }
        return result;
    }
}
