/*
 * Defines indexed short and int reads and builds getters on them: ints at indexes 8, 12 and 16,
 * and a status short at 6, where -1 means no status and 0 means ok; hexToBytes drops spaces before
 * HexUtil converts.
 */
package unnamed;

public interface PacketHeader {
    static byte[] hexToBytes(String hex) {
        return HexUtil.hexToBytes(hex.replace(" ", ""));
    }

    static byte[] toBytes(String hex) {
        return HexUtil.toBytes(hex);
    }
    short readShort(int index);
    int readInt(int index);

    default int getIntAt8() {
        return readInt(8);
    }

    default int getIntAt12() {
        return readInt(12);
    }

    default int getIntAt16() {
        return readInt(16);
    }

    default int getStatus() {
        return readShort(6);
    }

    default boolean hasStatus() {
        return getStatus() != -1;
    }

    default boolean isStatusOk() {
        return getStatus() == 0;
    }
}
