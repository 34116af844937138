/*
 * Models a CPU module with one Ethernet port and two serial ports, and reports its fixed capacity
 * limits to the rest of the model. init builds the three ports and hands each to its setter, which
 * configures the port before storing it, and only then runs the parent init; the port fields are
 * null until that happens. The XmlElement getters expose the ports and status items for XML
 * binding. The array and list methods gather the same port objects in different orders. Most
 * limits are constants, and the device and message limits switch to larger values whenever
 * AdcSystem.isUnrestricted() is true.
 */
package com.renlalio.common.model.plc.p2;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcCommPort;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcP1ModelObject;
import com.renlalio.common.model.plc.AdcP2Module;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.ArmCpuModule;
import com.renlalio.common.model.plc.RemotePlcComponent;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

/**
 * CPU Module 412.
 */
public class AdcModule_P2_412 extends ArmCpuModule
		implements AdcCpuModule.CpeInterface, AdcCpuModule.EipInterface, AdcCpuModule.IntSvcInterface, AdcP2Module {

	/**
	 * Ethernet port.
	 */
	private AdcEthernetPort enetPort = null;

	/**
	 * Serial RS232 port.
	 */
	private AdcSerialPort rs232Port = null;

	/**
	 * Serial RS485 port.
	 */
	private AdcSerialPort rs485Port = null;

	/**
	 * Status items.
	 */
	private Vector<AdcIoStatusItem> statusItems;

	/**
	 * Creates and sets up the default ports, then initializes the module.
	 */
	@Override
	public void init() {
		// Ports are set before super.init(), so all three port fields are non-null by the time the
		// parent initialization runs.
		setEnetPort(new AdcEthernetPort(true));
		// The two serial ports are built with swapped constructor arguments, (0, 1) and (1, 0);
		// the setters then give RS232 the number 1 and RS485 the number 2 in their init calls.
		setRs232Port(new AdcSerialPort(0, 1));
		setRs485Port(new AdcSerialPort(1, 0));

		super.init();
	}

	/**
	 * <p>
	 * Getter for the field <code>enetPort</code>.
	 * </p>
	 *
	 * @return the ethernet port
	 */
	@Override
	@XmlElement
	public AdcEthernetPort getEnetPort() {
		return enetPort;
	}

	/**
	 * <p>
	 * Getter for the field <code>rs232Port</code>.
	 * </p>
	 *
	 * @return the RS232 serial port
	 */
	@Override
	@XmlElement
	public AdcSerialPort getRs232Port() {
		return rs232Port;
	}

	/**
	 * <p>
	 * Getter for the field <code>rs485Port</code>.
	 * </p>
	 *
	 * @return the RS485 serial port
	 */
	@Override
	@XmlElement
	public AdcSerialPort getRs485Port() {
		return rs485Port;
	}

	/**
	 * <p>
	 * Getter for the field <code>statusItems</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Vector} object.
	 */
	@Override
	@XmlElement
	public Vector<AdcIoStatusItem> getStatusItems() {
		return statusItems;
	}

	/**
	 * <p>
	 * Setter for the field <code>enetPort</code>.
	 * </p>
	 *
	 * @param enetPort the ethernet port
	 */
	@Override
	public void setEnetPort(AdcEthernetPort enetPort) {
		// The inner objects are created with enetPort.new, so they belong to this particular port
		// instance. A null argument throws NullPointerException while those arguments are built,
		// before the field is touched, so the previous port stays in place.
		initEnetPort(enetPort, 3,
				enetPort.new CpuCommData(),
				enetPort.new PortConfigData());
		this.enetPort = enetPort;
	}

	/**
	 * <p>
	 * Setter for the field <code>rs232Port</code>.
	 * </p>
	 *
	 * @param rs232Port the serial RS232 port
	 */
	@Override
	public void setRs232Port(AdcSerialPort rs232Port) {
		// Configures the port as RS232 with the serialContext held by the parent class. Of the
		// three trailing flags only the last is true; that flag, the form and the number 1 are the
		// only differences from the RS485 setup.
		rs232Port.init(AdcSerialPort.SerialForm.RS232, 1, serialContext,
				rs232Port.new CpuCommData(),
				rs232Port.new PortConfigData(),
				false, false, true);
		this.rs232Port = rs232Port;
	}

	/**
	 * <p>
	 * Setter for the field <code>rs485Port</code>.
	 * </p>
	 *
	 * @param rs485Port the serial RS485 port
	 */
	@Override
	public void setRs485Port(AdcSerialPort rs485Port) {
		rs485Port.init(AdcSerialPort.SerialForm.RS485, 2, serialContext,
				rs485Port.new CpuCommData(),
				rs485Port.new PortConfigData(),
				false, false, false);
		this.rs485Port = rs485Port;
	}

	/**
	 * <p>
	 * Setter for the field <code>statusItems</code>.
	 * </p>
	 *
	 * @param statusItems the status items
	 */
	@Override
	public void setStatusItems(Vector<AdcIoStatusItem> statusItems) {
		// Stores the caller's Vector itself, so later changes the caller makes to it show through
		// getStatusItems.
		this.statusItems = statusItems;
	}

	/** {@inheritDoc} */
	@Override
	public int getModuleBlockCapacity() {
		return 15;
	}

	/** {@inheritDoc} */
	@Override
	public List<IdentifiablePart> getIdentifiableParts() {
		// Arrays.asList returns a fixed-size list backed by the new array, so add or remove throws
		// UnsupportedOperationException. Entries are null if init has not run.
		return Arrays.asList(new IdentifiablePart[] { enetPort, rs232Port, rs485Port });
	}

	/** {@inheritDoc} */
	@Override
	public int[] getScanWatchdogRange() {
		// A new array is built on every call, so a caller that changes it does not affect later
		// results.
		return new int[] { 5, 1000, 500 };
	}

	/** {@inheritDoc} */
	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[] { rs232Port, rs485Port };
	}

	/** {@inheritDoc} */
	@Override
	public AdcEthernetPort[] getEthernetPorts() {
		// Yields a one-element array holding the single Ethernet port.
		return Arrays.asList(new AdcEthernetPort[] { enetPort }).toArray(new AdcEthernetPort[0]);
	}

	/** {@inheritDoc} */
	@Override
	public AdcCommPort[] getCommPorts() {
		// Serial ports come first and the Ethernet port last, an order different from
		// getIdentifiableParts.
		return new AdcCommPort[] { rs232Port, rs485Port, enetPort };
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumBases() {
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle[][] getPortBounds() {
		// Matches getPortColors slot for slot: slots 0 and 2 are empty, slot 1 holds one entry and
		// slot 3 holds two.
		return new Rectangle[][] {
				new Rectangle[0],
				{ new Rectangle(38, 145, 40, 47) },
				new Rectangle[0],
				{ new Rectangle(32, 104, 37, 39), new Rectangle(33, 56, 22, 44) }
		};
	}

	/** {@inheritDoc} */
	@Override
	public Color[][] getPortColors() {
		return new Color[][] {
				new Color[0],
				{ Color.magenta },
				new Color[0],
				{ Color.magenta, Color.green }
		};
	}

	/** {@inheritDoc} */
	@Override
	public int getImageId() {
		return 50855936;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumGroupModules(Class<?> rackClass) {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumSystemModules(Class<?> rackClass) {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumCpeDevices() {
		// When AdcSystem.isUnrestricted() is true the limit rises from 32 to 99; the flag is read
		// on each call, so the result follows its current value.
		return AdcSystem.isUnrestricted() ? 99 : 32;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumEipDevices() {
		return AdcSystem.isUnrestricted() ? 99 : 32;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumEipMulticastConnections() {
		return AdcSystem.isUnrestricted() ? 128 : 32;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumEipIOMessages() {
		return AdcSystem.isUnrestricted() ? 256 : 128;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumEipExpMessages() {
		return AdcSystem.isUnrestricted() ? 256 : 128;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumEipMessages() {
		return AdcSystem.isUnrestricted() ? 256 : 128;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumIntSvcDevices() {
		return AdcSystem.isUnrestricted() ? 99 : 4;
	}

	/** {@inheritDoc} */
	@Override
	public int[] getUnknownStatusBits(AdcVersionId version) {
		// Returns null rather than an empty array, so callers must check for null before use.
		return null;
	}

	/**
	 * Accepts a component class only if it is an AdcP1ModelObject type and not a
	 * RemotePlcComponent, so a class that is both is rejected. A null argument throws
	 * NullPointerException from isAssignableFrom.
	 */
	@Override
	public boolean supportsPlc(Class<? extends HotSwappable> component) {
		return AdcP1ModelObject.class.isAssignableFrom(component) &&
			   !RemotePlcComponent.class.isAssignableFrom(component);
	}
}
