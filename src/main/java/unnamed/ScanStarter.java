/*
 * Starts a scan session on a PLC: opens the scan debug session over the dispatcher with the CPU at
 * link, for the compiled scan of the compile context.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;

public class ScanStarter {

    /** Action code of the command that opens a scan debug session. */
    private static final int OPEN = 19;

    /** Starts the scan; returns 0 when the request was sent, another value on failure. */
    public int start(CommDispatcher dispatcher, AdcProjectLink link, CompileContext compiled) {
        return new ScanCommandRunner().sendCommand(dispatcher, link, new BreakpointRequest(OPEN), compiled);
    }
}
