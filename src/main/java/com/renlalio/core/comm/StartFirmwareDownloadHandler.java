/*
 * Sends a config command routed to the module of the payload's firmware info and returns the
 * drive, file name length and file name it reports. The payload holds action, data type, data
 * mode, drive number, firmware info, a name length and, when that length is positive, the file
 * name.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.ConfigCommand;
import unnamed.ConfigResponse;
import unnamed.Packet;
import unnamed.Reply;
import unnamed.LegacyLogger;

public class StartFirmwareDownloadHandler extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		int action = ((Integer) payload.get(0)).intValue();
		int dataType = ((Integer) payload.get(1)).intValue();
		int dataMode = ((Integer) payload.get(2)).intValue();
		int driveName = ((Integer) payload.get(3)).intValue();
		AdcModuleKey key = ((AdcModuleFwInfo) payload.get(4)).getModuleKey();
		
		String fileName = null;
		ConfigCommand command;
		int length = (Integer) payload.get(5);
		
		if (length > 0) {
			fileName = (String) payload.get(6);
			command = new ConfigCommand(routeOf(key), (byte) 0, (byte) action, (byte) dataType, (byte) dataMode, (byte) driveName, length, fileName);
		} else {
			command = new ConfigCommand(routeOf(key), (byte) 0, (byte) action, (byte) dataType, (byte) dataMode, (byte) driveName);
		}
		
		/*
		 * Keep trying if the firmware is busy.
		 */
		boolean retry = true; 
		
		// A busy result (2) pauses one second and resends, at most ten sends in all. A null or
		// mismatched reply leaves retry false, so the loop ends after that send and the task
		// replies 1.
		for (int busyCount = 0; retry && busyCount < 10; busyCount++) {
			retry = false;
			Packet incoming = connection.send(command);
			
			if (incoming != null && incoming.getMsgGroup() == 141 && incoming.getMsgId() == 17) {
				ConfigResponse cmdResponse = (ConfigResponse) incoming;
				
				if (cmdResponse.getResult() == 2) {
					try {
						Thread.sleep(1000);
						retry = true;
						continue;
					} catch (Exception ignore) {
						LegacyLogger.log(ignore);
					}
				}
				
				reply.setStatus(cmdResponse.getResult() == 0 ? 0 : 1);
				Vector data = new Vector();
				
				String drive = null;
				
				// Drive numbers 1 to 3 become "A:", "B:" and "C:"; anything else adds null, so the
				// data always has three entries.
				switch (cmdResponse.getDriveName()) {
					case 0: 
						data.add(null);
					break;
					case 1: 
						drive = "A:";
						data.add(drive);
					break;
					case 2: 
						drive = "B:";
						data.add(drive);
					break;
					case 3: 
						drive = "C:";
						data.add(drive);
					break;
					default: data.add(null);
				}	
				
				data.add(Integer.valueOf(cmdResponse.getFileNameLength()));
				data.add(cmdResponse.getFileName());
				reply.setData(data);
				reply(reply);
				return;
			}
		}
		
		reply.setStatus(1);
		reply(reply);
	}
	
}
