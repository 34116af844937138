/*
 * A bank of compiler registers (constants "C", statics "S", array elements "A", task registers
 * "R" and the banks of subtasks), named by its prefix. After compiling, the banks are laid out
 * back to back in memory: each assigns addresses to its registers from a start address and gives
 * back the address after its last register.
 */
package unnamed;

public class RegisterBank {

    private final ProjectCompiler compiler;
    private final String prefix;
    private final boolean shared;

    public RegisterBank(ProjectCompiler compiler, String prefix) {
        this(compiler, prefix, false);
    }

    /** @param shared whether registers of equal value share one slot (constant banks) */
    public RegisterBank(ProjectCompiler compiler, String prefix, boolean shared) {
        this.compiler = compiler;
        this.prefix = prefix;
        this.shared = shared;
    }

    /** Frees all registers of the bank. */
    public void reset() {
        throw new UnsupportedOperationException("gap");
    }

    /** Merges registers of equal value. */
    public void compact() {
        throw new UnsupportedOperationException("gap");
    }

    /** Gives the registers addresses from address on; returns the address after the last one. */
    public long assignAddresses(long address) {
        throw new UnsupportedOperationException("gap");
    }

    /** Prints the registers with their addresses to standard output. */
    public void dump() {
        throw new UnsupportedOperationException("gap");
    }
}
