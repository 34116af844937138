/*
 * Compiled setup block (SETMOD, SETNETMOD) of a Modbus or network instruction. Its parameters
 * are read from the ladder instruction by getter name (invokeGetter), so one block serves every
 * instruction that has those getters. Its first slots (layout chosen here; the blocks fill
 * theirs from slot 18) hold the operation (1 read, 2 write), the port option (0 Ethernet, 1
 * serial), load (1) or store (0), the slave's IPv4 address, TCP port and node, auto polling, the
 * polling rate and offset, skip execution and the queue-full percent.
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
        putInt(2, 1);
        putInt(3, Integer.valueOf(0).equals(invokeGetter("getPortOpt", Integer.valueOf(0))) ? 0 : 1);
        putInt(4, 1);
        putInt(5, ipv4Word((String) invokeGetter("getSlaveIpAddress", "")));
        putInt(6, (Integer) invokeGetter("getModbusTcpPort", Integer.valueOf(0)));
        putInt(7, (Integer) invokeGetter("getSlaveNodeNum", Integer.valueOf(0)));
        putInt(8, Boolean.TRUE.equals(invokeGetter("getAutoPolling", Boolean.FALSE)) ? 1 : 0);
        putInt(9, (Integer) invokeGetter("getPollingRate", Integer.valueOf(0)));
        putInt(10, (Integer) invokeGetter("getPollingOffset", Integer.valueOf(0)));
        putInt(11, Boolean.TRUE.equals(invokeGetter("getSkipExecution", Boolean.FALSE)) ? 1 : 0);
        putInt(12, (Integer) invokeGetter("getQueueFullPercent", Integer.valueOf(0)));
    }

    /** The IPv4 address as one word, its first byte highest; 0 when it is none. */
    private static int ipv4Word(String address) {
        if (!address.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return 0;
        }
        int word = 0;
        for (String part : address.trim().split("\\.")) {
            word = (word << 8) | (Integer.parseInt(part) & 0xFF);
        }
        return word;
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
        putInt(2, 1);
    }

    /** The block sets up a write operation. */
    public void selectWriteOpCode() {
        readOperation = false;
        putInt(2, 2);
    }

    public boolean isReadOperation() {
        return readOperation;
    }

    /** The instruction uses the port of port option 0 (Ethernet). */
    public void usePortOptionZero() {
        portOptionZero = true;
        putInt(3, 0);
    }

    /** The instruction uses the port of a non-zero port option (serial). */
    public void usePortOptionNonZero() {
        portOptionZero = false;
        putInt(3, 1);
    }

    public boolean isPortOptionZero() {
        return portOptionZero;
    }

    /** The network block loads remote data into this project. */
    public void setLoad() {
        loadBlock = true;
        putInt(4, 1);
    }

    /** The network block stores this project's data remotely. */
    public void setStore() {
        loadBlock = false;
        putInt(4, 0);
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
