/*
 * Compiled setup block (SETMOD, SETNETMOD) of a Modbus or network instruction. Its parameters
 * are read from the ladder instruction by getter name (invokeGetter), so one block serves every
 * instruction that has those getters.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.lang.reflect.Method;

public abstract class ModuleInstruction extends CommandInstruction {

    public ModuleInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction) {
        super(compiler, name, instruction);
    }

    /**
     * Calls the named no-argument getter on the ladder instruction; gives the default when the
     * instruction has no such getter or the call fails.
     */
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
