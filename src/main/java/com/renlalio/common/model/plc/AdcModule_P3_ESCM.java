/*
 * P3 Ethernet/serial communication module; it counts as a communication interface of its group.
 * Its Ethernet and two serial ports are set up as a CPU's (port ids 3, 1 and 2), with the module
 * records of the ports (ModuleCommData) as their communication data.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ftp.AdcVersionId;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P3_ESCM extends AdcCommunicationModule implements AdcP3Module, AdcEnetSerInterfaceModule, AdcCommInterfaceModule {

	private AdcEthernetPort enetPort;

	private AdcSerialPort rs232Port;

	private AdcSerialPort rs485Port;

	/** The ports are made with the module, so a module read back without them has them too. */
	public AdcModule_P3_ESCM() {
		setEnetPort(new AdcEthernetPort(true));
		setRs232Port(new AdcSerialPort(0, 1));
		setRs485Port(new AdcSerialPort(1, 0));
	}

	@XmlElement
	public AdcEthernetPort getEnetPort() {
		return enetPort;
	}

	public void setEnetPort(final AdcEthernetPort enetPort) {
		initEnetPort(enetPort, 3, enetPort.new ModuleCommData(), enetPort.new PortConfigData());
		this.enetPort = enetPort;
	}

	@Override
	@XmlElement
	public AdcSerialPort getRs232Port() {
		return rs232Port;
	}

	@Override
	public void setRs232Port(final AdcSerialPort rs232Port) {
		rs232Port.init(AdcSerialPort.SerialForm.RS232, 1, serialContext, rs232Port.new ModuleCommData(),
				rs232Port.new PortConfigData(), false, false, true);
		this.rs232Port = rs232Port;
	}

	@Override
	@XmlElement
	public AdcSerialPort getRs485Port() {
		return rs485Port;
	}

	@Override
	public void setRs485Port(final AdcSerialPort rs485Port) {
		rs485Port.init(AdcSerialPort.SerialForm.RS485, 2, serialContext, rs485Port.new ModuleCommData(),
				rs485Port.new PortConfigData(), false, false, false);
		this.rs485Port = rs485Port;
	}

	@Override
	public int[] getUnknownStatusBits(final AdcVersionId version) {
		return null;
	}
}
