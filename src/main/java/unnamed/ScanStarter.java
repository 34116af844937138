/*
 * Starts a scan session on a PLC: sends the compiled scan of the compile context over the
 * dispatcher to the CPU at link.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;

public class ScanStarter {

    /** Starts the scan; returns 0 when the request was sent, another value on failure. */
    public int start(CommDispatcher dispatcher, AdcProjectLink link, CompileContext compiled) {
        throw new UnsupportedOperationException("gap");
    }
}
