/*
 * Models a CPU module with an SD media port, two Ethernet ports, two serial ports and an LCD
 * display, and reports its capacity limits to the rest of the model. init creates every port and
 * passes each through its setter before running the parent init, so the port fields are null until
 * init has run. Several remote limits read the local Ethernet port's configuration mode when the
 * system is restricted, which ties them to init having run first. Most limits take a larger value
 * when AdcSystem.isUnrestricted() is true. The PX limits follow a feature flag instead.
 */
package com.renlalio.common.model.plc.p2;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcCommPort;
import com.renlalio.common.model.plc.AdcConfigInterfaceModule;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcP1ModelObject;
import com.renlalio.common.model.plc.AdcP2ModelObject;
import com.renlalio.common.model.plc.AdcP2Module;
import com.renlalio.common.model.plc.AdcSdPort;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.PortableMediaPort;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

import unnamed.FeatureRegistry;

/**
 * CPU Module 550.
 */
public class AdcModule_P2_550 extends AdcCpuModule
		implements AdcCpuModule.CpeInterface, AdcCpuModule.EipInterface, AdcCpuModule.IntSvcInterface,
		AdcCpuModule.PortableMediaInterface, AdcCpuModule.RemoteInterface, AdcHubModule.LcdInterface, AdcP2Module {

	/**
	 * Name for this module displayed on an LCD.
	 */
	private String lcdName = "";

	/**
	 * The period of time that this module's name is shown on an LCD.
	 */
	private int lcdScrollPeriod = 4;

	/**
	 * Portable media port.
	 */
	private AdcSdPort mediaPort;

	/**
	 * Ethernet port.
	 */
	private AdcEthernetPort enetPort = null;

	/**
	 * Local Ethernet port.
	 */
	private AdcEthernetPort localEnetPort = null;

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
		// All five ports are assigned before super.init(), so none of the port fields is null when
		// the parent initialization runs. The media port setter only stores its argument, while
		// the other setters configure their port first.
		setMediaPort(new AdcSdPort());
		setEnetPort(new AdcEthernetPort(true));
		// Both Ethernet ports come from the same constructor call. They differ only in their
		// setters: the main port goes through initEnetPort and the local one through
		// initLocalEnetPort.
		setLocalEnetPort(new AdcEthernetPort(true));
		setRs232Port(new AdcSerialPort(0, 1));
		setRs485Port(new AdcSerialPort(1, 0));

		super.init();
	}

	/** {@inheritDoc} */
	@Override
	protected void initDefaults() {
		// Builds a Display bound to this module; getDisplay returns the object stored here.
		display = new AdcHubModule.Display(this);
	}

	/**
	 * <p>
	 * Getter for the field <code>lcdName</code>.
	 * </p>
	 *
	 * @return the name for this module displayed on an LCD
	 */
	@Override
	@XmlElement
	public String getLcdName() {
		return lcdName;
	}

	/**
	 * <p>
	 * Getter for the field <code>lcdScrollPeriod</code>.
	 * </p>
	 *
	 * @return the period of time that this module's name is shown on an LCD
	 */
	@Override
	@XmlElement
	public int getLcdScrollPeriod() {
		return lcdScrollPeriod;
	}

	/**
	 * <p>
	 * Getter for the field <code>mediaPort</code>.
	 * </p>
	 *
	 * @return the portable media port
	 */
	@XmlElement
	public AdcSdPort getMediaPort() {
		return mediaPort;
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
	 * Getter for the field <code>localEnetPort</code>.
	 * </p>
	 *
	 * @return the local ethernet port
	 */
	@Override
	@XmlElement
	public AdcEthernetPort getLocalEnetPort() {
		return localEnetPort;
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
	 * Setter for the field <code>lcdName</code>.
	 * </p>
	 *
	 * @param lcdName the name for this module displayed on an LCD
	 */
	@Override
	public void setLcdName(String lcdName) {
		// Stored as given with no check, so a null or empty name is kept as is; the field starts
		// as an empty string.
		this.lcdName = lcdName;
	}

	/**
	 * <p>
	 * Setter for the field <code>lcdScrollPeriod</code>.
	 * </p>
	 *
	 * @param lcdScrollPeriod the period of time that this module's name is
	 *                        shown on an LCD
	 */
	@Override
	public void setLcdScrollPeriod(int lcdScrollPeriod) {
		// Stored without a range check; the field starts at 4.
		this.lcdScrollPeriod = lcdScrollPeriod;
	}

	/**
	 * <p>
	 * Setter for the field <code>mediaPort</code>.
	 * </p>
	 *
	 * @param mediaPort the portable media port
	 */
	public void setMediaPort(AdcSdPort mediaPort) {
		this.mediaPort = mediaPort;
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
		// The inner objects are created through enetPort.new, tying them to this port instance. A
		// null argument throws NullPointerException before the field is replaced.
		initEnetPort(enetPort, 3,
				enetPort.new CpuCommData(),
				enetPort.new PortConfigData());
		this.enetPort = enetPort;
	}

	/**
	 * <p>
	 * Setter for the field <code>localEnetPort</code>.
	 * </p>
	 *
	 * @param localEnetPort the local ethernet port
	 */
	@Override
	public void setLocalEnetPort(AdcEthernetPort localEnetPort) {
		// The PORT2 feature flag is read once, at the time of this call, and handed to
		// initLocalEnetPort. Changing the flag later does not reconfigure a port that is already
		// set.
		initLocalEnetPort(localEnetPort, FeatureRegistry.Feature.PORT2.isEnabled());
		this.localEnetPort = localEnetPort;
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
		// Same setup as the RS485 port apart from the form, the number 1 instead of 2, and the
		// last flag, which is true only here.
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
		// Keeps the caller's Vector reference rather than a copy, so outside changes to it are
		// visible through getStatusItems.
		this.statusItems = statusItems;
	}

	/** {@inheritDoc} */
	@Override
	public AdcHubModule.Display getDisplay() {
		return display;
	}

	/** {@inheritDoc} */
	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[] { rs232Port, rs485Port };
	}

	/** {@inheritDoc} */
	@Override
	public AdcEthernetPort[] getEthernetPorts() {
		// Returns the main port then the local port; both entries are null if init has not run.
		return Arrays.asList(new AdcEthernetPort[] { enetPort, localEnetPort }).toArray(new AdcEthernetPort[0]);
	}

	/** {@inheritDoc} */
	@Override
	public AdcCommPort[] getCommPorts() {
		// Serial ports first, then the main and the local Ethernet port.
		return new AdcCommPort[] { rs232Port, rs485Port, enetPort, localEnetPort };
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumBases() {
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle[][] getPortBounds() {
		// Matches getPortColors slot for slot: one entry in slot 0, two in slots 1 and 3, none in
		// slot 2.
		return new Rectangle[][] {
				{ new Rectangle(63, 67, 6, 30) },
				{ new Rectangle(6, 152, 22, 12), new Rectangle(6, 174, 22, 12) },
				new Rectangle[0],
				{ new Rectangle(37, 129, 24, 27), new Rectangle(43, 157, 18, 34) }
		};
	}

	/** {@inheritDoc} */
	@Override
	public Color[][] getPortColors() {
		return new Color[][] {
				{ Color.magenta },
				{ Color.magenta, Color.green },
				new Color[0],
				{ Color.magenta, Color.green }
		};
	}

	/** {@inheritDoc} */
	@Override
	public int getImageId() {
		return 34078720;
	}

	/** {@inheritDoc} */
	@Override
	public PortableMediaPort getPortableMediaPort() {
		// Returns the same AdcSdPort object as getMediaPort, typed as PortableMediaPort for the
		// interface.
		return mediaPort;
	}

	/**
	 * Accepts any class that is an AdcP2ModelObject or an AdcP1ModelObject type, with no exclusion
	 * for remote components. A null argument throws NullPointerException.
	 */
	@Override
	public boolean supportsPlc(Class<? extends HotSwappable> component) {
		return AdcP2ModelObject.class.isAssignableFrom(component) ||
			   AdcP1ModelObject.class.isAssignableFrom(component);
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumRemoteGroups() {
		// Unrestricted gives 99. Otherwise the result is 8 when the local Ethernet port is in
		// LEGACY_CONFIG_SETTINGS mode and 0 in any other mode. Because the unrestricted test comes
		// first, localEnetPort is read only in the restricted case, and there it throws
		// NullPointerException if init has not set it.
		return AdcSystem.isUnrestricted() ? 99 :
				localEnetPort.getConfigModeEnum() ==
						AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 8 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumGsDrives() {
		// Same pattern as getMaxNumRemoteGroups with 16 in place of 8: restricted and not in
		// legacy mode gives 0.
		return AdcSystem.isUnrestricted() ? 99 :
				localEnetPort.getConfigModeEnum() ==
						AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 16 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxAmcModules() {
		// Same pattern with 4 for legacy mode; restricted in any other mode gives 0.
		return AdcSystem.isUnrestricted() ? 99 :
				localEnetPort.getConfigModeEnum() ==
						AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 4 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumNonStdRemoteScanGroups() {
		return AdcSystem.isUnrestricted() ? 99 :
				localEnetPort.getConfigModeEnum() ==
						AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 4 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumGroupModules(Class<?> rackClass) {
		return 15;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumSystemModules(Class<?> rackClass) {
		// Because && binds tighter than ||, this reads (unrestricted || (rackClass is neither
		// AdcCommInterfaceModule nor AdcConfigInterfaceModule)) ? 1500 : (AdcCommInterfaceModule ?
		// 15 : 22). For example, restricted with AdcConfigInterfaceModule.class gives 22, with
		// AdcCommInterfaceModule.class gives 15, and with any other class or null gives 1500.
		return AdcSystem.isUnrestricted() ||
				rackClass != AdcCommInterfaceModule.class &&
				rackClass != AdcConfigInterfaceModule.class ?
				1500 : rackClass == AdcCommInterfaceModule.class ? 15 : 22;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumCpeDevices() {
		return AdcSystem.isUnrestricted() ? 99 : 32;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumIntSvcDevices() {
		return AdcSystem.isUnrestricted() ? 99 : 4;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumEipDevices() {
		return AdcSystem.isUnrestricted() ? 99 : 32;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumPxGroups() {
		// The PX feature flag is read on every call, so the limit changes as soon as the flag
		// does; no unrestricted override applies here.
		return FeatureRegistry.Feature.PX.isEnabled() ? 4 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumPxModules() {
		return FeatureRegistry.Feature.PX.isEnabled() ? 32 : 0;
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

	/** This module has no tags. */
	public ArrayList<AdcDataOperand> getTags() {
		// Returns null, not an empty list, so callers must test for null.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public int[] getUnknownStatusBits(AdcVersionId version) {
		// Returns null rather than an array, so callers must check before use.
		return null;
	}
}
