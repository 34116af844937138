/*
 * P1 CPU 540: one Ethernet port and RS-232 and RS-485 serial ports. Its capacities are those of
 * its platform, which these sources do not give.
 */
package com.renlalio.common.model.plc.p1;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcP1ModelObject;
import com.renlalio.common.model.plc.AdcP1Module;
import com.renlalio.common.model.plc.AdcSerialPort;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P1_540 extends AdcCpuModule implements AdcP1Module {

	private AdcEthernetPort enetPort;
	private AdcSerialPort rs232Port;
	private AdcSerialPort rs485Port;
	private Vector<AdcIoStatusItem> statusItems;

	/** Its ports, made as the other CPUs make their own. */
	@Override
	public void init() {
		initPorts();

		super.init();
	}

	@Override
	@XmlElement
	public AdcEthernetPort getEnetPort() {
		return enetPort;
	}

	@Override
	public void setEnetPort(final AdcEthernetPort port) {
		initEnetPort(port, 3, port.new CpuCommData(), port.new PortConfigData());
		enetPort = port;
	}

	@Override
	@XmlElement
	public AdcSerialPort getRs232Port() {
		return rs232Port;
	}

	@Override
	public void setRs232Port(final AdcSerialPort port) {
		port.init(AdcSerialPort.SerialForm.RS232, 1, serialContext, port.new CpuCommData(), port.new PortConfigData(),
				false, false, true);
		rs232Port = port;
	}

	@Override
	@XmlElement
	public AdcSerialPort getRs485Port() {
		return rs485Port;
	}

	@Override
	@XmlElement
	public Vector<AdcIoStatusItem> getStatusItems() {
		return statusItems;
	}

	@Override
	public void setStatusItems(final Vector<AdcIoStatusItem> statusItems) {
		this.statusItems = statusItems;
	}

	@Override
	public void setRs485Port(final AdcSerialPort port) {
		port.init(AdcSerialPort.SerialForm.RS485, 2, serialContext, port.new CpuCommData(), port.new PortConfigData(),
				false, false, false);
		rs485Port = port;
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

	/**
	 * The image id of the CPUs that take P1 parts, as the P2-412 and P2-622 give it.
	 */
	@Override
	public int getImageId() {
		return 50855936;
	}

	/**
	 * No system modules: like the other CPUs of P1 parts, it heads no remote or Protos X groups.
	 */
	@Override
	public int getMaxNumSystemModules(final Class<?> systemModuleClass) {
		return 0;
	}

	@Override
	public int getMaxNumGroupModules(final Class<?> moduleClass) {
		return 0;
	}

	/**
	 * No status bits unknown to any firmware version.
	 */
	@Override
	public int[] getUnknownStatusBits(final AdcVersionId version) {
		return null;
	}
}
