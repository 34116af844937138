/*
 * Routes each BreakpointRequest through execute and keeps three per-connection caches: the result
 * handler and compiled context registered by submitScan, and the status poller started for action
 * 7. Depending on the action, execute sends a command at once, or sends it and waits for its
 * result. It may then start a ScanPollingRunner on a new thread that reports to the cached
 * handler. submitScan must run first for a connection, because execute returns 1 when no compiled
 * context is cached. One shared instance serves all callers, and submitScan and execute are
 * synchronized on it.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Hashtable;

/**
 * Manages scan commands and their status polling per PLC connection.
 */
public class ScanSessionManager extends BaseManager {
	
	/**
	 * All three tables are keyed by the id from ConnectionInfo.getPlcId.
	 */
	private Hashtable resultCache = new Hashtable();
	private Hashtable compiledCache = new Hashtable();
	private Hashtable runnerCache = new Hashtable();
	
	private static ScanSessionManager instance = null;
	
	
	private ScanSessionManager() {
	}
	
	
	/**
	 * Get singleton instance of ScanSessionManager
	 */
	public synchronized static ScanSessionManager getInstance(CommDispatcher comm) {

		if(instance == null) {
			instance = new ScanSessionManager();
		}

		// Each call replaces the dispatcher, so the most recent caller's dispatcher is used for
		// all later commands.
		instance.setDispatcher(comm);
		
		return instance;
	}
	
	
	public Hashtable getResultCache() {
		return resultCache;
	}
	
	public Hashtable getCompiledCache() {
		return compiledCache;
	}
	
	public Hashtable getRunnerCache() {
		return runnerCache;
	}
	

	public synchronized int submitScan(AdcProjectLink link, CompileContext compiler, ScanResultHandler listener) {

		String id = ConnectionInfo.getPlcId(link);
		if(id == null) {
			return 1;
		}

		// Both caches keep the first value stored for an id, so a later submitScan for the same
		// connection does not replace the handler or compiled context, though it still starts a
		// new scan.
		cacheResult(id, listener);
		cacheCompiled(id, compiler);
		
		ScanStarter starter = new ScanStarter();
		return starter.start(getDispatcher(), link, compiler);
	}
	
	
	public synchronized int execute(AdcProjectLink link, BreakpointRequest bpReq) {
		
		String id = ConnectionInfo.getPlcId(link);
		if(id == null) {
			return 1;
		}
		
		CompileContext compiler = getCompiled(id);
		if(compiler == null) {
			return 1;
		}

		// Starts as failure, so the default case and any path that produces no result return 1.
		int errcode = 1;

		switch (bpReq.getAction()) {

		case 1:
		case 3:
		case 5:
			
			// Actions 1, 3 and 5 go through ImmediateCommandSender, and no poller is started
			// afterwards.
			ScanCommandRunner sender = new ScanCommandRunner();
			errcode = sender.sendCommand(getDispatcher(), link, bpReq, compiler);
			break;
			
		case 13:
		{
			// stop any poll still running for this connection
			ScanPollingRunner runner = getRunner(id);
			// Setting stopped makes the old runner's loop exit at its next check; the cache entry
			// is removed whether or not a runner was found.
			if(runner != null) {
				runner.setStopped(true);
			}
			removeRunner(id);
			
			errcode = (new ScanCommandRunner()).sendCommand(getDispatcher(), link, bpReq, compiler);
			if(errcode == 0) {
				ScanResultHandler listener = (ScanResultHandler)getResult(id);
				// This poller is not put in the runner cache, so a later reset cannot find it
				// through getRunner.
				startThread(new ScanPollingRunner(getDispatcher(), link, bpReq, compiler, listener));
				errcode = 0;
			}
			
			break;
		}
				
		case 11:
		case 9:

			errcode = (new ScanCommandRunner()).sendCommand(getDispatcher(), link, bpReq, compiler);
			if(errcode == 0) {
				ScanResultHandler listener = (ScanResultHandler)getResult(id);
				startThread(new ScanPollingRunner(getDispatcher(), link, bpReq, compiler, listener));
				errcode = 0;
			}
			
			break;

		case 19:

			// Action 19 uses sendCommandAsync and starts no poller.
			errcode = (new ScanCommandRunner()).sendCommandAsync(getDispatcher(), link, bpReq, compiler);
			break;
			
		case 7:

			errcode = (new ScanCommandRunner()).sendCommand(getDispatcher(), link, bpReq, compiler);
			if(errcode == 0) {
				ScanResultHandler listener = (ScanResultHandler)getResult(id);
				ScanPollingRunner runner = new ScanPollingRunner(getDispatcher(), link, bpReq, compiler, listener);
				// Only action 7 registers its poller, which lets action 13 stop it; cacheRunner
				// keeps an existing entry, so a second status request leaves the first poller
				// cached.
				cacheRunner(id, runner);
				startThread(runner);
				errcode = 0;
			}
			break;
			
		case 17:
		{
			// No command is sent; polling starts at once and errcode keeps its initial value of 1.
			ScanResultHandler listener = (ScanResultHandler)getResult(id);
			startThread(new ScanPollingRunner(getDispatcher(), link, bpReq, compiler, listener));
			break;
		}

		default:

			errcode = 1;
			break;
		}
		
		return errcode;
	}
	
	
	private void startThread(ScanPollingRunner runner) {
		Thread thread = new Thread(runner);
		thread.start();
	}
	
	
	private synchronized ReplyListener getResult(String id) {

		Object obj = getResultCache().get(id);
		
		if(obj != null) {
			return (ReplyListener)obj;
		}
		
		return null;
	}
	
	
	private synchronized ReplyListener cacheResult(String id, ScanResultHandler listener) {
		
		// put happens only when the id is absent, so the first handler registered for a connection
		// wins.
		if(getResultCache().get(id) == null) {
			getResultCache().put(id, listener);
		}
		
		return listener;
	}
	
	
	private synchronized CompileContext getCompiled(String id) {

		Object obj = getCompiledCache().get(id);
		
		if(obj != null) {
			return (CompileContext)obj;
		}
		
		return null;
	}
	
	
	private synchronized CompileContext cacheCompiled(String id, CompileContext compiler) {
		
		if(getCompiledCache().get(id) == null) {
			getCompiledCache().put(id, compiler);
		}
		
		return compiler;
	}
	
	
	private synchronized ScanPollingRunner getRunner(String id) {

		Object obj = getRunnerCache().get(id);
		
		if(obj != null) {
			return (ScanPollingRunner)obj;
		}
		
		return null;
	}
	
	
	private synchronized ScanPollingRunner cacheRunner(String id, ScanPollingRunner runner) {
		
		if(getRunnerCache().get(id) == null) {
			getRunnerCache().put(id, runner);
		}
		
		return runner;
	}
	
	
	private synchronized ScanPollingRunner removeRunner(String id) {
		
		Object obj = getRunnerCache().remove(id);
		
		if(obj != null) {
			return (ScanPollingRunner)obj;
		}
		
		return null;
	}
	
	
	/**
	 * Empties the caches without stopping any running poller; the instance stays usable
	 * afterwards.
	 */
	public void clear() {
		resultCache.clear();
		compiledCache.clear();
		runnerCache.clear();
	}
	
	
	@Override
	public void release() 
	{
		super.release();
		// release must be the last call on this instance: afterwards the tables are null, and
		// submitScan, execute or clear would throw NullPointerException.
		resultCache = null;
		compiledCache = null;
		runnerCache = null;
	}
}
