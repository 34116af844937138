/*
 * A range of addresses: either the allowed bounds of an address typed by the user (setMin,
 * setMax, verify of a number or of a number field), or a block of memory given by its start address and size.
 */
package unnamed;

public class AddressRange {

    private int min;
    private int max = Integer.MAX_VALUE;

    public AddressRange() {
    }

    /** A block of size addresses starting at address. */
    public AddressRange(int address, int size) {
        this.min = address;
        this.max = address + size - 1;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** Whether the address lies within the range, bounds included. */
    public boolean verify(int address) {
        return address >= min && address <= max;
    }

    /**
     * Whether the number in the field lies within the range; an empty field or one without a
     * number is out of range.
     */
    public boolean verify(NumberField field) {
        Object value = field.getValue();
        return value instanceof Number && verify(((Number) value).intValue());
    }

    /** The first address. */
    public int getAddress() {
        return min;
    }

    /** The number of addresses. */
    public int getSize() {
        return max - min + 1;
    }
}
