/*
 * Requests a module's firmware info over the route of its key. It replies with a ModuleVersionInfo
 * built from the given module id and the reported firmware version.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.monitor.ModuleVersionInfo;

import java.util.Vector;

import unnamed.Reply;
import unnamed.Packet;
import unnamed.RequestPacket;
import unnamed.FirmwareInfoResponse;

public class ModuleFirmwareVersionHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		
		// Parameters passed as a vector:
		// [0] Module::Key for route
		// [1] Module Id
		Vector params = (Vector) context.getData();
		AdcModuleKey moduleKey = (AdcModuleKey)params.get(0);
		int moduleId = ((Integer)params.get(1)).intValue();

		RequestPacket request = new RequestPacket(routeOf(moduleKey));
		Packet reply2 = connection.send(request);
		// Status 1 stays, with no payload, unless the reply is a FirmwareInfoResponse that reports
		// success.
		reply.setStatus(1);
		FirmwareInfoResponse response = null;
		if (reply2 instanceof FirmwareInfoResponse && (response = (FirmwareInfoResponse)reply2).isSuccess()) {
			reply.setStatus(0);
			reply.setData(new ModuleVersionInfo(moduleId, response.getFwVersion()));
		}
			
		reply(reply);
	}

}
