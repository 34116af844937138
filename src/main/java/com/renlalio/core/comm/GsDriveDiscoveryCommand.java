/*
 * Starts the GS drive discovery (START_GSDRIVE_DISCOVERY): sends its request and maps the reply's
 * status byte: 0 gives 0 and 1 gives 600. Any other byte, no reply or a reply of another message
 * type gives 1.
 */
package com.renlalio.core.comm;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.GsDriveDiscoveryRequest;
import unnamed.StatusResponse;

public class GsDriveDiscoveryCommand extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		String dataStr = null;
		GsDriveDiscoveryRequest getStatus = new GsDriveDiscoveryRequest();
		Packet incoming = connection.send(getStatus);
		
		if (incoming != null && incoming.getMsgGroup() == 129 && incoming.getMsgId() == 154) {
			byte statusCode = ((StatusResponse) incoming).getStatus();
			
			if (statusCode == 0) {
				reply.setStatus(0);
			} else if (statusCode == 1) {
				reply.setStatus(600);
			} else {
				reply.setStatus(1);
			}

			reply(reply);
		} else {
			reply.setStatus(1);
			reply(reply);
		}
	}
	
}
