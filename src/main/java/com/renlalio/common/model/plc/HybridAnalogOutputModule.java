/*
 * Hybrid analog output module.
 */
package com.renlalio.common.model.plc;

public class HybridAnalogOutputModule extends AdcAnalogOutputModule {

	@Override
	public int getNumPoints() {
		throw new UnsupportedOperationException("gap");
	}
}
