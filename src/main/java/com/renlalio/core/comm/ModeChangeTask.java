/*
 * Sends a mode command for one of three command codes and replies with the mapped status. It then
 * blocks for up to 3 seconds until the sender's heartbeat reports a system event in the requested
 * mode.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.ModeCommand;
import unnamed.ModeResponse;
import com.renlalio.common.model.monitor.SystemEvent;
import com.renlalio.common.model.monitor.MonitorListener;

public class ModeChangeTask extends BaseCommTask implements MonitorListener {

	/**
	 * Kept in a field so that onSystemEvent can compare the reported mode against it.
	 */
	private int commandCode;

	@Override
	public void run() {
		Reply reply = new Reply();

		// Parameters passed as a vector:
		// [0] Command code
		Vector params = (Vector) context.getData();
		commandCode = ((Integer)params.get(0)).intValue();

		ModeCommand request = null;
		if (commandCode == 0x41)
			request = new ModeCommand(3);
		else if (commandCode == 0x42)
			request = new ModeCommand(1);
		else if (commandCode == 0x45)
			request = new ModeCommand(4);
		else {
			// Any other code answers 1 without contacting the PLC.
			reply.setStatus(1);	// Not supported
			reply(reply);
			return;
		}

		if (request != null) {
			Packet reply2 = connection.send(request);
			if ( reply2 != null ) {
				if (reply2.getMsgGroup() == 0x8D && reply2.getMsgId() == 0x01) {
					ModeResponse response = (ModeResponse) reply2;
					// Device statuses 2, 3 and 4 map to 602, 603 and 604. Any other nonzero value
					// gives 1.
					int status = response.getStatus();
					if (status == 0)
						reply.setStatus(0);			
					else if (status == 3)
						reply.setStatus(603);
					else if (status == 4)
						reply.setStatus(604);
					else if (status == 2)
						reply.setStatus(602);
					else
						reply.setStatus(1);				
				} else {		
					reply.setStatus(1);
				}
			}
			else {		
				reply.setStatus(1);
			}
	
			// The reply goes out before the wait, so the caller isn't held up by it.
			reply(reply);
			
			// Pause until the mode change is reported or the wait times out
			waitForMonitor();
		}
	}

	private synchronized void waitForMonitor() {
		ConnectionContext target = null;
		Heartbeat heartbeat = null;
		
		Object client = context.getTarget();
		target = OperationMessageQueue.getInstance().findHolder(client);
		heartbeat = (target != null) ? target.getHeartbeat(): null;
		
		if (heartbeat != null) {
			heartbeat.addListener(this);
			// The interval is shortened to 500 ms only for the wait and is restored afterwards.
			// The listener is removed even if no event arrived.
			heartbeat.setInterval(500);

			// wait releases this object's monitor so that the synchronized onSystemEvent can
			// notify. After 3000 ms the task simply continues.
			try { wait(3000); }
			catch (Exception ex) { }

			heartbeat.resetInterval();
			heartbeat.removeListener(this);
		}
	}
	
	@Override
	public synchronized void onEvent(Object source, SystemEvent event) {
		// A null event also ends the wait.
		if (event == null || event.getSystemMode() == commandCode)
			notify();
	}
	
}
