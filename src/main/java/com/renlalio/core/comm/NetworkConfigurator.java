/*
 * Sends PLC setting commands over a PlcComm and keeps reading packets until a reply of the
 * expected kind decides the outcome. Every method returns 0 on success and 8 when no matching
 * reply arrived. Each one closes the comm before returning, on every path.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.ActionResultReply;
import unnamed.DeviceInfoCommand;
import unnamed.DeviceInfoReply;
import unnamed.LedSetCommand;
import unnamed.LedStatusReply;
import unnamed.Packet;
import unnamed.PlcSettingCommand;

/**
 * Sends configuration commands to a PLC and waits for their replies.
 */
public class NetworkConfigurator {

	/**
	 * Sets the connection parameters of an extended port.
	 *
	 * @param comm the PLC comm instance
	 * @param link       the project link
	 * @param portNo     The port number to configure.
	 * @param attempts   Connection attempts count
	 * @return the connection status, 0 on success.
	 */
	public int configureNetworkPort(PlcComm comm, AdcProjectLink link, int portNo, int attempts) {

		// Extract the IP settings from the link
		String macAddr = link.getMacAddress();
		String ipAddress = link.getExtendedPortIpAddress(portNo);
		String subnetMask = link.getExtendedPortSubnetMask(portNo);
		String gateWay = link.getExtendedPortDefaultGateway(portNo);
		byte dchp = 0;
		if (link.getExtendedPortDhcpMode(portNo)) {
			dchp = 1;
		}
		String dns1 = link.getPrefDnsAddress();
		String dns2 = link.getAltDnsAddress();

		DeviceInfoCommand req = new DeviceInfoCommand(ipAddress, subnetMask, gateWay, macAddr, dchp, dns1, dns2, portNo,
				attempts);
		Packet inPacket = comm.send(req);
		// Stays 8 unless a group 141, id 66 reply arrives. Connection statuses 1 and 2 become 15;
		// other values are returned as received.
		int status = 8;
		
		// This loop has no read limit. It ends only on status 0, a null packet, or receive
		// throwing UnsupportedOperationException.
		while (inPacket != null) {
			if (inPacket.getMsgGroup() == 141
					&& inPacket.getMsgId() == 66) {
				DeviceInfoReply reply = (DeviceInfoReply) inPacket;
				status = reply.getConnStatus();
				if (status == 0) {
					break;
				} else if (status == 1) {
					status = 15;
				} else if (status == 2) {
					status = 15;
				}
			}

			try {
				inPacket = comm.receive();
			} catch (UnsupportedOperationException e) {
				inPacket = null;
			}
		}

		comm.close();
		return status;
	}

	public int applySettingAndWait(PlcComm comm, String macAddress, boolean dsId) {
		// true selects 1 and false selects 2 as the second LedSetCommand argument.
		int dsIdInt = (dsId ? 1 : 2);

		LedSetCommand cmd = new LedSetCommand(1, dsIdInt,
				600, macAddress);
		Packet reply = comm.send(cmd);
		int outStatus = 8;
		int readIteration = 0;
		
		// At most 1024 further reads are made. LED status 1 means success and returns 0. Status 0
		// sets 1 but keeps reading, so a later reply of 1 can still turn the result into success.
		while (readIteration < 1024 && reply != null) {
			if (reply.getMsgGroup() == 141
					&& reply.getMsgId() == 5) {
				LedStatusReply ledReply = (LedStatusReply) reply;
				int status = ledReply.getLedActionStatus();

				if (status == 1) {
					outStatus = 0;
					break;
				} else if (status == 0) {
					outStatus = 1;
				}
			}

			try {
				reply = comm.receive();
				readIteration++;
			} catch (UnsupportedOperationException e) {
				reply = null;
				break;
			}
		}

		comm.close();
		return outStatus;
	}

	public int queryByMac(PlcComm comm, AdcProjectLink link, String macAddr) {
		String mac = link.getMacAddress();
		// The link's MAC and the given macAddr are both passed to the command, with the fixed byte
		// 1 between them.
		return pollReply(comm, new PlcSettingCommand(mac, (byte) 1, macAddr));
	}
	
	private int pollReply(PlcComm comm, PlcSettingCommand cmd) {
		Packet reply = comm.send(cmd);
		int outStatus = 8;
		int readIteration = 0;
		// Follows the same rules as applySettingAndWait, but judges ActionResultReply packets
		// (group 141, id 6) by their result.
		while (readIteration < 1024 && reply != null) {
			if (reply.getMsgGroup() == 141 &&
				reply.getMsgId() == 6) {
				int stausFromInput = ((ActionResultReply) reply).getResult();

				if (stausFromInput == 1) {
					outStatus = 0;
					break;
				} else if (stausFromInput == 0) {
					outStatus = 1;
				}
			}
			try {
				reply = comm.receive();
				readIteration++;
			} catch (UnsupportedOperationException e) {
				reply = null;
				break;
			}
		}

		comm.close();
		return outStatus;
	}
}
