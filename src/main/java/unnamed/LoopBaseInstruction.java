/*
 * Compiled loop-closing instruction (NEXT): it carries the name of the loop it closes and its
 * enable input, and is laid out after the loop body.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class LoopBaseInstruction extends ElementInstruction {
    private final String loopName;

    public LoopBaseInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, String loopName,
            EnableInput enable) {
        super(compiler, name, instruction, enable);
        this.loopName = loopName;
    }

    public String getLoopName() {
        return loopName;
    }
}
