/*
 * A debug request for the PLC: the action code, an option flag and the breakpoints it is about.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BreakpointRequest {

    private final int action;
    private final boolean option;
    private final List<Breakpoint> operands = new ArrayList<>();

    public BreakpointRequest(int action) {
        this(action, new Breakpoint[0]);
    }

    public BreakpointRequest(int action, Breakpoint[] breakpoints) {
        this(action, breakpoints, false);
    }

    /** A request whose option says whether the outputs are executed while the CPU is stepped. */
    public BreakpointRequest(int action, Breakpoint[] breakpoints, boolean option) {
        this.action = action;
        this.option = option;
        operands.addAll(Arrays.asList(breakpoints));
    }

    public int getAction() {
        return action;
    }

    public boolean getOption() {
        return option;
    }

    public Breakpoint getOperand(int index) {
        return operands.get(index);
    }

    public List<Breakpoint> getOperands() {
        return operands;
    }
}
