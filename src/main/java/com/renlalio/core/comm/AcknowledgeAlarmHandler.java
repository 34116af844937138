/*
 * Sends an AcknowledgeAlarmRequest packet for the given system ID and sets the reply status from the
 * answer. A packet with group 0x87 and id 0x51 gives 0, any other packet gives 1, and no packet
 * gives 8.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.AcknowledgeAlarmRequest;
import unnamed.ResultResponse;

public class AcknowledgeAlarmHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		int systemId = 0;

		// Parameters passed as a vector:
		// [0] System ID to use for the request
		Vector params = (Vector) context.getData();
		// The single parameter must be an Integer, or a ClassCastException is thrown before
		// anything is sent.
		systemId = ((Integer) params.get(0)).intValue();

		AcknowledgeAlarmRequest request = new AcknowledgeAlarmRequest(systemId);
		Packet reply2 = connection.send(request);
		if ( reply2 != null ) {
			if (reply2.getMsgGroup() == 0x87 && reply2.getMsgId() == 0x51) {
				ResultResponse response1 = (ResultResponse) reply2;
				System.out.println("SESSION_ID:");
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
