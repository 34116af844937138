/*
 * Repeatedly queues one memory read of the link's result tag on its own thread and passes each
 * decoded value to a ResultCallback. run builds the request once, queues it whenever it is not
 * already in the queue, sleeps for the poll cycle, and stops when interrupted or when the CPU
 * connection is lost. handleReply reads a four-byte integer from the reply and stops polling as
 * soon as that code is anything other than 1. stop interrupts the thread from outside, as
 * LinkOperation.stopTransfer does.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class sends a memory read request at regular intervals
 * and reports the read result to its callback.
 * This runs on its own thread.
 */
public class MemoryPoller implements ReplyHandler, Runnable {

    private Thread thread;
    private CommDispatcher comm;
    private Object owner;
    private LinkState tagSource;
    private ProjectCompiler converter;
    private ResultCallback callback;
    /**
     * Used only by the empty constructor; the full constructor reads the configured value.
     */
    private int pollCycle = 250;

    public MemoryPoller() {
    }

    public MemoryPoller(CommDispatcher comm, Object owner, 
            LinkState state, ProjectCompiler converter, ResultCallback callback) {
        // Read poll cycle time.
        this.pollCycle = readPollCycle();
        
        this.comm = comm;
        // Passed back as the first argument of every callback; LinkOperation hands in itself here.
        this.owner = owner;
        this.tagSource = state;
        this.converter = converter;
        this.callback = callback;
        // The thread is created here but not started; start launches it.
        this.thread = new Thread(this);
    }

    /**
     * @return assigned instance of poll thread.
     */
    public Thread getThread() {
        return thread;
    }

    /**
     * Start polling on a separate thread.
     */
    public void start() {
        getThread().start();
    }

    /**
     * Has the main loop.
     */    
    @Override
    public void run() {
        if (this.comm == null) {
            reset();
            return;
        }

        // Get MessageQueue reference.
        Channel msgQ = this.comm.getChannel();
        // Built once; if the state has no result tag, the request is null.
        Request request = buildRequest();

        // Reads the interrupt flag without clearing it; it is set by stop, and handleReply calls
        // stop once the code is not 1.
        while (!thread.isInterrupted()) {
            // Send request.
            sendRequest(msgQ, request);

            // Add delay.
            try {
                Thread.sleep(pollCycle);
            } catch (InterruptedException e1) {
                // Sleep clears the interrupt flag when it throws, so the flag is set again here
                // for the loop condition to see.
                this.thread.interrupt();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Get connection status.
            if (!OnlineState.isOnline()) {
                break;
            }
        }

        // reset sets the thread to null, so a stop that arrives after this does nothing.
        reset();
    }

    /**
     * Set class's core thread's interrupt status.
     */
    public void stop() {
        if (this.thread != null) {
            this.thread.interrupt();
        }
    }

    /**
     * Reset member variables to initial state.
     */
    public void reset() {
        this.comm = null;
        this.owner = null;
        this.callback = null;
        this.thread = null;
    }

    /**
     * Send request to queue unless it is already queued.
     */
    private void sendRequest(Channel msgQ, Request request) {
        // Skipping a request that is still queued keeps at most one pending read, even when
        // replies are slower than the poll cycle.
        if (!msgQ.contains(request)) {
            msgQ.send(request);
        }
    }

    /**
     * Create, configure and return Request instance.
     */
    public Request buildRequest() {
        Request request = null;
        AdcAbstractTag tag = this.tagSource.getResultTag();
        if (tag != null) {
            int address = this.converter.getTagAddress(tag);
            // Create request for reading tag value.
            request = buildReadRequest(address);
        }

        return request;
    }

    /**
     * @return Request reading current tag's value.
     */
    private Request buildReadRequest(int address) {

        Request request = new Request();
        request.setTarget(this.owner);
        request.setCommand(SystemCommand.TRANSFER_MEMORY_DATA);

        Vector requestDetails = new Vector();
        // Read layout: a leading 1, where the write tasks use 0, then the address and a length of
        // 4.
        requestDetails.add(new Integer(1));
        requestDetails.add(new Integer(address));
        requestDetails.add(new Integer(4));

        request.setData(requestDetails);
        request.setReplyHandler(this);
        return request;
    }

    /**
     * Handles the read reply and notifies the callback.
     */
    @Override
    public void handleReply(Object source, Reply msg) {
        // Check that result is successful or not.
        if (msg.getStatus() == 0) {
            int errorCode = 0;
            Vector valueList = (Vector) msg.getData();
            // Element 2 is the byte count and element 3 holds the bytes; with a count of 0 the
            // code stays 0.
            Integer nSize = (Integer) valueList.get(2);
            if (nSize.intValue() > 0) {
                byte[] theBytes = (byte[]) valueList.get(3);
                // The code is taken from the bytes starting at offset 0 through BitPacker.readInt.
                errorCode = BitPacker.readInt(theBytes, 0);
            }
            
            SystemResult result = 
                    new SystemResult(errorCode);
            // Notify listener.
            if (this.callback != null) {
                // Called for every successful reply, including those that keep polling.
                this.callback.onResult(this.owner, result);
            }
            // Example: code 1 keeps polling, while 0 or any other value stops it after the
            // callback; a reply with a nonzero return code does neither.
            if (errorCode != 1) {
                stop();
            }
        }
    }
    
    private int readPollCycle() {
        int pollCycle = Config.getInt(
                "core/conf/AdcPlcComm", "POLL_CYCLE_TIME");
        // A zero or negative setting falls back to 250 milliseconds, the same rule PollCycleWorker
        // uses.
        if (pollCycle <= 0) {
            pollCycle = 250;
        }
        
        return pollCycle;
    }
}
