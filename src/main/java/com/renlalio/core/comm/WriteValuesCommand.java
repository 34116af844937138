/*
 * Writes one value to every system id in the payload's long array with a single message. The
 * message is built according to the value's type: Byte, Integer, or byte[] sent with its length.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SystemIdsStatusResponse;
import unnamed.SystemIdsWriteMessage;

public class WriteValuesCommand extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		long[] systemIds = (long[]) payload.get(0);
		Object value = payload.get(1);
		
		SystemIdsWriteMessage command = null;
		
		if (value instanceof Byte) {
			byte val = ((Byte) value).byteValue();
			command = new SystemIdsWriteMessage(systemIds, val);
		} else if (value instanceof Integer) {
			int val = ((Integer) value).intValue();
			command = new SystemIdsWriteMessage(systemIds, val);
		} else if (value instanceof byte[]) {
			byte[] val = (byte[]) value;
			command = new SystemIdsWriteMessage(systemIds, val, val.length);
		}
		
		Packet incoming = connection.send(command);
		
		// Status 0 needs a reply of the matching group and id whose status code is 0. A missing
		// reply, a different message or any other code gives 1.
		if (incoming != null) {
			if (incoming.getMsgGroup() == 135 && incoming.getMsgId() == 22) {
				SystemIdsStatusResponse cmdResponse = (SystemIdsStatusResponse) incoming;
				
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
