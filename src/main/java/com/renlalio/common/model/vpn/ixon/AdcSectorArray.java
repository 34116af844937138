/*
 * VPN portal reply listing the sectors, read with Gson.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcSectorArray {

	private AdcSector[] data;

	public AdcSector[] getData() {
		return data;
	}
}
