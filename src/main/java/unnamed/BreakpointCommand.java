/*
 * Debug commands of the ladder editor sent to the PLC: stop, single step, run one scan, run to a
 * breakpoint, clear all breakpoints, show them, go to the rung being executed, and whether outputs
 * are executed while stepping (shared by all commands).
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

public class BreakpointCommand {

    private static boolean execOutputs;

    /**
     * Whether a debug session (stopped at a breakpoint or stepping) is active.
     */
    public static boolean isActive() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getExecOutputs() {
        return execOutputs;
    }

    public void setExecOutputs(boolean execOutputs) {
        BreakpointCommand.execOutputs = execOutputs;
    }

    /**
     * Sends the request over the link.
     */
    public void send(AdcProjectLink link, BreakpointRequest request) {
        throw new UnsupportedOperationException("gap");
    }

    public void stop() {
        throw new UnsupportedOperationException("gap");
    }

    public void singleStep() {
        throw new UnsupportedOperationException("gap");
    }

    public void runOneScan() {
        throw new UnsupportedOperationException("gap");
    }

    public void runToBreakpoint() {
        throw new UnsupportedOperationException("gap");
    }

    public void clearAllBreakpoints() {
        throw new UnsupportedOperationException("gap");
    }

    public void showBreakpoints() {
        throw new UnsupportedOperationException("gap");
    }

    public void gotoCurrentRung() {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Reads the debug state from the PLC again.
     */
    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }
}
