/*
 * A sector (region) of the VPN portal, read with Gson; connect requests name it by public id.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcSector {

	private String publicId;

	public String getPublicId() {
		return publicId;
	}
}
