/*
 * Compiled setup block (SETMOD, SETNETMOD) of a Modbus or network instruction. Its parameters
 * are read from the ladder instruction by getter name (invokeGetter), so one block serves every
 * instruction that has those getters.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.lang.reflect.Method;

public abstract class ModuleInstruction extends CommandInstruction {
    /** Transfer layouts, from the instruction's sequential option. */
    private static final int LAYOUT_ARRAY = 0;
    private static final int LAYOUT_TAG_LIST = 1;
    private static final int LAYOUT_STRING = 2;

    private boolean readOperation = true;
    private boolean portOptionZero = true;
    private boolean loadBlock = true;
    private boolean finished = false;

    public ModuleInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction) {
        super(compiler, name, instruction);
    }

    /**
     * Calls the named no-argument getter on the ladder instruction; gives the default when the
     * instruction has no such getter or the call fails.
     */
    private int getLayout() {
        return ((Integer) invokeGetter("getSequentialOpt", Integer.valueOf(LAYOUT_ARRAY))).intValue();
    }

    /** Whether the instruction transfers an array range. */
    public boolean isArray() {
        return getLayout() == LAYOUT_ARRAY;
    }

    /** Whether the instruction transfers a list of single tags. */
    public boolean isTagList() {
        return getLayout() == LAYOUT_TAG_LIST;
    }

    /** Whether the instruction transfers a string. */
    public boolean isString() {
        return getLayout() == LAYOUT_STRING;
    }

    /** Leaves the starter slot of the parameter block empty. */
    public void skipStarter(int slot) {
        reserveOperand(slot);
    }

    /** The block sets up a read operation. */
    public void selectReadOpCode() {
        readOperation = true;
    }

    /** The block sets up a write operation. */
    public void selectWriteOpCode() {
        readOperation = false;
    }

    public boolean isReadOperation() {
        return readOperation;
    }

    /** The instruction uses the port of port option 0 (Ethernet). */
    public void usePortOptionZero() {
        portOptionZero = true;
    }

    /** The instruction uses the port of a non-zero port option (serial). */
    public void usePortOptionNonZero() {
        portOptionZero = false;
    }

    public boolean isPortOptionZero() {
        return portOptionZero;
    }

    /** The network block loads remote data into this project. */
    public void setLoad() {
        loadBlock = true;
    }

    /** The network block stores this project's data remotely. */
    public void setStore() {
        loadBlock = false;
    }

    public boolean isLoadBlock() {
        return loadBlock;
    }

    /** Completes the block once its owner has chosen operation and port. */
    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    protected Object invokeGetter(String getterName, Object defaultValue) {
        AdcInstruction instruction = getInstruction();
        if (instruction == null) {
            return defaultValue;
        }
        try {
            Method getter = instruction.getClass().getMethod(getterName);
            Object value = getter.invoke(instruction);
            return value == null ? defaultValue : value;
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        }
    }
}
