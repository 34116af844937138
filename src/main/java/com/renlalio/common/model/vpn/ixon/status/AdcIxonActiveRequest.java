/*
 * The connect request the VPN client is working on, read with Gson: the company and agent
 * (device) it connects to and the steps of the request.
 */
package com.renlalio.common.model.vpn.ixon.status;

import java.util.Objects;

import com.renlalio.common.model.project.AdcProjectLink;

public class AdcIxonActiveRequest {

	private String companyId;
	private String agentId;
	private AdcIxonStep[] steps;

	public String getCompanyId() {
		return companyId;
	}

	public String getAgentId() {
		return agentId;
	}

	public AdcIxonStep[] getSteps() {
		return steps != null ? steps : new AdcIxonStep[0];
	}

	/** True when this request connects to the company and agent of the link. */
	public boolean matches(AdcProjectLink link) {
		return link != null && link.getCompany() != null && link.getAgent() != null
				&& Objects.equals(companyId, link.getCompany().getPublicId())
				&& Objects.equals(agentId, link.getAgent().getPublicId());
	}
}
