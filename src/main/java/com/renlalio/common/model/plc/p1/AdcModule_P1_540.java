/*
 * P1 CPU 540: one Ethernet port and RS-232 and RS-485 serial ports. Its capacities are those of
 * its platform, which these sources do not give.
 */
package com.renlalio.common.model.plc.p1;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcCommPort;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcP1ModelObject;
import com.renlalio.common.model.plc.AdcP1Module;
import com.renlalio.common.model.plc.AdcSerialPort;

public class AdcModule_P1_540 extends AdcCpuModule implements AdcP1Module {

	private AdcEthernetPort enetPort;
	private AdcSerialPort rs232Port;
	private AdcSerialPort rs485Port;

	@Override
	public AdcEthernetPort getEnetPort() {
		return enetPort;
	}

	@Override
	public void setEnetPort(final AdcEthernetPort port) {
		enetPort = port;
	}

	@Override
	public AdcSerialPort getRs232Port() {
		return rs232Port;
	}

	@Override
	public void setRs232Port(final AdcSerialPort port) {
		rs232Port = port;
	}

	@Override
	public AdcSerialPort getRs485Port() {
		return rs485Port;
	}

	@Override
	public void setRs485Port(final AdcSerialPort port) {
		rs485Port = port;
	}

	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[] { rs232Port, rs485Port };
	}

	@Override
	public AdcEthernetPort[] getEthernetPorts() {
		return new AdcEthernetPort[] { enetPort };
	}

	@Override
	public AdcCommPort[] getCommPorts() {
		return new AdcCommPort[] { rs232Port, rs485Port, enetPort };
	}

	/**
	 * P1 parts only.
	 */
	@Override
	public boolean supportsPlc(final Class<? extends HotSwappable> component) {
		return AdcP1ModelObject.class.isAssignableFrom(component);
	}

	@Override
	public int getMaxNumBases() {
		return 1;
	}

	@Override
	public int getImageId() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public int getMaxNumSystemModules(final Class<?> systemModuleClass) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public int getMaxNumGroupModules(final Class<?> moduleClass) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public int[] getUnknownStatusBits(final AdcVersionId version) {
		throw new UnsupportedOperationException("gap");
	}
}
