/*
 * Remote slave of the P2 platform: it sits in slot 0 of the P2 base that heads a remote base
 * group of a P2 CPU. Dropped on the hardware view's remote tile, its model builds that base. The
 * code gives the slave no ports, LCD or status bits, so its communication block is empty and the
 * group is written with the CPU's scan message type (0). Values chosen here: one base per group
 * (a remote group is made with one base, as the P2 CPU's group) and 15 modules of a kind, the P2
 * CPU's figure.
 */
package com.renlalio.common.model.plc.p2;

import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcP2Module;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.RemotePlcComponent;

public class AdcModule_P2_RS extends AdcRemoteSlaveModule implements AdcHubModule, AdcP2Module, RemotePlcComponent {

	@Override
	public int getMaxNumGroupModules(final Class<?> moduleClass) {
		return 15;
	}

	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[0];
	}
}
