/*
 * VPN portal reply holding a list of objects, read with Gson.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcResponseArray<T> {

	private T[] data;

	public T[] getData() {
		return data;
	}
}
