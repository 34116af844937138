/*
 * Compiled OR of enable inputs into an output register: the parallel branches of a rung meet
 * here. It holds a limited number of inputs; when full, the compiler chains a new OR statement
 * whose first input is this one's output. setOperands gives the two operands of a one-input OR.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OrStatement extends RungResult {
    /** Most inputs one OR statement takes. */
    public static final int MAX_INPUTS = 8;

    private final EnableInput output;
    private final List<EnableInput> inputs = new ArrayList<EnableInput>();
    private EnableInput firstOperand = null;
    private EnableInput secondOperand = null;

    public OrStatement(ProjectCompiler compiler, EnableInput output) {
        super(compiler, "OR");
        this.output = output;
    }

    public EnableInput getOutput() {
        return output;
    }

    public List<EnableInput> getInputs() {
        return inputs;
    }

    @Override
    public void addInput(EnableInput input) {
        inputs.add(input);
    }

    @Override
    public boolean isFull() {
        return inputs.size() >= MAX_INPUTS;
    }

    public void setOperands(EnableInput first, EnableInput second) {
        this.firstOperand = first;
        this.secondOperand = second;
    }

    public EnableInput getFirstOperand() {
        return firstOperand;
    }

    public EnableInput getSecondOperand() {
        return secondOperand;
    }

    /** Command code, length, input count and output, then the inputs and the two operands if set. */
    @Override
    public int getLength() {
        return 4 + inputs.size() + (firstOperand == null ? 0 : 2);
    }

    /** The layout, chosen here, as getLength lists it; each operand is written as its address. */
    @Override
    public void writeTo(IntegerHexList output) {
        output.addItem(getHelperFactory().getCode(getInstructionKey()));
        output.addItem(Integer.valueOf(getLength()));
        output.addItem(Integer.valueOf(inputs.size()));
        output.addItem(Integer.valueOf(addressOf(this.output)));
        for (EnableInput input : inputs) {
            output.addItem(Integer.valueOf(addressOf(input)));
        }
        if (firstOperand != null) {
            output.addItem(Integer.valueOf(addressOf(firstOperand)));
            output.addItem(Integer.valueOf(addressOf(secondOperand)));
        }
    }
}
