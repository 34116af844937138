/*
 * Adds a configured pause to PollingWorker's loop by sleeping for a cycle time that is read once,
 * at construction.
 */
package unnamed;

import com.renlalio.core.comm.CommDispatcher;

/**
 * This class must be extended by other classes for implementation
 * of poll.
 */
public class PollCycleWorker extends PollingWorker {

    private int pollCycle;

    /**
     * Empty constructor for setter and factory injection.
     */
    public PollCycleWorker() {
    }

    /**
     * Constructor for setter injection.
     * @param comm assigns <b>CommDispatcher</b> instance.
     * @param owner assigns caller object.
     * @param monitor assigns <b>NotifyTarget</b> instance.
     * @param name name of the worker thread.
     */
    public PollCycleWorker(CommDispatcher comm, Object owner,
            NotifyTarget monitor, String name) {
        super(comm, owner, monitor, name);
        // Only this constructor reads the setting; the empty constructor leaves the cycle at 0,
        // and pausePoll then sleeps for zero milliseconds.
        this.pollCycle = readPollCycle();
    }

    public int getPollCycle() {
        return this.pollCycle;
    }

    /**
     * Pause polling between successive transfers.
     */
    @Override
    public void pausePoll() {
        // Suspend thread.
        try {
            // An interrupt only cuts the current pause short, and the caller's loop carries on.
            Thread.sleep(this.pollCycle);
        } catch (InterruptedException e1) {
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    /**
     * @return time to wait between successive request.
     */
    private int readPollCycle() {
        int pollCycle = Config.getInt(
                "core/conf/AdcPlcComm", "POLL_CYCLE_TIME");
        // A zero or negative setting, for example -5, becomes 250 milliseconds.
        if (pollCycle <= 0) {
            pollCycle = 250;
        }
        return pollCycle;
    }
}
