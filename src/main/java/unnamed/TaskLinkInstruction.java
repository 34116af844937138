/*
 * Compiled task-link instruction (RTN and jumps): it jumps to positions computed from the
 * program's breakpoint list for each of its source instructions.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class TaskLinkInstruction extends ElementInstruction {
    private final Vector<AbstractInstruction> sourceInstructions = new Vector<AbstractInstruction>();

    public TaskLinkInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable) {
        super(compiler, name, instruction, enable);
    }

    /** The instructions whose positions this link jumps back to. */
    public Vector<AbstractInstruction> getSourceInstructions() {
        return sourceInstructions;
    }

    public void addSourceInstruction(AbstractInstruction source) {
        sourceInstructions.add(source);
    }

    /** The code positions of the jump targets, taken from the breakpoint positions map. */
    public abstract Vector<Integer> computeTargets(List<Breakpoint> prgBreakPoints, Map<Breakpoint, Integer> map);
}
