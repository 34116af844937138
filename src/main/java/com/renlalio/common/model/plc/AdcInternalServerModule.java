/*
 * Server that runs inside the CPU, such as the EtherNet/IP server; serverType tells which.
 */
package com.renlalio.common.model.plc;

import unnamed.InternalServer;

public abstract class AdcInternalServerModule extends AdcModule implements InternalServer {

	/** Server type of the EtherNet/IP server. */
	public static final int EIP_SERVER = 1;

	/** A server inside the CPU is no catalog module, so it has no model definition to apply. */
	protected AdcInternalServerModule() {
		super(true);
	}

	public abstract int serverType();

	/** A CPU runs at most one server of each type, so the type is the server's id number. */
	@Override
	public int getIdNumber() {
		return serverType();
	}
}
