/*
 * Thrown when the VPN portal refuses a request; carries the portal's error reply, whose data is
 * an array of IxonError.
 */
package com.renlalio.common.model.vpn.ixon.exception;

import com.renlalio.common.model.vpn.ixon.AdcResponse;
import com.renlalio.common.model.vpn.ixon.IxonError;

public class IxonClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient AdcResponse<IxonError[]> errorResponse;

	public IxonClientException(AdcResponse<IxonError[]> errorResponse) {
		super("The VPN portal refused the request");
		this.errorResponse = errorResponse;
	}

	public AdcResponse<IxonError[]> getErrorResponse() {
		return errorResponse;
	}
}
