/*
 * Head module in slot 0 of an AMC group; it stands for the AMC's own controller. As the head of a
 * remote group it is the group's hub: one (virtual) base, no interface modules, no serial ports
 * and no communication data for the CPU, so the compiler's group limits pass and the comm data
 * file leaves the group out. These values are chosen here: the code names none for an AMC.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcSerialPort;

public class AdcAmcCpuModule extends AdcModule implements AdcHubModule {

	@Override
	public int getMaxNumGroupModules(final Class<?> moduleClass) {
		return 0;
	}

	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[0];
	}
}
