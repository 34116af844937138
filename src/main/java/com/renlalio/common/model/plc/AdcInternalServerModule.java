/*
 * Server that runs inside the CPU, such as the EtherNet/IP server; serverType tells which.
 */
package com.renlalio.common.model.plc;

public abstract class AdcInternalServerModule extends AdcModule {

	/** Server type of the EtherNet/IP server. */
	public static final int EIP_SERVER = 1;

	public abstract int serverType();
}
