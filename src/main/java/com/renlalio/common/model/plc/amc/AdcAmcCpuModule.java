/*
 * Head module in slot 0 of an AMC group; it stands for the AMC's own controller. As the head of a
 * remote group it is the group's hub: one (virtual) base, no interface modules, no serial ports
 * and no communication data for the CPU, so the compiler's group limits pass and the comm data
 * file leaves the group out. These values are chosen here: the code names none for an AMC.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.LocalConfigData;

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
		return new LocalConfigData();
	}

	@Override
	public boolean supportsLcd() {
		return false;
	}

	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[0];
	}

	/** The group has its one base: no expansion base is linked in. */
	@Override
	public boolean supportsExpansion(final AdcModuleDefine.ModelDef baseModel) {
		return false;
	}
}
