/*
 * Reads the parts of a tag system id as the PLC's SRAM knows it: page and address, block and
 * index (offset) within the block, the system id of an array element, and how many slots or
 * memory units the ids up to a given one take. The layout of a long system id was chosen here
 * (AdcTagSystemId.getLongValue writes it): the data type in bits 32 to 39, which is the page and
 * the block; the number of the tag within its type in bits 0 to 30 (an I/O point sets bit 31 and
 * packs group, base, slot and channel into bits 24, 16, 8 and 0 instead); an array element adds
 * its column in bits 48 to 63 and its row in bits 40 to 47. An SRAM address is a bank index in
 * its upper bits and a 16-bit offset within the bank.
 */
package unnamed;

public class SramAddress {

    private static final long NUMBER_BITS = 0xFFFFFFFFL;

    private SramAddress() {
    }

    /** The SRAM page the id lies on. */
    public static int getPage(long systemId) {
        return (int) (systemId >>> 32 & 0xFF);
    }

    /** The address of the id within its page. */
    public static long getAddress(long systemId) {
        return systemId & NUMBER_BITS;
    }

    /** The memory block the id lies in. */
    public static int getBlock(long systemId) {
        return getPage(systemId);
    }

    /** The index of the id within its block. */
    public static int getIndex(long systemId) {
        return (int) (systemId & 0x7FFFFFFFL);
    }

    /** The index of the memory bank of an SRAM address. */
    public static int getBlockIndex(long sramAddress) {
        return (int) (sramAddress >>> 16);
    }

    /** The offset of an SRAM address within its bank. */
    public static int getOffset(long sramAddress) {
        return (int) (sramAddress & 0xFFFF);
    }

    /** The system id of the element at indexes (column, row) of the array with baseId. */
    public static long elementId(long baseId, int[] indexes) {
        long column = indexes.length > 0 ? indexes[0] & 0xFFFF : 0;
        long row = indexes.length > 1 ? indexes[1] & 0xFF : 0;
        return (baseId & 0xFFFFFFFFFFL) | column << 48 | row << 40;
    }

    /** The number of slots the ids up to and including systemId take: its number within its type. */
    public static int slotCount(long systemId) {
        return getIndex(systemId);
    }

    /** The number of memory units the ids up to and including systemId take. */
    public static int toUnitCount(long systemId) {
        return getIndex(systemId);
    }
}
