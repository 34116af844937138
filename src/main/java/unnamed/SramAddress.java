/*
 * Reads the parts of a tag system id as the PLC's SRAM knows it: page and address, block and
 * index (offset) within the block, the system id of an array element, and how many slots or
 * memory units the ids up to a given one take.
 */
package unnamed;

public class SramAddress {

    private SramAddress() {
    }

    /** The SRAM page the id lies on. */
    public static int getPage(long systemId) {
        throw new UnsupportedOperationException("gap");
    }

    /** The address of the id within its page. */
    public static long getAddress(long systemId) {
        throw new UnsupportedOperationException("gap");
    }

    /** The memory block the id lies in. */
    public static int getBlock(long systemId) {
        throw new UnsupportedOperationException("gap");
    }

    /** The index of the id within its block. */
    public static int getIndex(long systemId) {
        throw new UnsupportedOperationException("gap");
    }

    /** The index of the memory bank of an SRAM address. */
    public static int getBlockIndex(long sramAddress) {
        throw new UnsupportedOperationException("gap");
    }

    /** The offset of an SRAM address within its bank. */
    public static int getOffset(long sramAddress) {
        throw new UnsupportedOperationException("gap");
    }

    /** The system id of the element at indexes (column, row) of the array with baseId. */
    public static long elementId(long baseId, int[] indexes) {
        throw new UnsupportedOperationException("gap");
    }

    /** The number of slots the ids up to and including systemId take. */
    public static int slotCount(long systemId) {
        throw new UnsupportedOperationException("gap");
    }

    /** The number of memory units the ids up to and including systemId take. */
    public static int toUnitCount(long systemId) {
        throw new UnsupportedOperationException("gap");
    }
}
