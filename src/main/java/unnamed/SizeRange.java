/*
 * Address and size of a compiled data section of a module (its write section).
 */
package unnamed;

public class SizeRange {

    private final int address;
    private final int size;

    public SizeRange(int address, int size) {
        this.address = address;
        this.size = size;
    }

    public int getAddress() {
        return address;
    }

    public int getSize() {
        return size;
    }
}
