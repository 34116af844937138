/*
 * Asks the device for sample information for the action and data type taken from the payload. A
 * matching reply with status 0 yields data of action, data type and sample count, with status 0.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.ActionDataTypeRequest;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.SampleStatusResponse;

public class HistogramStartStopHandler extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		int action = ((Integer) payload.get(0)).intValue();
		int dataType = ((Integer) payload.get(1)).intValue();
		
		ActionDataTypeRequest command = new ActionDataTypeRequest((byte) action, (byte) dataType);
		Packet response = connection.send(command);
		
		// No reply at all is reported as 8, apart from the 1 used for a wrong message type or a
		// nonzero status.
		if (response == null) {
			reply.setStatus(8);
		} else {
			if (response.getMsgGroup() == 135 && response.getMsgId() == 65) {
				SampleStatusResponse sampleResponse = (SampleStatusResponse) response;
				
				if (sampleResponse.getStatus() == 0) {
					byte act = sampleResponse.getAction();
					byte type = sampleResponse.getDataType();
					int size = sampleResponse.getNumSamples();
					
					Vector data = new Vector();
					data.add(new Integer(act));
					data.add(new Integer(type));
					data.add(new Integer(size));
					reply.setData(data);
					reply.setStatus(0);
				} else {
					reply.setStatus(1);
				}
			} else {
				reply.setStatus(1);
			}
		}
		
		reply(reply);
	}
}
