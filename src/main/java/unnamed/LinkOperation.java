/*
 * Runs the steps of a protocol link operation one at a time, each as a task on its own thread, and
 * blocks the caller until that task reports back. Each step creates a task bound to this object,
 * starts it and waits in waitForNotify; the task calls setResult and then notifyWaiter, and the
 * step reads the return code from result. executeChecks chains six such steps and stops at the
 * first nonzero code, and runTransfer runs a single TransferTask the same way. startTransfer
 * instead starts a MemoryPoller that feeds results to a callback until stopTransfer interrupts it.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.core.comm.CommDispatcher;

/**
 * This class is responsible for performing activation, transfer and 
 * deactivation of protocol link.
 */
public class LinkOperation {
    
    /**
     * The running task writes this through setResult before calling notifyWaiter, and the waiting
     * step reads it afterwards, so a task must set it before notifying.
     */
    private CommandResult result;
    private Object lock = new Object();
    /**
     * Same handshake as in PollingWorker: false marks a pending notification, so a task that
     * replies before the caller starts waiting is not lost.
     */
    private boolean notified = true;
    /**
     * Set only by startTransfer; until then reportResult does nothing, so failures in
     * executeChecks reach a callback only if startTransfer already ran on this instance.
     */
    private ResultCallback callback;
    /**
     * Resolver for the current system; any public entry point creates it on first use and passes
     * it to every task, so they may be called in any order.
     */
    private ProjectCompiler converter;
    private MemoryPoller poller;

    public LinkOperation() {
    }
    
    public void setResult(CommandResult result) {
        this.result = result;
    }
    
    /**
     * Perform protocol link state verification and setup.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return 0 if successful, 1 otherwise.
     */
    public synchronized int executeChecks(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Assign converter instance.
        if (this.converter == null) {
            this.converter = ContextFactory.getContext(
                    AdcSystem.getCurrentProject());
        }
        // Verify link existence.
        if (!verifyLink(comm, link, tagSource)) {
            // Each failed step returns 1 at once; for example, if verifyTags fails, then
            // verifyValues, verifyStatus and verifyFinal never run.
            return 1;
        }
        // Verify if project is already transferred to CPU.
        if (!verifyProject(comm, link, tagSource)) {
            return 1;
        }
        // Verify if all required tags exists in project.
        if (!verifyTags(comm, link, tagSource)) {
            return 1;
        }
        // Write control fields tag value.
        if (!verifyValues(comm, link, tagSource)) {
            return 1;
        }
        // Write status tag value.
        if (!verifyStatus(comm, link, tagSource)) {
            return 1;
        }
        // Verify final operation.
        if (!verifyFinal(comm, link, tagSource)) {
            return 1;
        }
        
        // 0 only when all six tasks returned code 0.
        return 0;
    }
    
    /**
     * Start polling the CPU for the result of the link.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @param callback receiver of poll results.
     */
    public synchronized void startTransfer(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource, ResultCallback callback) {
        // Assign converter instance.
        if (this.converter == null) {
            this.converter = ContextFactory.getContext(
                    AdcSystem.getCurrentProject());
        }
        // Stored so that later reportResult calls on this instance also go to this callback; the
        // poller gets the same callback and this object as its owner.
        this.callback = callback;
        // Initialize poller.
        this.poller = new MemoryPoller(
                comm, link, tagSource, this.converter, this.callback);
        // Start polling CPU.
        this.poller.start();
    }
    
