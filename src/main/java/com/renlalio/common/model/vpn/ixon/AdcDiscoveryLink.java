/*
 * One link of the VPN portal's API discovery reply, read with Gson: the endpoint's name (rel) and
 * address (href).
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcDiscoveryLink {

	private String rel;
	private String href;

	public String getRel() {
		return rel;
	}

	public String getHref() {
		return href;
	}
}
