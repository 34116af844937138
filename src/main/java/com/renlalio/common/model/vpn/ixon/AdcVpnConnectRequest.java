/*
 * Body of the VPN portal call that connects to an agent of a company, written with Gson.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcVpnConnectRequest {

	private final AdcCompany company;
	private final AdcAgent agent;

	public AdcVpnConnectRequest(AdcCompany company, AdcAgent agent) {
		this.company = company;
		this.agent = agent;
	}
}
