/*
 * Writes configuration data to one port of a module. The payload holds the module key, the port
 * (read as memory type), address, length and data, which are packed with the key's group, base
 * and slot into a config packet. Status 0 is returned only when the matching reply reports
 * status 0.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.PortConfigWriteRequest;
import unnamed.PortConfigWriteReply;
import unnamed.Packet;
import unnamed.Reply;

public class SetPortConfigHandler extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		Vector payload = (Vector) context.getData();
		AdcModuleKey key = (AdcModuleKey) payload.get(0);
		int memoryType = ((Integer) payload.get(1)).intValue();
		int address = ((Integer) payload.get(2)).intValue();
		int length = ((Integer) payload.get(3)).intValue();
		byte[] bytes = (byte[]) payload.get(4);
		int configCode = 0;
		
		// Memory types 1, 2 and 3 map to config codes of the same number; any other type replies 1
		// without sending anything.
		if (memoryType == 1 || memoryType == 1) {
			configCode = 1;
		} else if (memoryType == 2 || memoryType == 2) {
			configCode = 2;
		} else if (memoryType == 3 || memoryType == 3) {
			configCode = 3;
		} else {
			reply.setStatus(1);
			reply(reply);
			return;
		}
		
		// The (short) cast keeps only the low 16 bits of length.
		PortConfigWriteRequest configPacket = new PortConfigWriteRequest((byte) key.getGroup(), (byte) key.getBase(), (byte) key.getSlot(), (byte) configCode, address, (short) length, bytes);
		Packet incoming = connection.send(configPacket);
		
		if (incoming != null && incoming.getMsgGroup() == 129 && incoming.getMsgId() == 27) {
			int status = ((PortConfigWriteReply) incoming).getStatus();
			
			if (status == 0) {
				reply.setStatus(0);
			} else {
				reply.setStatus(1);
			}
			
			reply(reply);
		} else {
			reply.setStatus(1);
			reply(reply);
		}
	}

}
