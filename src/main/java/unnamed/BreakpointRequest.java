/*
 * A debug request for the PLC: the action code, an option flag and the breakpoints it is about.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BreakpointRequest {

    private final int action;
    private final boolean option = false;
    private final List<Breakpoint> operands = new ArrayList<>();

    public BreakpointRequest(int action) {
        this.action = action;
    }

    public BreakpointRequest(int action, Breakpoint[] breakpoints) {
        this(action);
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
