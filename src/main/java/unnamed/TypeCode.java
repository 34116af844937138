/*
 * Type codes of the keys in the binary tag stream that BinaryCodec turns into JSON: system id
 * results (four bytes), system id array results (eight bytes), key codes and string tags. Codes up
 * to TYPE_SYSID_RESULT and up to TYPE_SYSID_ARR_RESULT are compared as ordered ranges.
 */
package unnamed;

public enum TypeCode {
    TYPE_SYSID_RESULT, TYPE_SYSID_ARR_RESULT, TYPE_KEYCODE, TYPE_STRINGTAG;

    /**
     * Code of the key type in the stream.
     */
    public short getCode() {
        return (short) (ordinal() + 1);
    }
}
