/*
 * Fetches one port's configuration from a module over the connection and replies with the config
 * size and bytes under status 0, or with status 1. The input Vector holds the module key, the port
 * number and the port type.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.AdcModuleKey;

import java.util.Vector;

import unnamed.Packet;
import unnamed.PortConfigQuery;
import unnamed.PortConfigReply;
import unnamed.Reply;

public class GetPortConfigHandler extends BaseCommTask {

	@Override
	public void run() {
		Reply reply = new Reply();
		Vector myin = (Vector) this.context.getData();
		AdcModuleKey key = (AdcModuleKey) myin.get(0);
		int portn = ((Integer) myin.get(1)).intValue();
		int portt = ((Integer) myin.get(2)).intValue();
		int pt = 0;
		if (portn == 1 || portn == 1) {
			pt = 1;
		} else if (portn == 2 || portn == 2) {
			pt = 2;
		} else if (portn == 3 || portn == 3) {
			pt = 3;
		} else {
			// Port numbers outside 1 to 3 fail with status 1 before anything is sent.
			reply.setStatus(1);
			this.reply(reply);
			return;
		}
		PortConfigQuery curpam = new PortConfigQuery((byte) key.getGroup(), (byte) key.getBase(),
				(byte) key.getSlot(), (byte) pt, portt);
		Packet r = this.connection.send(curpam);
		if (r != null) {
			// Only a reply with group 0x81 and id 0x0b is cast; any other packet, like a null
			// reply, falls through to status 1.
			if (r.getMsgGroup() == 0x81 && r.getMsgId() == 0x0b) {
				PortConfigReply pcr = (PortConfigReply) r;
				if (pcr.getStatus() == 0) {
					int configdatasize = pcr.getConfigDataSize();
					byte[] configdata = pcr.getConfigData();
					Vector データ = new Vector();
					データ.add(new Integer(configdatasize));
					データ.add(configdata);
					reply.setData(データ);
					reply.setStatus(0);
				} else {
					reply.setStatus(1);
				}
				this.reply(reply);
				return;
			}
		}
		reply.setStatus(1);
		this.reply(reply);
	}
}
