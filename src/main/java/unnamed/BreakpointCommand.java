/*
 * Debug commands of the ladder editor sent to the PLC: stop, single step, run one scan, run to a
 * breakpoint, clear all breakpoints, show them, go to the rung being executed, and whether outputs
 * are executed while stepping (shared by all commands). The commands run through the scan session
 * of the PLC link, opened with the compiled project when a command is first made (Debug Program
 * makes one before the CPU enters debug mode, where the project can no longer be compiled); its
 * poll results say whether the CPU still runs or stands halted, and at which rung: that rung is
 * its task's program counter, where the ladder views then move. A single step runs the scan range
 * from that rung to the next one in the compiled code, a run to a breakpoint to the next breakpoint.
 * Show breakpoints lists them in the breakpoint viewer.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.List;

public class BreakpointCommand implements ScanResultHandler {

    // Action codes of the scan debug commands (CommandRequestBuilder)
    private static final int CLEAR_BREAKPOINT = 3;
    private static final int STOP = 5;
    private static final int STATUS = 7;
    private static final int ONE_SCAN = 9;
    private static final int SCAN_RANGE = 11;

    /** PLC state of a CPU in debug mode. */
    private static final int DEBUG_STATE = 2;

    private static boolean execOutputs;

    /** Whether the CPU runs a debug command (not yet halted at a breakpoint or step). */
    private static volatile boolean active;

    /** The rung where the CPU last stood halted; null before a poll named one. */
    private static volatile Breakpoint halted;

    /**
     * Whether the CPU runs a debug command; false once it stands halted at a breakpoint or step.
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * Opens the scan session of the connected PLC, if it is not open yet. Made before the CPU is
     * put in debug mode (Debug Program), it opens a new session with the project as compiled now
     * (a transfer since the last one changed the code's addresses), which the CPU starts with no
     * breakpoint set and not halted.
     */
    public BreakpointCommand() {
        AdcProjectLink link = PlcManager.getProjectLink();
        AdcProject project = ProjectManager.getProject();
        if (link != null && PlcManager.getPlcStateOrInit() != DEBUG_STATE && project != null) {
            ScanSessionManager.getInstance(OperationMessageQueue.getInstance()).clear();
            halted = null;
            for (AdcTask task : project.getTasks()) {
                task.getBreakPoints().clear();
                task.setProgramCounter(-1);
            }
            gotoCurrentRung();
        }
        if (link != null) {
            openSession(link);
        }
    }

    public boolean getExecOutputs() {
        return execOutputs;
    }

    public void setExecOutputs(boolean execOutputs) {
        BreakpointCommand.execOutputs = execOutputs;
    }

    /**
     * Sends the request over the link, opening the link's scan session with the compiled project
     * first; the result code, 0 when the PLC took it.
     */
    public int send(AdcProjectLink link, BreakpointRequest request) {
        if (!openSession(link)) {
            return 1;
        }
        return ScanSessionManager.getInstance(OperationMessageQueue.getInstance()).execute(link, request);
    }

    /** Opens the link's scan session with the compiled project unless it is open; false on failure. */
    private boolean openSession(AdcProjectLink link) {
        ScanSessionManager sessions = ScanSessionManager.getInstance(OperationMessageQueue.getInstance());
        String plcId = ConnectionInfo.getPlcId(link);
        if (plcId != null && !sessions.getCompiledCache().containsKey(plcId)) {
            // Online mode (9): the compile's edits leave the project's saved and transferred state.
            CompileContext compiled = new ProjectCompileRunner().compileProject(ProjectManager.getProject(), 9, false);
            return compiled != null && sessions.submitScan(link, compiled, this) == 0;
        }
        return true;
    }

    public void stop() {
        send(new BreakpointRequest(STOP));
    }

    /** Runs the CPU on from the rung where it stands to the next rung of the compiled code. */
    public void singleStep() {
        CompileContext compiled = compiled();
        Breakpoint next = compiled == null ? null : compiled.getRungAfter(halted == null ? -1 : compiled.getAddress(halted));
        send(new BreakpointRequest(SCAN_RANGE, new Breakpoint[] { halted, next }, execOutputs));
    }

    public void runOneScan() {
        send(new BreakpointRequest(ONE_SCAN, new Breakpoint[0], execOutputs));
    }

    /**
     * Runs the CPU on from the rung where it stands to the next of the breakpoints set in the
     * project's tasks, in the order of the compiled code (the first one again in the next scan).
     */
    public void runToBreakpoint() {
        CompileContext compiled = compiled();
        AdcProject project = ProjectManager.getProject();
        Breakpoint next = null;
        long nextOrder = Long.MAX_VALUE;
        if (compiled != null && project != null) {
            int from = halted == null ? -1 : compiled.getAddress(halted);
            for (AdcTask task : project.getTasks()) {
                for (Breakpoint breakpoint : task.getBreakPoints().values()) {
                    // those ahead of where the CPU stands first, then those of the next scan
                    long order = (compiled.getAddress(breakpoint) > from ? 0 : 1L << 32) + compiled.getAddress(breakpoint);
                    if (order < nextOrder) {
                        nextOrder = order;
                        next = breakpoint;
                    }
                }
            }
        }
        send(new BreakpointRequest(SCAN_RANGE, new Breakpoint[] { halted, next }, execOutputs));
    }

    /** The compiled project of the connected PLC's scan session; null when there is none. */
    private static CompileContext compiled() {
        AdcProjectLink link = PlcManager.getProjectLink();
        return link == null ? null
                : (CompileContext) ScanSessionManager.getInstance(OperationMessageQueue.getInstance()).getCompiledCache().get(ConnectionInfo.getPlcId(link));
    }

    public void clearAllBreakpoints() {
        AdcProject project = ProjectManager.getProject();
        if (project != null) {
            for (AdcTask task : project.getTasks()) {
                for (Breakpoint breakpoint : task.getBreakPoints().values()) {
                    send(new BreakpointRequest(CLEAR_BREAKPOINT, new Breakpoint[] { breakpoint }));
                }
                task.getBreakPoints().clear();
            }
        }
        gotoCurrentRung();
    }

    /** Lists the breakpoints of the project's tasks, each to be shown in its task. */
    public void showBreakpoints() {
        new BreakpointViewer().show();
    }

    /** Moves the ladder views to the rung the CPU executes, its task's view in front. */
    public void gotoCurrentRung() {
        AdcProject project = ProjectManager.getProject();
        AdcTask task = project == null || halted == null ? null : project.findTask(halted.getTaskName());
        if (task != null) {
            ProjectManager.setCurrentTask(task);
        }
        EventBus.post(new ProjectEvents.ComponentEvent2(this, ProjectEvents.ComponentEvent2.ComponentType.DEBUG));
    }

    /**
     * Reads the debug state from the PLC again.
     */
    public void refresh() {
        send(new BreakpointRequest(STATUS, new Breakpoint[0], execOutputs));
    }

    /**
     * A poll result: a finished action (status 0) leaves the CPU halted at the rung the reply
     * names, which becomes its task's program counter (the other tasks have none).
     */
    @Override
    public void onScanResult(AdcProjectLink link, ScanResult result) {
        active = result.getStatusCode() != 0;
        AdcProject project = ProjectManager.getProject();
        if (!active && result.getLocation() != null && project != null) {
            halted = result.getLocation();
            for (AdcTask task : project.getTasks()) {
                List<? extends RllRung> rows = task.getTaskName().equals(halted.getTaskName()) && task.getProgram() != null
                        ? task.getProgram().getRungs() : List.of();
                int counter = -1;
                for (int row = 0; row < rows.size(); row++) {
                    if (rows.get(row).getRungNumber() == halted.getRungNumber() && rows.get(row).getSubRungNumber() == halted.getSubRungNumber()) {
                        counter = row;
                    }
                }
                task.setProgramCounter(counter);
            }
        }
        gotoCurrentRung();
    }

    private void send(BreakpointRequest request) {
        AdcProjectLink link = PlcManager.getProjectLink();
        if (link != null) {
            send(link, request);
        }
    }
}
