/*
 * Data-type bytes of the values in the binary tag stream that BinaryCodec turns into JSON: a
 * string with a one-byte length, a four-byte int and a one-byte boolean.
 */
package unnamed;

public enum DataType {
    DAT_STR, DAT_INT, DAT_BOOL;

    /**
     * Byte that marks a value of this type in the stream.
     */
    public byte getType() {
        return (byte) (ordinal() + 1);
    }
}
