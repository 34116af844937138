/*
 * Runs one background thread that takes requests from the dispatcher's channel and sends only PING
 * commands, over the target's secondary connection. getInstance creates the worker and starts its
 * thread once, and run loops on processNextMessage until the thread is interrupted. lastSendOk
 * carries each send's result into the next pass, where it decides whether a request is skipped and
 * whether the queue is cleared.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.system.SystemTypes;

import unnamed.Channel;
import unnamed.Config;
import unnamed.LegacyLogger;
import unnamed.Reply;
import unnamed.Request;

public class HeartbeatWorker extends CommDispatcher
{
	private static CommDispatcher instance = null;
	
	private boolean forceHeartbeat = false;
	private boolean lastSendOk = false;
	
    private Request pendingRequest;
	
	// == Operations ==
	public synchronized static CommDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new HeartbeatWorker();			
			instance.getThread().start();
		}
		
		return instance;
	}
	
	
	private HeartbeatWorker()
	{
		this.setThread( new Thread(this, "Heartbeat Message Queue") );
	}
	
	@Override
	public void run()
	{
	    while ( !getThread().isInterrupted() )  processNextMessage();
	    
	    shutdown();
	}
	
	@Override
	public void closeConnection(Object message)
	{
		super.closeConnection(message);
		release();
	}
	
	public void shutdown()
	{
		release();
	}
	
	@Override
	public void release()
	{
		getChannel().clear();
		super.release();
		
		instance = null;
	}
	
	
	private void processNextMessage()
	{
        Channel pdLink = getChannel();	    
        
        
        try
        {
            pendingRequest = pdLink.take();
            
            // && binds tighter than ||, so the request is dropped when it is not a PING, or when
            // forceHeartbeat and the previous send's success both hold.
            if ( forceHeartbeat && lastSendOk || pendingRequest.getCommand() != SystemTypes.SystemCommand.PING ) return;
            
            sendHeartbeat(pendingRequest);
            
            // After a good send every request still queued is discarded, so a backlog of PINGs
            // produces no further sends.
            if ( lastSendOk ) pdLink.clear();            
        }
        catch (InterruptedException iex)
        {
            // Sets the interrupt flag again so the loop condition in run ends and shutdown runs.
            getThread().interrupt();
        }
        catch (Exception ex)
        {   // Not expected to get here, but make sure no thread dies because
            // of processing error at this level.
            LegacyLogger.log(ex);
        }			
	}	
	
	private void sendHeartbeat(Request heartbeatRequest)
	{		
		PlcComm primaryComm = getPrimaryComm( heartbeatRequest.getTarget() );
		PlcComm secondaryComm = getSecondaryComm( heartbeatRequest.getTarget() );
		
		// Both connections must exist; otherwise the caller's reply handler gets status 903 and
		// nothing is sent.
		if (primaryComm == null || secondaryComm == null)
		{
		    heartbeatRequest.getReplyHandler().handleReply( heartbeatRequest.getTarget(),
	                                                        new Reply(903) );
		    return;
		}
		
		int port = (Short) heartbeatRequest.getData();
		boolean usbOrDefaultPort = port == 0  &&  secondaryComm instanceof UsbComm;
		ShortRequestTask reqTask = new ShortRequestTask(heartbeatRequest, secondaryComm,
																				usbOrDefaultPort || forceHeartbeat);
		reqTask.run();
	    
		lastSendOk = reqTask.isSucceeded();
		
		// Only when the first send on port 0 succeeded: the USB connection is moved to the
		// configured USB_COMM_PORT and the PING is sent again, and lastSendOk then reflects this
		// second send.
		if ( usbOrDefaultPort && lastSendOk )
		{
		    UsbComm usbComm = (UsbComm)secondaryComm;
            int hbPort = Config.getInt("core/conf/AdcPlcComm", "USB_COMM_PORT"); 
                                    
            System.out.println( "Switching from USB port " + usbComm.getPort() +
                                " to " + hbPort + " for heartbeat messages");                                                      

		    usbComm.setPort(hbPort);
		    reqTask = new ShortRequestTask(heartbeatRequest, usbComm, forceHeartbeat);
		    reqTask.run();
		    
		    lastSendOk = reqTask.isSucceeded();
		}
	}
}
