/*
 * Sends a sample configuration request built from five positional parameters and turns the
 * device's answer into a Reply for the caller. Result code 8 means no packet came back. Code 1
 * means a wrong message group or id, or a non-zero device status. Code 0 carries the entry layout.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SampleConfigRequest;
import unnamed.SampleConfigResponse;

/**
 * <p>
 * Sets up the histogram sampling.
 * </p>
 */
public class HistogramConfigHandler extends BaseCommTask {

	public void run() {
		Reply reply = new Reply();
		// Parameters are positional: group id, table id and table action as Integer, the item
		// count as Long, then a long array of system ids. A different type at any index throws
		// ClassCastException.
		Vector vec = (Vector) context.getData();
		int dataGroupId = ((Integer) vec.get(0)).intValue();
		int dataTableId = ((Integer) vec.get(1)).intValue();
		int dataTableAction = ((Integer) vec.get(2)).intValue();
		long numberOfItems = ((Long) vec.get(3)).longValue();
		long[] systemIds = (long[]) vec.get(4);

		// Ids are narrowed to byte and the action to short, so out-of-range values wrap; for
		// example, a group id of 300 is sent as 44.
		SampleConfigRequest req = new SampleConfigRequest((byte) dataGroupId,
				(byte) dataTableId, (short) dataTableAction, numberOfItems,
				systemIds);
		Packet sampleConfigPkt = connection.send(req);
		if (sampleConfigPkt == null) {
			// Connection lost error.
			reply.setStatus(8);
		} else {
			if (sampleConfigPkt.getMsgGroup() == 135) {
				if (sampleConfigPkt.getMsgId() == 64) {
					SampleConfigResponse res = (SampleConfigResponse) sampleConfigPkt;
					int resultCode = res.getStatus();

					if (resultCode == 0) {
						// Success.
						byte dataPointsPerEntry = res.getDataType();
						byte maxEntries = res.getCollectType();
						short activeEntries = res.getNumSamples();

						// Data order is points per entry, max entries, then active entries. Byte
						// values are sign-extended, so a byte of 0x80 arrives as -128.
						Vector dataVec = new Vector();
						dataVec.add(new Integer(dataPointsPerEntry));
						dataVec.add(new Integer(maxEntries));
						dataVec.add(new Integer(activeEntries));
						reply.setData(dataVec);

						// Success.
						reply.setStatus(0);
					} else {
						// Device returned an error.
						reply.setStatus(1);
					}
				} else {
					// Message type error.
					reply.setStatus(1);
				}
			} else {
				// Invalid data reply type error.
				reply.setStatus(1);
			}
		}
		reply(reply);
	}
}
