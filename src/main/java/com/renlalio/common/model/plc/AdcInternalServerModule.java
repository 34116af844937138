/*
 * Server that runs inside the CPU, such as the EtherNet/IP server; serverType tells which.
 */
package com.renlalio.common.model.plc;

import unnamed.InternalServer;

public abstract class AdcInternalServerModule extends AdcModule implements InternalServer {

	/** Server type of the EtherNet/IP server. */
	public static final int EIP_SERVER = 1;

	public abstract int serverType();

	/** A CPU runs at most one server of each type, so the type is the server's id number. */
	@Override
	public int getIdNumber() {
		return serverType();
	}
}
