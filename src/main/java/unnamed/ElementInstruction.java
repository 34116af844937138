/*
 * Compiled form of one ladder instruction: a statement with numbered operand slots. Slot 1 and
 * up follow a header of getHeaderSize words; each slot holds an operand (tag, register, constant
 * or enable input) with the operand category it must satisfy. The statement keeps the ladder
 * instruction it came from and the rung enable input that drives it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.TreeMap;

public abstract class ElementInstruction extends AbstractInstruction {
    private final AdcInstruction instruction;
    private final EnableInput enable;
    /** Slot number to operand (EnableInput, AdcDataOperand, Integer constant, String...). */
    private final TreeMap<Integer, Object> slots = new TreeMap<Integer, Object>();
    private int headerSize = 0;
    private int slotCount = 0;
    private boolean initRequired = true;

    public ElementInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction) {
        this(compiler, name, instruction, null);
    }

    public ElementInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable) {
        super(compiler, name);
        this.instruction = instruction;
        this.enable = enable;
    }

    /** The ladder instruction this statement was compiled from; null for setup commands. */
    public AdcInstruction getInstruction() {
        return instruction;
    }

    /** The rung enable input that drives this statement. */
    public EnableInput getEnable() {
        return enable;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    /** Reserves room for the given number of slots even when fewer are filled. */
    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public boolean isInitRequired() {
        return initRequired;
    }

    public void setInitRequired(boolean initRequired) {
        this.initRequired = initRequired;
    }

    /** The operand stored in a slot, or null. */
    public Object getSlot(int slot) {
        return slots.get(slot);
    }

    protected void putSlot(int slot, Object value) {
        slots.put(slot, value);
    }

    /** Header words plus the highest slot used or reserved. */
    @Override
    public int getLength() {
        int last = slots.isEmpty() ? 0 : slots.lastKey().intValue();
        return headerSize + Math.max(last, slotCount);
    }

    @Override
    public void writeTo(IntegerHexList output) {
        throw new UnsupportedOperationException("gap");
    }
}
