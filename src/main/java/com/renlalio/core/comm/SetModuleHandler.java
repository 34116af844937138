/*
 * Asks the module named by the payload's first element for its configuration status. The reply is
 * 0 only when a matching response carries result 1.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.SimpleCommand;
import unnamed.ConfigStatusResponse;
import unnamed.Packet;
import unnamed.Reply;

public class SetModuleHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		Vector path = (Vector) context.getData();
		AdcModuleKey moduleKey = (AdcModuleKey) path.get(0);

		SimpleCommand command = new SimpleCommand(routeOf(moduleKey));
		Packet incoming = connection.send(command);
		// Stays failed (1) unless the module reports a result of 1.
		reply.setStatus(1);
		
		// A null reply or one of another group or id keeps status 1.
		if (incoming != null && incoming.getMsgGroup() == 141 && incoming.getMsgId() == 33) {
			if (((ConfigStatusResponse) incoming).getResult() == 1) {
				reply.setStatus(0);
			}
		}
		
		reply(reply);
	}
	
}
