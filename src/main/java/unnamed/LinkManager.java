/*
 * Keeps each link's state and its running LinkOperation under the link's key, in a single shared
 * instance obtained through getInstance. applyLinkState drives a link: state 1 stores the state
 * and runs the setup checks, and state 0 runs the stop transfer and then removes everything kept
 * for that link. startWithCallback starts result polling for a link whose state was stored earlier
 * and records the operation so that a later stop can interrupt it. Every public method
 * synchronizes on the instance, so link operations run one after another and other callers wait
 * while a step waits for the CPU.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Hashtable;

/**
 * This class is responsible for storing protocol link monitoring information.
 * Single instance of this class will be cached globally.
 */
public class LinkManager extends BaseWorker {
    
    /**
     * Keyed by link id; nothing in this class adds entries, and removeRequest drops them.
     */
    private Hashtable pendingRequests = new Hashtable();
    /**
     * Link id to LinkState; filled by applyLinkState with state 1, and read by startWithCallback
     * and the stop path.
     */
    private Hashtable linkStates = new Hashtable();
    /**
     * Link id to the LinkOperation that is polling for that link, so runStop can find it and stop
     * it.
     */
    private Hashtable operations = new Hashtable();
    
    private static LinkManager instance = null;
    
    private LinkManager() {
        super();
    }
    
    public static synchronized LinkManager 
    getInstance(CommDispatcher comm) {
        if (instance == null) {
            instance = new LinkManager();
        }
        // The dispatcher is replaced on every call, so all later operations use the last caller's
        // dispatcher.
        instance.setComm(comm);
        return instance;
    }
    
    public Hashtable getPendingRequests() {
        return this.pendingRequests;
    }
    
    public Hashtable getLinkStates() {
        return this.linkStates;
    }
    
    public Hashtable getOperations() {
        return this.operations;
    }
    
    public synchronized int applyLinkState(AdcProjectLink link, 
            LinkState state) {
        // Obtain key of the link.
        String linkId = LinkKeyUtil.getPlcId(link);
        // A link without a key is rejected with 1 before any state is touched.
        if (linkId == null) return 1;
        // Perform setup/stop operation according to new state.
        int newState = state.getState();
        if (newState == 1) {
            // The state is stored before the checks run, and it stays stored even if the checks
            // fail.
            putLinkState(linkId, state);
            // Returns the code from executeChecks: 0 when every check passes, 1 otherwise.
            return runSetup(link, state);
        } else if (newState == 0) {
            // Get current protocol link state.
            LinkState tagSource = getLinkState(linkId);
            if (tagSource != null) {
                // Stop transfer operation.
                runStop(link, tagSource);
                // Remove link state information.
                removeOperation(linkId);
                removeRequest(linkId);
                removeLinkState(linkId);
                // The code from runStop is not used; once a state existed, stopping returns 0.
                return 0;
            }
            // Stopping a link that was never started returns 1 and sends nothing.
            return 1;
        }
        // Any other state value, for example 2, is refused with 1.
        return 1;
    }
    
    public synchronized int startWithCallback(AdcProjectLink link, 
            ResultCallback callback) {
        // Obtain key of the link.
        String linkId = LinkKeyUtil.getPlcId(link);
        if (linkId == null) return 1;
        // Obtain protocol's tag source state.
        LinkState tagSource = getLinkState(linkId);
        // Polling can start only after applyLinkState has stored a state 1 for this link.
        if (tagSource == null) return 1;
        // Start protocol transfer operation.
        runTransferWithCallback(link, tagSource, callback);
        return 0;
    }
    
    private synchronized int runSetup(
            AdcProjectLink link, LinkState tagSource) {
        // A fresh operation for each call; setup operations are not stored.
        LinkOperation operation = new LinkOperation();
        return operation.executeChecks(getComm(), link, tagSource);
    }

    private synchronized int runStop(
            AdcProjectLink link, LinkState tagSource) {
        String linkId = LinkKeyUtil.getPlcId(link);
        LinkOperation operation = new LinkOperation();
        // Example: stopping a polled link first runs TransferTask on a new operation and waits for
        // it, then interrupts the poller of the stored operation.
        int result = operation.runTransfer(getComm(), link, tagSource);
        // Stop any running thread.
        operation = removeOperation(linkId);
        // The stored operation is a different instance from the one just used, and it owns the
        // running poller.
        if (operation != null) {
            operation.stopTransfer();
        }
        return result;
    }

    private synchronized void runTransferWithCallback(AdcProjectLink link, 
            LinkState tagSource, ResultCallback callback) {
        String linkId = LinkKeyUtil.getPlcId(link);
        LinkOperation operation = new LinkOperation();
        // Any earlier operation under the same key is stopped and replaced before the poller starts.
        LinkOperation previous = removeOperation(linkId);
        if (previous != null) {
            previous.stopTransfer();
        }
        putOperation(linkId, operation);
        operation.startTransfer(getComm(), link, tagSource, callback);
    }

    /**
     * Remove pending notify target for specified platform.
     * @param name the name of platform
     * @return NotifyTarget instance if successful, null otherwise
     */
    public synchronized NotifyTarget removeRequest(String name) {
        NotifyTarget target = (NotifyTarget) getPendingRequests().remove(name);
        if (target != null) return target;
        
        return null;
    }

    /**
     * Obtain link state for specified platform.
     * @param platform the name of platform
     * @return LinkState instance if successful, null otherwise
     */
    public synchronized LinkState getLinkState(String platform) {
        LinkState state = (LinkState) getLinkStates().get(platform);
        if (state != null) return state;
        
        return null;
    }

    /**
     * Add link state for specified protocol.
     * @param linkId the name of platform
     * @param tagSource link state instance
     * @return tag source instance just added
     */
    public synchronized LinkState putLinkState(
            String linkId, LinkState tagSource) {
        if (getLinkStates().get(linkId) != null) {
            getLinkStates().remove(linkId);
        }
        // Hashtable rejects a null key or value with NullPointerException, so linkId and tagSource
        // must be non-null.
        getLinkStates().put(linkId, tagSource);
        return tagSource;
    }

    /**
     * Remove link state for specified protocol.
     * @param linkId the name of platform
     * @return link state instance if successful, null otherwise
     */
    public synchronized LinkState removeLinkState(String linkId) {
        LinkState state = 
                (LinkState) getLinkStates().remove(linkId);
        if (state != null) return state;
        
        return null;
    }

    /**
     * Add operation instance for specified protocol.
     * @param linkId the name of protocol
     * @param operation link operation instance
     * @return operation instance just added
     */
    public synchronized LinkOperation putOperation(
            String linkId, LinkOperation operation) {
        if (getOperations().get(linkId) != null) {
            getOperations().remove(linkId);
        }
        getOperations().put(linkId, operation);
        return operation;
    }

    /**
     * Remove operation instance for specified protocol.
     * @param linkId the name of protocol
     * @return operation instance if successful, null otherwise
     */
    public synchronized LinkOperation removeOperation(String linkId) {
        LinkOperation operation = 
                (LinkOperation) getOperations().remove(linkId);
        if (operation != null) return operation;
        
        return null;
    }

    @Override
    public synchronized void reset() {
        // The base reset clears the dispatcher, which getInstance sets again; the three tables
        // start empty.
        super.reset();
        this.pendingRequests = new Hashtable();
        this.linkStates = new Hashtable();
        this.operations = new Hashtable();
    }
}
