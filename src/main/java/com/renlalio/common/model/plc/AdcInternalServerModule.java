/*
 * Internal server of the CPU, such as the EtherNet/IP server.
 */
package com.renlalio.common.model.plc;

public abstract class AdcInternalServerModule extends AdcModule {

}
