/*
 * A multicast channel for HMI devices whose replies are DeviceInfoMessage packets, converted to
 * HmiInfo. Loading the class registers the port 1 group address on every adapter. createCopy opens
 * a separate channel on the same adapter to the port 2 address, in PLC-to-HMI timeout mode.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.plc.hmi.HmiInfo;

import java.net.InetSocketAddress;

import unnamed.NetworkAdapter;
import unnamed.Config;
import unnamed.Packet;
import unnamed.DeviceInfoMessage;

/**
 * Wrapper for communication via the UDP socket.
 */
public class HmiComm extends MulticastComm<DeviceInfoMessage, HmiInfo> {
    	
	/**
	 * The port 2 address, used only by createCopy.
	 */
	private static final InetSocketAddress defaultAddress = new InetSocketAddress(
			Config.getString("core/conf/AdcPlcComm", "HMI_DEFAULT_ADDRESS"),
			Integer.valueOf(Config.getString("core/conf/AdcPlcComm", "HMI_DEFAULT_PORT_2")));
		
	static {
		addComms(new InetSocketAddress(Config.getString("core/conf/AdcPlcComm", "HMI_DEFAULT_ADDRESS"),
					 Integer.valueOf(Config.getString("core/conf/AdcPlcComm", "HMI_DEFAULT_PORT_1"))),
					 null,
					 (ni, sa) -> new HmiComm(ni, sa));
	}
	
	private HmiComm(NetworkAdapter nic, InetSocketAddress groupAddress) {
		super(nic, groupAddress);
	}

	public HmiComm createCopy() {
		// The copy keeps the adapter but not the group of this channel, and it is started without
		// a poll timer.
		HmiComm comm2 = new HmiComm(getNic(), defaultAddress);
		comm2.setTimeoutMode(true);
		comm2.start(null, false);
		return comm2;
	}
	
	HmiInfo toHmiInfo(DeviceInfoMessage request) {
		// Any nonzero run state is passed as true.
		return new HmiInfo(request.getName(), request.getDeviceId(),
				request.getDisplayId(), request.getMacId(), request.getSwitchPos(),
			    request.getFirmwareVersion(), request.getIpAddress(),
				request.getSubnetMask(), request.getDefaultGateway(),
				(request.getRunState() != 0));
	}

	@Override
	Class<DeviceInfoMessage> getReplyClass() { return DeviceInfoMessage.class; }

	@Override
	Object convertReply(Packet rsp) { return toHmiInfo((DeviceInfoMessage)rsp); }

	@Override
	public CommChannel createPeer() { return createCopy(); }

}
