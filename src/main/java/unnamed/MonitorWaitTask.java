/*
 * Waits until the target connection's heartbeat reports a qualifying system event or the timeout
 * passes, then gives a result code to the owning CommTask and signals it. run and onEvent are
 * synchronized on this object, so wait in run releases the lock and lets onEvent set the result
 * and call notify.
 */
package unnamed;

import com.renlalio.common.model.monitor.MonitorListener;
import com.renlalio.common.model.monitor.SystemEvent;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.ConnectionContext;
import com.renlalio.core.comm.Heartbeat;
import com.renlalio.core.comm.OperationMessageQueue;

public class MonitorWaitTask
	implements MonitorListener, Runnable 
{
	private TaskBase owner = null;
	private Object target = null;
	private int timeoutSeconds = 0;
	private int result = 1;
	
	public MonitorWaitTask(TaskBase owner, CommDispatcher commDispatcher, Object target, int timeoutSeconds)
    {
    	this.owner = owner;
    	this.target = target;
    	this.timeoutSeconds = timeoutSeconds;
    }
    
	@Override
	public synchronized  void run()
	{
		ConnectionContext pc = null;
		Heartbeat monitor = null;
		
		// 903 is the default, so a timeout, a missing connection or a missing heartbeat all report
		// 903.
		result = 903;
		
		pc = OperationMessageQueue.getInstance().findHolder(target);
		monitor =  (pc != null) ? pc.getHeartbeat() : null;

		if (monitor != null)
		{
			// The interval change and the listener are undone after the wait on every path,
			// because exceptions from wait are caught.
			monitor.setInterval(1000);
			monitor.addListener((MonitorListener)this);
			try
			{
				// A timeoutSeconds of 0 makes this wait(0), which blocks until notified.
				wait(timeoutSeconds * 1000);
			}
			catch(Exception e)
			{
				LegacyLogger.log(e);
			}
			monitor.resetInterval();
			monitor.removeListener((MonitorListener)this);
		}
		reportResult(result);
	}

	@Override
	public synchronized void onEvent(Object target, SystemEvent event)
    {
		if( event == null )
		{
			// A null event ends the wait with 903.
			result = 903;
			notify();
		}
		else
		{
	    	int modes = event.getEventModes();
	    	// only a mode word with the top bit clear ends the wait
	    	if( (modes & 0x80000000) == 0 )
	    	{
	    		// Bit 29 set gives 0, and clear gives 803. For example, modes 0x20000000 yield 0,
	    		// modes 0 yield 803, and 0xA0000000 is ignored.
	    		if( (modes & 0x20000000) != 0 )
	    		{
	    		        result = 0;
				}
				else
					result = 803;
				notify();
			}
		}
    }
	
	private void reportResult(int rq)
	{
		owner.setResult(rq);
		owner.signal();
	}
}
