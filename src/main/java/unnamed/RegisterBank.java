/*
 * A bank of compiler registers (constants "C", statics "S", array elements "A", task registers
 * "R" and the banks of subtasks), named by its prefix. After compiling, the banks are laid out
 * back to back in memory: each assigns addresses to its registers from a start address and gives
 * back the address after its last register. A bit register (size code 2) takes one byte, any
 * other register a 4-byte word on a 4-byte boundary; this layout was chosen here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegisterBank {

    private final ProjectCompiler compiler;
    private final String prefix;
    private final boolean shared;
    private final List<InstructionOperand> registers = new ArrayList<InstructionOperand>();
    /** After compact: each register of a shared bank to the register whose slot it shares. */
    private final Map<InstructionOperand, InstructionOperand> sharedSlots = new LinkedHashMap<InstructionOperand, InstructionOperand>();

    public RegisterBank(ProjectCompiler compiler, String prefix) {
        this(compiler, prefix, false);
    }

    /** @param shared whether registers of equal value share one slot (constant banks) */
    public RegisterBank(ProjectCompiler compiler, String prefix, boolean shared) {
        this.compiler = compiler;
        this.prefix = prefix;
        this.shared = shared;
    }

    /** Adds a register to the bank; InstructionOperand calls it when it is made. */
    void add(InstructionOperand register) {
        registers.add(register);
    }

    public List<InstructionOperand> getRegisters() {
        return registers;
    }

    /** Frees all registers of the bank. */
    public void reset() {
        registers.clear();
        sharedSlots.clear();
    }

    /** Merges registers of equal value. */
    public void compact() {
        if (!shared) {
            return;
        }
        Map<String, InstructionOperand> byValue = new LinkedHashMap<String, InstructionOperand>();
        for (InstructionOperand register : registers) {
            String key = register.getSize() + ":" + register.getValue();
            InstructionOperand first = byValue.putIfAbsent(key, register);
            sharedSlots.put(register, first == null ? register : first);
        }
    }

    /** Gives the registers addresses from address on; returns the address after the last one. */
    public long assignAddresses(long address) {
        for (InstructionOperand register : registers) {
            InstructionOperand slot = sharedSlots.getOrDefault(register, register);
            if (slot != register) {
                register.setAddress(slot.getAddress());
                continue;
            }
            if (register.getSize() != 2) {
                address = (address + 3) & ~3L;
            }
            register.setAddress(address);
            address += register.getSize() == 2 ? 1 : 4;
        }
        return (address + 3) & ~3L;
    }

    /** Prints the registers with their addresses to standard output. */
    public void dump() {
        for (int i = 0; i < registers.size(); i++) {
            InstructionOperand register = registers.get(i);
            System.out.println(prefix + i + "\t" + IntegerHexList.toHexLong(register.getAddress())
                    + (register.getValue() == null ? "" : "\t" + register.getValue()));
        }
    }
}
