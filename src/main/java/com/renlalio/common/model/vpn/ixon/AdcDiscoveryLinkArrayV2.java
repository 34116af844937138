/*
 * API discovery reply of the second portal API version, read with Gson: the links come as data.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcDiscoveryLinkArrayV2 {

	private AdcDiscoveryLink[] data;

	public AdcDiscoveryLink[] getData() {
		return data;
	}
}
