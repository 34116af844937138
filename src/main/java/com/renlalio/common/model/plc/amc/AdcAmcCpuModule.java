/*
 * Head module in slot 0 of an AMC group; it stands for the AMC's own controller, the hub of a
 * group of one base that holds the AMC module and nothing else: no interface modules, no serial
 * ports, no LCD and no scan messages of its own.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcSerialPort;

public class AdcAmcCpuModule extends AdcModule implements AdcHubModule {

	@Override
	public int getMaxNumBases() {
		return 1;
	}

	@Override
	public int getMaxNumGroupModules(final Class<?> moduleClass) {
		return 0;
	}

	@Override
	public int getScanMessageType() {
		return 0;
	}

	@Override
	public ConfigData getCommData() {
		return null;
	}

	@Override
	public boolean supportsLcd() {
		return false;
	}

	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[0];
	}
}
