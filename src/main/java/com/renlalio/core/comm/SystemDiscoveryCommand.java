/*
 * Checks that a system group answers a discovery request over its route. The request type depends
 * on the group's current starter, and the exchange uses the group's route kind. Status 0 or 1 from
 * a valid response becomes 0 or 600.
 */
package com.renlalio.core.comm;

import unnamed.StartSystemDiscoveryRequest;
import unnamed.Packet;
import unnamed.GsDriveDiscoveryRequest;
import unnamed.Reply;
import unnamed.ValidStatus;

import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

public class SystemDiscoveryCommand extends BaseCommTask {
	
	@Override
	public void run() {
		// Starts at 1, so an unknown status byte, or a failed exchange on a non-scan route, still
		// replies as a failure.
		Reply reply = new Reply(1);
		SystemGroup group = (SystemGroup) context.getData();
		
		Packet discoveryRequest = null;
		
		if (group.currentStarter() == SystemGroup.Endpoint.gs) {
			discoveryRequest = new GsDriveDiscoveryRequest();
		} else {
			discoveryRequest = new StartSystemDiscoveryRequest();
		}
		
		RouteKind routeKind = group.getRoute();
		Packet incoming = exchange(discoveryRequest, routeKind);
		
		ValidStatus validResponse = null;
		
		if (incoming instanceof ValidStatus) {
			validResponse = (ValidStatus) incoming;
		}
		
		if (validResponse != null && validResponse.isValid()) {
			byte status = validResponse.getStatus();
			
			if (status == 0) {
				reply.setStatus(0);
			} else if (status == 1) {
				reply.setStatus(600);
			}
		} else {
			// Only the scan route reports an error message.
			if (routeKind == RouteKind.scan) {
				// The data array carries the message text first and a title second, both naming
				// the group by its toString.
				reply.setStatus(660);
				String deviceType = group.toString();
				String msg = "Incompatible system found.\nPlease transfer a project in stop mode first\nbefore discovering a " + deviceType + " system.";
				String[] data = new String[] {msg, deviceType+" Discovery Error"};
				reply.setData(data);
			}
		}
		
		reply(reply);
	}
	
}
