/*
 * Repeatedly asks the target for scan status on its own thread and reports each parsed result to a
 * ScanResultHandler until the scan completes, gives up or is stopped. Each round starts a
 * ScanPollTask and blocks in waitForReply until that task calls setReply and signalReply. It then
 * parses the reply and pauses 2000 ms before the next round. ScanSessionManager shares the stopped
 * flag and sets it to end the loop.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.CommandResult;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * Periodically poll the target for status until the
 * running scan command has completed.
 */
public class ScanPollingRunner implements Runnable {
	
	private CommandResult reply = null;
	private Object lock = new Object();
	private boolean replyPending = true;
	/**
	 * Checked once per round; pollUntilDone clears it on entry, so a stop set before run begins
	 * has no effect.
	 */
	private volatile boolean stopped = false;
	private CommDispatcher comm;
	private AdcProjectLink link;
	private BreakpointRequest request; 
	private CompileContext compiler;
	private ScanResultHandler listener;
        
    
	public ScanPollingRunner(CommDispatcher comm, AdcProjectLink link,
			BreakpointRequest request, CompileContext compiler, 
			ScanResultHandler listener) {
		
		this.comm = comm;
		this.link = link;
		this.request = request;
		this.compiler = compiler;
		this.listener = listener;
	}

	
	public void setReply(CommandResult reply) {
		this.reply = reply;
	}
	
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	
	
	@Override
	public void run() {
		
		pollUntilDone(comm, link, request, compiler, listener);
	}
	
	
	public synchronized void pollUntilDone(CommDispatcher comm,AdcProjectLink link, 
			BreakpointRequest bpReq, CompileContext compiler, 
				ScanResultHandler listener) {

	    // check for null
	    if(listener == null) {
	    	return;
	    }
	    
	    this.listener = listener;
		
		// The original action decides whether a non-zero status counts against the retry limit.
		int request = bpReq.getAction();

		// Every round sends the bytes that CommandRequestBuilder builds for action 15, the clear
		// command, built once and reused.
		BreakpointRequest bpRequest = new BreakpointRequest(15);
		byte[] data = CommandRequestBuilder.buildRequest(bpRequest, compiler);
		
		// For these actions give up after 3 replies with a non-zero status.
		int retry = 3;

		stopped = false;
		while(!stopped) {
			
			ScanPollTask requester = new ScanPollTask(comm, link, data, this);
			Thread thread = new Thread(requester);
			thread.start();
			
			waitForReply();

			if(reply.getResultCode() == 0) {

				Vector replyData = (Vector)reply.getResultData();
				byte[] readResp = (byte[])replyData.get(1);

				ScanResult scanResult = ScanResultParser.parse(readResp, compiler);
				// A reply that does not parse is not reported and does not use up a retry.
				if(scanResult != null) {
					int status = scanResult.getStatusCode();
					// Status 0 means finished: the result is still reported below, then the loop
					// ends.
					if(status == 0) {
						stopped = true;
					}
					else if(request == 13
						|| request == 11
						|| request == 9
						|| request == 17) {
						
						// Example: three replies with non-zero status for action 11 take retry
						// from 3 to 0; the third result is reported with status 1 and polling
						// ends. Other actions, such as 7, keep polling until status 0 or an
						// external stop.
						retry--;
						if(retry <= 0) {
							scanResult.setStatus(1);
							stopped = true;
						}
					}
					
					notifyListener(link, scanResult);
				}
			}
			else {
				
				// report failure with result code 1
				ScanResult scanResult = new ScanResult(request, 1);
				// A failed transfer reports status 1 for the original action and returns at once,
				// without the pause.
				notifyListener(link, scanResult);
				return;
			}

			if(!stopped) {
	    		try {
	    			// An interrupt only cuts the pause short; the loop carries on.
	    			Thread.sleep(2000);
	    		}
	    		catch(InterruptedException ex) {
	    			// ignore
	    		}
			}
		}
	}
	
	
	private void waitForReply() {
		
		synchronized(lock) {
			try {
				if(replyPending) {
					lock.wait();
				}
			}
			catch (Exception ex) {
				LegacyLogger.log(ex);
			}
			finally {

				// Reset so the next round waits for its own reply.
				replyPending = true;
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
	
	
	private void notifyListener(AdcProjectLink link, ScanResult result) {

	    if(listener == null || result == null) {
	    	return;
	    }

	    listener.onScanResult(link, result);
	}          
}
