/*
 * Compiled link to the target of a loop or of a rung's enable input: it makes an enable input
 * available where the loop body or the rung reads it. A link inside the current scan is
 * internal; FOR instructions link their body's enable with their own.
 */
package unnamed;

public class LoopTargetLink extends AbstractInstruction {

    /** A link from a rung to the input it resolves. */
    public LoopTargetLink(ProjectCompiler compiler) {
        super(compiler, "LOOPTARGET");
    }

    /** A FOR body link: operand carries the loop state from enable to bodyEnable. */
    public LoopTargetLink(ProjectCompiler compiler, InstructionOperand operand, EnableInput enable,
            EnableInput bodyEnable) {
        super(compiler, "LOOPTARGET");
        throw new UnsupportedOperationException("gap");
    }

    /** The input to read in place of input. */
    public EnableInput resolve(EnableInput input) {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether the target lies in the scan being compiled. */
    public boolean isInternal() {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public int getLength() {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public void writeTo(IntegerHexList output) {
        throw new UnsupportedOperationException("gap");
    }
}
