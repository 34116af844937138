/*
 * Compiler operand held in a register of a register bank: a bit or a word of the given size,
 * optionally preloaded with a value. Used for rung results, constants and the shared one, null
 * and minus-one operands.
 */
package unnamed;

public class InstructionOperand implements EnableInput {
    private final RegisterBank bank;
    private final int size;
    private final boolean shared;
    private Object value = null;
    private long address = 0;

    /** The null operand: no register. */
    public InstructionOperand() {
        this(null, 0, false);
    }

    public InstructionOperand(RegisterBank bank, int size) {
        this(bank, size, true);
    }

    public InstructionOperand(RegisterBank bank, int size, boolean shared) {
        this.bank = bank;
        this.size = size;
        this.shared = shared;
        if (bank != null) {
            bank.add(this);
        }
    }

    public RegisterBank getBank() {
        return bank;
    }

    /** Size code of the register (0 = word, 2 = bit). */
    public int getSize() {
        return size;
    }

    public boolean isShared() {
        return shared;
    }

    public Object getValue() {
        return value;
    }

    /** Preloads the register with a value. */
    public void setValue(Object value) {
        this.value = value;
    }

    /** The register's address, once its bank is laid out. */
    public long getAddress() {
        return address;
    }

    public void setAddress(long address) {
        this.address = address;
    }
}
