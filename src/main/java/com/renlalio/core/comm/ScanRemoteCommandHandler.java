/*
 * Sends a command id with data and replies with the returned command data length and bytes.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.CommandRequest;
import unnamed.CommandResponse;

/**
 * Task to send a scan remote command.
 */
public class ScanRemoteCommandHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		
		short commandDataLen = 0;
		byte[] data = null;

		// Parameters passed as a vector:
		// [0] Command identifier
		// [1] Data to pass
		Vector params = (Vector) context.getData();
		int reqCommand = ((Integer)params.get(0)).intValue();
		
		// Only a positive command id sends a request and a reply. Zero or a negative id ends the
		// task with no reply.
		if (reqCommand > 0) {
			data = (byte[])params.get(1);
			
			CommandRequest request = new CommandRequest((short)reqCommand, data);
			Packet reply2 = connection.send(request);
			// A group 0x87, id 0x30 answer gives 0, another packet gives 1, and no packet gives 8.
			if ( reply2 != null ) {
				if (reply2.getMsgGroup() == 0x87 && reply2.getMsgId() == 0x30) {
					CommandResponse cmdResponse = (CommandResponse) reply2;
						
					commandDataLen = cmdResponse.getCommandDataLen();
					data = cmdResponse.getCommandData();

					// The payload is [Integer length, byte[] data], in that order.
					Vector resultVector = new Vector();
					resultVector.add(new Integer(commandDataLen));
					resultVector.add(data);					
					reply.setData(resultVector);		
					reply.setStatus(0);			
				} else {		
					reply.setStatus(1);
				}
			}
			else {		
				reply.setStatus(8);
			}
			reply(reply);
		}
}

}
