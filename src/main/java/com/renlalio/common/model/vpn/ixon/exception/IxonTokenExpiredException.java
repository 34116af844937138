/*
 * Thrown when the user's VPN portal token has expired and the user must log in again.
 */
package com.renlalio.common.model.vpn.ixon.exception;

public class IxonTokenExpiredException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IxonTokenExpiredException() {
		super("The VPN login has expired");
	}
}
