/*
 * Reads where a system tag lives from its system id: the group, chassis and slot of the module the
 * tag belongs to.
 */
package unnamed;

public final class TagAddressHelper {

    private TagAddressHelper() {
    }

    /** The group, chassis and slot numbers encoded in systemId, in that order. */
    public static int[] decodeIndices(long systemId) {
        return new int[] {(int) (systemId >> 24) & 0xFF, (int) (systemId >> 16) & 0xFF, (int) (systemId >> 8) & 0xFF};
    }
}
