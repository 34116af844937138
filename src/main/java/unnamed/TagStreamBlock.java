/*
 * Blocks and key codes of the binary tag stream that BinaryCodec turns into JSON: the head and
 * body blocks with their ids and JSON names, and the names of key codes.
 */
package unnamed;

public enum TagStreamBlock {
    TAG_HEAD, TAG_BODY;

    /**
     * Id that starts the block in the stream.
     */
    public int getId() {
        return ordinal() + 1;
    }

    /**
     * Name of the block in the JSON output.
     */
    public String getTagName() {
        return name().substring(4).toLowerCase();
    }

    /**
     * Name of a key given by its code.
     */
    public static String keyName(byte code) {
        return "key" + (code & 0xFF);
    }
}
