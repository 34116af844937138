/*
 * Reads a module's version and I2C data for the module key given as the first request parameter.
 * It replies with a ModuleVersionInfo payload and a status code.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.Reply;
import unnamed.LegacyLogger;
import unnamed.SlotAssignmentMessage;
import unnamed.ModuleInfoReply;
import unnamed.Packet;
import unnamed.ModuleInfoParser;
import com.renlalio.common.model.monitor.ModuleVersionInfo;

public class ModuleInfoTask extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		
		Object payload = null;
		// Status stays 1 with a null payload unless the reply is a ModuleInfoReply that reports
		// idle.
		int status = 1;
		
		// Parameters passed as a vector:
		// [0] Module::Key
		Vector params = (Vector) context.getData();
		int[] infoId = ((AdcModuleKey)params.get(0)).getInfoId();

		SlotAssignmentMessage request = new SlotAssignmentMessage(infoId);
		Packet reply2 = connection.send(request);
		if (reply2 instanceof ModuleInfoReply) {
			ModuleInfoReply info = (ModuleInfoReply)reply2;
			if (info.isIdle()) {
				// Successful read, but may not contain any data
				ModuleVersionInfo modVersion = new ModuleVersionInfo(info.getModuleId(), info.getModuleVersion());

				// 900 marks a read that has version fields but no parsed I2C data. It becomes 0
				// only after parseInto succeeds. A parse exception is logged, and the payload is
				// still returned with 900.
				status = 900;
				byte[] data = info.getModuleI2cData();

				if (data != null) {
					try {
						ModuleInfoParser.parseInto(data, modVersion);
						status = 0;
					} catch (Exception e) {
						LegacyLogger.log(e);
					}
				}
				
				payload = modVersion;
			}
		}
		
		reply.setData(payload);			
		reply.setStatus(status);			
		reply(reply);
	}
}
