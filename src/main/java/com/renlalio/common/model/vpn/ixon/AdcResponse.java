/*
 * VPN portal reply holding one object, read with Gson.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcResponse<T> {

	private T data;

	public T getData() {
		return data;
	}
}
