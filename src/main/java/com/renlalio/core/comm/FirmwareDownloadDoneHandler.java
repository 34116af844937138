/*
 * Sends a transfer done request for a module's file type, optionally carrying an area implementation
 * id and tag name. It replies 0 only when a TransferDoneResponse with status 0 arrives, and 1
 * otherwise.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.Packet;
import unnamed.TransferDoneRequest;
import unnamed.TransferDoneResponse;
import unnamed.Reply;

public class FirmwareDownloadDoneHandler extends BaseCommTask {

	public void run() {
		// Prepare reply.
		Reply reply = new Reply();

		// Get command parameters.
		Vector parms = (Vector) context.getData();
		// Parameters are an Integer file type, firmware info whose module key gives the route, an
		// Integer area implementation id, and a String tag name at index 3 that is read only when
		// the id is positive.
		int fileType = ((Integer) parms.get(0)).intValue();
		AdcModuleFwInfo info = (AdcModuleFwInfo) parms.get(1);
		AdcModuleKey key = info.getModuleKey();
		int areaImplementationId = ((Integer) parms.get(2)).intValue();

		byte[] filedata = null;
		// Handle optional area implementation ID.
		TransferDoneRequest req = null;
		// Zero or a negative id selects the shorter request form, so index 3 need not be present.
		if (areaImplementationId > 0) {
			String tagName = (String) parms.get(3);
			req = new TransferDoneRequest(routeOf(key), (byte) 0, (byte) fileType,
			        areaImplementationId, tagName);
		} else {
			req = new TransferDoneRequest(routeOf(key), (byte) 0, (byte) fileType);
		}

		Packet pkt = connection.send(req);
		if (pkt instanceof TransferDoneResponse) {
			TransferDoneResponse sres = (TransferDoneResponse) pkt;
			int status = sres.getStatusCode();
			if (status == 0) {
				// Success.
				reply.setStatus(0);
			} else {
				// Failure.
				reply.setStatus(1);
			}
		} else {
			// Failure.
			reply.setStatus(1);
		}
		reply(reply);
	}
}
