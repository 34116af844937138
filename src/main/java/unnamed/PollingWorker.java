/*
 * Base for workers that run on their own thread, repeatedly queue one request on the dispatcher's
 * message queue and react to the replies. start launches the thread built in the constructor. run
 * checks shouldRun, loops in runLoop until done is set, stop is called, the queue is gone or the connection is
 * lost, and then clears its references through reset. Subclasses supply createRequest, pausePoll,
 * onPollSuccess, shouldRun and shouldNotify; the defaults here send nothing and do not pause. A
 * separate lock with a notified flag lets one thread wait in waitForNotify until another thread
 * calls notifyWaiter.
 */
package unnamed;

import com.renlalio.core.comm.CommDispatcher;

/**
 * Base class for workers that send requests on their own thread.
 * All the required values must be assigned using constructor injection.
 * The worker is started by calling <b>start</b> of instance.
 * Classes extending this will have to implement <b>handleReply</b> method.
 */
public class PollingWorker implements ReplyHandler, Runnable {

    /**
     * Volatile, so a stop issued from another thread is seen by isStopped and runLoop without
     * locking.
     */
    private volatile boolean stopped = false;

    /**
     * Created only by the constructor path that takes a name; the empty constructor leaves it
     * null, and reset clears it.
     */
    private Thread thread;

    private final Object lock = new Object();
    /**
     * True means no notification is pending. notifyWaiter sets it to false, so a waiter that
     * arrives after the notify returns at once instead of blocking, and waitForNotify sets it back
     * to true afterwards.
     */
    private boolean notified = true;

    private int pollDelay = 1;
    private CommDispatcher comm;
    private Object owner;
    private NotifyTarget monitor;

    /**
     * runLoop sets this to false on entry and keeps looping until something calls setDone(true).
     */
    private volatile boolean done;

    public PollingWorker() {
    }

    public PollingWorker(CommDispatcher comm, Object owner, String name) {
        this(comm, owner, null, name);
    }

    public PollingWorker(CommDispatcher comm, Object owner,
            NotifyTarget monitor, String name) {

        this.comm = comm;
        this.owner = owner;
        this.monitor = monitor;

        this.thread = new Thread(this,
                name == null ? "Data Monitor" : name);
    }

    /**
     * @return instance of CommDispatcher
     */
    public CommDispatcher getComm() {
        return comm;
    }

    /**
     * @return owner object of this class
     */
    public Object getOwner() {
        return owner;
    }

    /**
     * @return class's object responsible of notifying listeners
     */
    public NotifyTarget getMonitor() {
        return monitor;
    }

    /**
     * @return completion status of this operation.
     */
    public boolean isDone() {
        return this.done;
    }

    /**
     * @return inverse of completion status of this operation.
     */
    public boolean isNotDone() {
        return !this.isDone();
    }

    /**
     * Sets the completion status of this operation.
     */
    public void setDone(boolean flag) {
        this.done = flag;
    }

    /**
     *  Start current thread
     */
    public void start() {
        // A Java thread can be started only once, and reset sets the thread to null, so a worker
        // cannot be started again after it has run.
        this.thread.start();
    }

    /**
     * Reset the object.
     */
    public synchronized void reset() {
        // Synchronized like stop, so stop sees either the thread or null and never a value that
        // changes between its check and its interrupt.
        this.comm = null;
        this.owner = null;
        this.thread = null;
    }

    /**
     * Runs the polling loop if a dispatcher is assigned and resets afterwards.
     */
    @Override
    public void run() {
        // With no dispatcher, or when shouldRun returns false, no request is ever sent, but reset
        // still runs.
        if (this.comm != null && shouldRun()) {
            runLoop();
        }
        reset();
    }

    /**
     * Set interrupt status of class's core thread.
     */
    public synchronized void stop() {
        this.stopped = true;
        if (this.thread != null) {
            // runLoop does not check the interrupt flag itself; it keeps going until done is set,
            // stopped is set, the queue is null or the connection check fails.
            this.thread.interrupt();
        }
    }

    /**
     * @return interrupt status of class's core thread.
     */
    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Suspend current thread.
     */
    public void waitForNotify() {
        synchronized (this.lock) {
            try {
                // Waits only while no notification is pending; if notifyWaiter already ran, the
                // method returns without waiting. An interrupt simply ends the wait.
                if (this.notified) {
                    this.lock.wait();
                }
            } catch (InterruptedException e1) {
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                // Set back to true in every case, so the next call waits again.
                this.notified = true;
            }
        }
    }

    /**
     * Resume suspended thread.
     */
    public void notifyWaiter() {
        synchronized (this.lock) {
            try {
                this.notified = false;
                this.lock.notifyAll();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void runLoop() {
        Channel msgQ = null;
        // Built once, so the same request instance is queued on every pass.
        Request request = createRequest();
        setDone(false);
        while (isNotDone() && !isStopped()) {
            // Obtain MessageQueue reference.
            msgQ = this.comm.getChannel();
            // The queue is fetched on every pass, so a dispatcher whose queue becomes null ends
            // the loop.
            if (msgQ == null) {
                break;
            }
            // Add request to queue.
            if (request != null) {
                // With the default createRequest the request is null, so the loop only pauses and
                // checks the connection.
                msgQ.send(request);
            }
            // Add delay.
            pausePoll();
            // Get connection status.
            if (!OnlineState.isOnline()) {
                break;
            }
        }
    }

    /**
     * Create and return Request instance.
     * This MUST be implemented by its extending classes.
     * @return request instance.
     */
    public Request createRequest() {
        return null;
    }

    /**
     * This MUST be implemented by its extending classes..
     * Pause polling between successive transfers.
     */
    public void pausePoll() {
    }

    /**
     * Returns the result of operation.
     * Implement this method to get notification of this class's result.
     */
    @Override
    public void handleReply(Object source, Reply msg) {
        // onPollSuccess runs only for return code 0, and only when shouldNotify agrees and a
        // monitor is set.
        if (msg.getStatus() == 0
                && shouldNotify()) {
            if (this.monitor != null) {
                onPollSuccess();
            }
        }
    }

    /**
     * This MUST be implemented by its extending classes..
     * Notify monitor object upon successful read.
     */
    public void onPollSuccess() {
    }

    /**
     * This MUST be implemented by its extending classes..
     * @return whether to run the <b>runLoop</b> method or not.
     */
    public boolean shouldRun() {
        return true;
    }

    /**
     * This MUST be implemented by its extending classes..
     * @return whether to notify this class's result to listeners or not.
     */
    public boolean shouldNotify() {
        return true;
    }
}
