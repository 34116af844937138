/*
 * High-speed configuration-interface module: input and output config data.
 */
package com.renlalio.common.model.plc;

public interface AdcHsConfigInterfaceModule {

}
