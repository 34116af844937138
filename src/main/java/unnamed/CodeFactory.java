/*
 * Makes the compiled form of a ladder instruction for the project compiler: a statement for an
 * instruction that computes its result before the rung is evaluated, or an input (an enable
 * source) for the others. The instruction-to-compiled-class table rests on the compiled
 * instruction classes, not yet written.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class CodeFactory {

    /** The statement that computes the instruction's result into the given enable source. */
    public Object createStatement(ProjectCompiler compiler, AdcInstruction instruction, EnableInput result) {
        throw new UnsupportedOperationException("gap");
    }

    /** The enable source the instruction stands for. */
    public Object createInput(ProjectCompiler compiler, AdcInstruction instruction) {
        throw new UnsupportedOperationException("gap");
    }
}
