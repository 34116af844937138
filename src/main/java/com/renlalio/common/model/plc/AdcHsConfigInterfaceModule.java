/*
 * Module configured through a high-speed configuration interface: it supplies separate input and
 * output configuration blocks.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

public interface AdcHsConfigInterfaceModule {

	ConfigData getInputConfigData();

	ConfigData getOutputConfigData();
}
