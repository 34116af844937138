/*
 * Thrown when the local VPN client cannot be reached: it is not installed or not running.
 */
package com.renlalio.common.model.vpn.ixon.exception;

public class IxonMissingClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IxonMissingClientException() {
		super("The VPN client is not installed or not running");
	}
}
