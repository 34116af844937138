/*
 * Status of the local VPN client ("idle", "connected" ...) with the connect request it is
 * working on, read with AdcIxonStatusContainerDeserializer.
 */
package com.renlalio.common.model.vpn.ixon.status;

public class AdcIxonStatusContainer {

	private final String status;
	private final AdcIxonActiveRequest activeRequest;

	public AdcIxonStatusContainer(String status, AdcIxonActiveRequest activeRequest) {
		this.status = status;
		this.activeRequest = activeRequest;
	}

	/** The client's status; empty when the reply had none. */
	public String getStatus() {
		return status != null ? status : "";
	}

	public AdcIxonActiveRequest getActiveRequest() {
		return activeRequest;
	}
}
