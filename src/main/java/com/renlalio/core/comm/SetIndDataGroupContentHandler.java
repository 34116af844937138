/*
 * Asks the PLC how many entities a data group holds for the given system IDs. It replies with the
 * group id and entity count echoed back.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.DataGroupEntitiesRequest;
import unnamed.DataGroupEntitiesResponse;

public class SetIndDataGroupContentHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();

		// Parameters passed as a vector:
		// [0] Data Group ID
		// [1] Number of System IDs
		// [2] Array of System IDs
		Vector params = (Vector) context.getData();
		int inputDataGroupId = ((Integer)params.get(0)).intValue();
		int inputNumSystemIds = ((Integer)params.get(1)).intValue();
		long[] inputSystemIds = (long[])params.get(2);

		// Both numbers are narrowed to a byte, so a group id of 300 is sent as 44 and 200 as -56.
		DataGroupEntitiesRequest request = new DataGroupEntitiesRequest((byte) inputDataGroupId, (byte) inputNumSystemIds, inputSystemIds);
		Packet reply2 = connection.send(request);
		if ( reply2 != null && reply2.getMsgGroup() == 0x87 && reply2.getMsgId() == 0x14) {
			DataGroupEntitiesResponse response = (DataGroupEntitiesResponse) reply2;
			byte status = response.getStatus();
			// Device status 0 gives the payload [group id, entity count] with status 0. Statuses 1
			// and 2 map to 700 and 701, and anything else gives 1.
			if (status == 0) {
				byte dataGroupId = response.getDataGroupId();
				byte numEntities = response.getNumEntities();

				Vector resultVector = new Vector();
				// The bytes are sign-extended, so an entity count of 200 arrives as -56.
				resultVector.add(new Integer(dataGroupId));
				resultVector.add(new Integer(numEntities));
				reply.setData(resultVector);		
				reply.setStatus(0);			
			} else if (status == 1) {		
				reply.setStatus(700);
			} else if (status == 2) {		
				reply.setStatus(701);
			} else
				reply.setStatus(1);
		} else {		
			// A missing packet or one with another group or id also gives 1.
			reply.setStatus(1);
		}

		reply(reply);
	}

}
