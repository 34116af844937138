/*
 * Holds a settable dispatcher for subclasses. When run on a thread, it spins until that thread is
 * interrupted and then clears its references through reset.
 */
package unnamed;

import com.renlalio.core.comm.CommDispatcher;

/**
 * Base class holding a dispatcher reference.
 * This class can run on its own thread.
 */
public class BaseWorker implements Runnable {

    // Thread to run.
    private Thread thread = null;

    // CommDispatcher instance to hold.
    private CommDispatcher comm = null;

    // Delay for successive transfer.
    protected int pollDelay = 1;

    protected Object data = null;

    // Lock required for thread's wait/notify operations.
    protected Object lock = new Object();

    /**
     * Constructor for internal and extending classes.
     */
    protected BaseWorker() {
    }

    /**
     * @return assigned instance of CommDispatcher.
     */
    public CommDispatcher getComm() {
        return comm;
    }

    /**
     * Assign specified instance of CommDispatcher to internal variable.
     * @param comm CommDispatcher instance.
     */
    public void setComm(CommDispatcher comm) {
        this.comm = comm;
    }

    /**
     * Wait until the running thread is interrupted, then reset.
     */
    @Override
    public void run() {
        // Thread.interrupted checks and clears the flag on each pass, and the loop ends on the
        // first pass that finds it set; until then the loop keeps a CPU core busy.
        do {
            // Busy-wait until the thread is interrupted.
        } while (!Thread.interrupted());
        // Subclasses override reset, so this call also clears their state, such as LinkManager's
        // tables.
        reset();
    }

    /**
     * Reset object.
     */
    public void reset() {
        this.comm = null;
        this.thread = null;
    }
}