    /**
     * Stop polling the CPU.
     */
    public synchronized void stopTransfer() {
        if (this.poller != null) {
         // Add delay.
            try {
                // The poller is interrupted only after a one-second sleep, and this object's
                // monitor stays held during it; an interrupt of the calling thread just shortens
                // the pause.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }
            // stop only interrupts the poll thread; the poller leaves its loop at its next check.
            this.poller.stop();
        }
    }
    
    /**
     * Run the transfer task and wait for its result.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return return code of the operation.
     */
    public synchronized int runTransfer(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Assign converter instance.
        if (this.converter == null) {
            this.converter = ContextFactory.getContext(
                    AdcSystem.getCurrentProject());
        }
        TransferMemoryReadRequest task = new TransferMemoryReadRequest(
                comm, link, tagSource, this.converter, this);
        Thread thread = new Thread(task);
        thread.start();
        // Wait for response.
        waitForNotify();
        // Returns whatever code the task stored, so result must not be null at this point.
        return this.result.getResultCode();
    }
    
    /**
     * Wait for response from CPU.
     */
    private void waitForNotify() {
        // The wait is on lock, not on this, so a task can call the unsynchronized notifyWaiter
        // while executeChecks or runTransfer holds this object's monitor.
        synchronized (this.lock) {
            try {
                // Unlike PollingWorker, an interrupt here is logged as an error before the wait
                // ends.
                if (this.notified) this.lock.wait();
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                this.notified = true;
            }
        }
    }
    
    /**
     * Notifies the waiting thread of response from CPU.
     */
    public void notifyWaiter() {
        synchronized (this.lock) {
            try {
                // Marking the notification as pending before notifyAll means a caller that has not
                // yet reached wait returns immediately.
                this.notified = false;
                this.lock.notifyAll();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
    
    private void reportResult(AdcProjectLink link, 
            SystemResult result) {
        // Skipped without a callback or without a result.
        if (this.callback == null || result == null) return;
        this.callback.onResult(link, result);
    }

    /**
     * Perform verification of protocol link.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return true if successful, false otherwise.
     */
    private boolean verifyLink(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Verify link is available.
        VerifyLinkTask task = new VerifyLinkTask(
                comm, link, tagSource, this.converter, this);
        Thread thread = new Thread(task);
        thread.start();
        // Same pattern in every verify step: start the task, wait for its notifyWaiter, then read
        // result.
        waitForNotify();
        if (this.result.getResultCode() != 0) {
            // A failure is reported with an OperationResult built with no arguments, so the
            // callback learns only which link failed.
            reportResult(link, new SystemResult());
            return false;
        }
        return true;
    }

    /**
     * Perform verification of protocol's project.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return true if successful, false otherwise.
     */
    private boolean verifyProject(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Verify project if project is already transferred.
        VerifyProjectTask task = new VerifyProjectTask(
                comm, link, tagSource, this.converter, this);
        Thread thread = new Thread(task);
        thread.start();
        // The task checks whether the project is already on the CPU; a nonzero code stops
        // executeChecks here.
        waitForNotify();
        if (this.result.getResultCode() != 0) {
            reportResult(link, new SystemResult());
            return false;
        }
        return true;
    }

    /**
     * Perform verification of tags available in CPU's project.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return true if successful, false otherwise.
     */
    private boolean verifyTags(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Verify if protocol link tags are available.
        VerifyTagsTask task = new VerifyTagsTask(
                comm, link, tagSource, this.converter, this);
        Thread thread = new Thread(task);
        thread.start();
        // The task checks that the link's tags exist in the project; a nonzero code stops the
        // chain here.
        waitForNotify();
        if (this.result.getResultCode() != 0) {
            reportResult(link, new SystemResult());
            return false;
        }
        return true;
    }

    /**
     * Write control fields tag values.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return true if successful, false otherwise.
     */
    private boolean verifyValues(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Write control fields tag value.
        ControlValueWriteTask task = new ControlValueWriteTask(
                comm, link, tagSource, this.converter, this);
        // ControlValueWriteTask writes the link's control value to the control tag's address.
        Thread thread = new Thread(task);
        thread.start();
        waitForNotify();
        if (this.result.getResultCode() != 0) {
            reportResult(link, new SystemResult());
            return false;
        }
        return true;
    }

    /**
     * Write status tag value.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return true if successful, false otherwise.
     */
    private boolean verifyStatus(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Write status tag value.
        StatusValueWriteTask task = new StatusValueWriteTask(
                comm, link, tagSource, this.converter, this);
        // StatusValueWriteTask writes the link's status value to the status tag's address.
        Thread thread = new Thread(task);
        thread.start();
        waitForNotify();
        if (this.result.getResultCode() != 0) {
            reportResult(link, new SystemResult());
            return false;
        }
        return true;
    }

    /**
     * Perform final verification of protocol link.
     * @param comm dispatcher of operation.
     * @param link protocol project link.
     * @param tagSource tag source for operation.
     * @return true if successful, false otherwise.
     */
    private boolean verifyFinal(CommDispatcher comm, 
            AdcProjectLink link, LinkState tagSource) {
        // Last check in executeChecks; it fails in the same way as the others.
        VerifyFinalTask task = new VerifyFinalTask(
                comm, link, tagSource, this.converter, this);
        Thread thread = new Thread(task);
        thread.start();
        waitForNotify();
        if (this.result.getResultCode() != 0) {
            reportResult(link, new SystemResult());
            return false;
        }
        return true;
    }
}
