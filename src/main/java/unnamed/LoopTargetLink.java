/*
 * Compiled link to the target of a loop or of a rung's enable input: it makes an enable input
 * available where the loop body or the rung reads it. A link inside the current scan is
 * internal; FOR instructions link their body's enable with their own.
 */
package unnamed;

public class LoopTargetLink extends AbstractInstruction {
    private InstructionOperand state = null;
    private EnableInput source = null;
    private EnableInput target = null;

    /** A link from a rung to the input it resolves. */
    public LoopTargetLink(ProjectCompiler compiler) {
        super(compiler, "LOOPTARGET");
    }

    /** A FOR body link: operand carries the loop state from enable to bodyEnable. */
    public LoopTargetLink(ProjectCompiler compiler, InstructionOperand operand, EnableInput enable,
            EnableInput bodyEnable) {
        super(compiler, "LOOPTARGET");
        this.state = operand;
        this.source = enable;
        this.target = bodyEnable;
    }

    /** The input to read in place of input: a task register the link copies input into. */
    public EnableInput resolve(EnableInput input) {
        source = input;
        target = new InstructionOperand(getCompiler().getMainTaskRegs(), 2);
        return target;
    }

    /** Whether the target lies in the scan being compiled: no subtask scan area is active. */
    public boolean isInternal() {
        return getCompiler().getScanArea().getCurrentScanId() == null;
    }

    /** Command code, length, loop state, source and target. */
    @Override
    public int getLength() {
        return 5;
    }

    /** The layout, chosen here, as getLength lists it; operands as their addresses. */
    @Override
    public void writeTo(IntegerHexList output) {
        output.addItem(getHelperFactory().getCode(getInstructionKey()));
        output.addItem(Integer.valueOf(getLength()));
        output.addItem(Integer.valueOf(addressOf(state)));
        output.addItem(Integer.valueOf(addressOf(source)));
        output.addItem(Integer.valueOf(addressOf(target)));
    }
}
