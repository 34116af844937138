/*
 * Resolves which project link a multicast PLC info reply came from. One lookup is registered for
 * each default PLC address in the AdcPlcComm configuration. Each lookup turns AdcInfoReply packets
 * into the matching AdcProjectLink through findLink, keyed by the reply's originator.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import java.net.InetSocketAddress;
import java.util.stream.IntStream;

import unnamed.AdcInfoReply;
import unnamed.Config;
import unnamed.NetworkAdapter;
import unnamed.Packet;

/**
 * Look up PLC link.
 */
public class PlcLinkLookup extends MulticastComm {
	// Registers a lookup for each configured default PLC address
	static {
	    // range(1, 3) yields only indices 1 and 2. A missing or non-numeric port value makes
	    // Integer.valueOf throw during class initialization.
	    IntStream.range(1, 3)
		    .mapToObj(i ->  new InetSocketAddress(
				Config.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_ADDRESS_" + i),
				Integer.valueOf(Config.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_PORT_" + i))
			))
	    	.forEach(addr -> addComms(addr, null, (conn, a) -> new PlcLinkLookup(conn, a)));
    }
	private PlcLinkLookup(NetworkAdapter conn, InetSocketAddress addr) {
		super(conn, addr);
	}
	
	AdcProjectLink lookupLink(AdcInfoReply reply) {
		return findLink(reply, 1, tp -> tp.getOriginator(), getLinks());
	}
	
	@Override
	Class<AdcInfoReply> getReplyClass()  {
		return AdcInfoReply.class;
	}

	@Override
	Object convertReply(Packet reply) {
		return lookupLink((AdcInfoReply) reply);
	}
}
