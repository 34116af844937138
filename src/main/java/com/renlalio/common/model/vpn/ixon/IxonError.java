/*
 * One error item of a VPN portal reply, read with Gson.
 */
package com.renlalio.common.model.vpn.ixon;

public class IxonError {

	private String message;

	public String getMessage() {
		return message;
	}
}
