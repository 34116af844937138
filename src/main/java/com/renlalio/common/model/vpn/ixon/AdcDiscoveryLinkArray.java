/*
 * API discovery reply of the first portal API version, read with Gson: the links list.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcDiscoveryLinkArray {

	private AdcDiscoveryLink[] links;

	public AdcDiscoveryLink[] getLinks() {
		return links;
	}
}
