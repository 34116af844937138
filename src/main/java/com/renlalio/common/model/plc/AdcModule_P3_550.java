/*
 * CPU module of the P3 platform, the one CPU whose base holds the P3 I/O and communication
 * modules: an Ethernet port and two serial ports, one base, P3 components and P1 remote parts.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ftp.AdcVersionId;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P3_550 extends ArmCpuModule implements AdcP3Module {

	private AdcEthernetPort enetPort = null;

	private AdcSerialPort rs232Port = null;

	private AdcSerialPort rs485Port = null;

	private Vector<AdcIoStatusItem> statusItems;

	@Override
	public void init() {
		initPorts();

		super.init();
	}

	@Override
	public int getModuleBlockCapacity() {
		return 15;
	}

	@Override
	@XmlElement
	public AdcEthernetPort getEnetPort() {
		return enetPort;
	}

	@Override
	@XmlElement
	public AdcSerialPort getRs232Port() {
		return rs232Port;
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
	public void setEnetPort(AdcEthernetPort enetPort) {
		initEnetPort(enetPort, 3, enetPort.new CpuCommData(), enetPort.new PortConfigData());
		this.enetPort = enetPort;
	}

	@Override
	public void setRs232Port(AdcSerialPort rs232Port) {
		rs232Port.init(AdcSerialPort.SerialForm.RS232, 1, serialContext, rs232Port.new CpuCommData(),
				rs232Port.new PortConfigData(), false, false, true);
		this.rs232Port = rs232Port;
	}

	@Override
	public void setRs485Port(AdcSerialPort rs485Port) {
		rs485Port.init(AdcSerialPort.SerialForm.RS485, 2, serialContext, rs485Port.new CpuCommData(),
				rs485Port.new PortConfigData(), false, false, false);
		this.rs485Port = rs485Port;
	}

	@Override
	public void setStatusItems(Vector<AdcIoStatusItem> statusItems) {
		this.statusItems = statusItems;
	}

	@Override
	public int getMaxNumBases() {
		return 1;
	}

	@Override
	public int getImageId() {
		return 0x3550;
	}

	@Override
	public int getMaxNumGroupModules(Class<?> rackClass) {
		return 15;
	}

	@Override
	public int getMaxNumSystemModules(Class<?> rackClass) {
		return (rackClass == AdcCommInterfaceModule.class) ? 2 : 0;
	}

	@Override
	public int[] getUnknownStatusBits(AdcVersionId version) {
		return null;
	}

	/** P3 components, and the P1 parts of a remote base. */
	@Override
	public boolean supportsPlc(Class<? extends HotSwappable> component) {
		return AdcP3ModelObject.class.isAssignableFrom(component) || AdcP1ModelObject.class.isAssignableFrom(component);
	}
}
