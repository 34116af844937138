/*
 * Online debug commands: stop, run one scan, single step, breakpoints.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

public class BreakpointCommand {
    private boolean execOutputs;

    public BreakpointCommand() {
    }

    public Object clearAllBreakpoints() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getExecOutputs() {
        return execOutputs;
    }

    public Object gotoCurrentRung() {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isActive() {
        throw new UnsupportedOperationException("gap");
    }

    public Object refresh() {
        throw new UnsupportedOperationException("gap");
    }

    public Object runOneScan() {
        throw new UnsupportedOperationException("gap");
    }

    public Object runToBreakpoint() {
        throw new UnsupportedOperationException("gap");
    }

    public void send(AdcProjectLink adcProjectLink, BreakpointRequest breakpointRequest) {
        throw new UnsupportedOperationException("gap");
    }

    public void setExecOutputs(boolean execOutputs) {
        this.execOutputs = execOutputs;
    }

    public Object showBreakpoints() {
        throw new UnsupportedOperationException("gap");
    }

    public Object singleStep() {
        throw new UnsupportedOperationException("gap");
    }

    public Object stop() {
        throw new UnsupportedOperationException("gap");
    }
}
