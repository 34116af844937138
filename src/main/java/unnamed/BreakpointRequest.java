/*
 * Debug request sent to the PLC: action, option and breakpoint operands.
 */
package unnamed;

import java.util.List;

public class BreakpointRequest {
    public BreakpointRequest() {
    }

    public BreakpointRequest(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public BreakpointRequest(int value, Breakpoint[] breakpoints) {
        throw new UnsupportedOperationException("gap");
    }

    public void getAction() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getOperand(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getOperands() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getOption() {
        throw new UnsupportedOperationException("gap");
    }
}
