/*
 * Base of the managers of PLC sessions: holds the dispatcher that carries their messages to the
 * PLC; release lets go of it.
 */
package unnamed;

import com.renlalio.core.comm.CommDispatcher;

public abstract class BaseManager {

    private CommDispatcher dispatcher;

    protected BaseManager() {
    }

    public CommDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(CommDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Lets go of the dispatcher; subclasses also drop their own state. */
    public void release() {
        dispatcher = null;
    }
}
