/*
 * Writes one value to the system id given in the payload. The message form follows the value's
 * type: Byte, Integer, or byte[] sent with its length. The reply is 0 only when a matching status
 * response reports code 0.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemStatusResponse;
import unnamed.SystemValueWriteMessage;

public class WriteValueCommand extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		long systemId = ((Long) payload.get(0)).longValue();
		Object value = payload.get(1);
		SystemValueWriteMessage command = null;
		
		if (value instanceof Byte) {
			byte val = ((Byte) value).byteValue();
			command = new SystemValueWriteMessage(systemId, val);
		} else if (value instanceof Integer) {
			int val = ((Integer) value).intValue();
			command = new SystemValueWriteMessage(systemId, val);
		} else if (value instanceof byte[]) {
			byte[] val = (byte[]) value;
			command = new SystemValueWriteMessage(systemId, val, val.length);
		}
		
		Packet incoming = connection.send(command);
		
		// A missing reply, another message type or a nonzero status code all give 1.
		if (incoming != null) {
			if (incoming.getMsgGroup() == 135 && incoming.getMsgId() == 6) {
				SystemStatusResponse cmdResponse = (SystemStatusResponse) incoming;
				
				if (cmdResponse.getStatusCode() == 0) {
					reply.setStatus(0);
				} else {
					reply.setStatus(1);
				}
			} else {
				reply.setStatus(1);
			}
		} else {
			reply.setStatus(1);
		}
		
		reply(reply);
	}
	
}
