/*
 * Sends one scan command and blocks the calling thread until its reply arrives. The command bytes
 * come from CommandRequestBuilder, and a ScanCommandTask sends them on a new thread. That task
 * calls setReply and then signalReply, which wakes waitForReply through the shared lock object.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.core.comm.CommDispatcher;

/**
 * Send a scan command to the target and wait for its reply.
 */
public class ScanCommandRunner {
	
	private CommandResult reply = null;
	private Object lock = new Object();
	/**
	 * Lets a reply that arrives before waitForReply starts waiting still be seen, because the wait
	 * is skipped once this flag is false.
	 */
	private boolean replyPending = true;
	
	public void setReply(CommandResult reply) {
		this.reply = reply;
	}
	
	
	public synchronized int sendCommand(CommDispatcher comm,AdcProjectLink link, 
			BreakpointRequest bpReq, CompileContext compiler) {

		bpReq.getAction();
		byte[] data = CommandRequestBuilder.buildRequest(bpReq, compiler);
		if(data == null) {
			return 1;
		}

		ScanCommandTask requester = new ScanCommandTask(comm, link, data, this);
		// waitForReply holds lock rather than this, so signalReply from the task's thread can
		// still run while this synchronized method waits.
		Thread thread = new Thread(requester);
		thread.start();
		
		waitForReply();
		
		return reply.getResultCode();
	}
	
	
	public synchronized int sendCommandAsync(CommDispatcher comm,AdcProjectLink link, 
			BreakpointRequest bpReq, CompileContext compiler) {

		bpReq.getAction();
		// Builds, sends and waits exactly as sendCommand does, so this call also blocks until the
		// reply arrives.
		byte[] data = CommandRequestBuilder.buildRequest(bpReq, compiler);
		if(data == null) {
			return 1;
		}

		ScanCommandTask requester = new ScanCommandTask(comm, link, data, this);
		Thread thread = new Thread(requester);
		thread.start();
		
		waitForReply();
		
		return reply.getResultCode();
	}
	
	
	private void waitForReply() {
		
		synchronized(lock) {
			boolean interrupted = false;
			while(replyPending) {
				try {
					lock.wait();
				}
				catch (InterruptedException ie) {
					interrupted = true;
				}
			}

			// Reset so the next command on this runner waits again.
			replyPending = true;
			if(interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	
	public void signalReply() {
		
    	synchronized(lock) {
    		try {

	    		replyPending = false;
	    	    lock.notifyAll();
    		}
    		catch (Exception ex) {
    			LegacyLogger.log(ex);
    		}
    	}
	}
}
