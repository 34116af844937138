/*
 * Models a CPU module with two Ethernet ports, two serial ports of RJ12 and terminal-block form,
 * and an SD media port, and reports its capacity limits. init builds each port and passes it
 * through its setter before the parent init, so the port fields stay null until then. The
 * remote-group, drive and scan-group limits are decided by the local Ethernet port's configuration
 * mode alone. Most device and message limits rise when AdcSystem.isUnrestricted() is true. Several
 * accessors return the same port objects in differing orders, and getIdentifiableParts leaves out
 * the media port.
 */
package com.renlalio.common.model.plc.p2;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcCommPort;
import com.renlalio.common.model.plc.AdcConfigInterfaceModule;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcP1ModelObject;
import com.renlalio.common.model.plc.AdcP2Module;
import com.renlalio.common.model.plc.AdcSdPort;
import com.renlalio.common.model.plc.AdcSerialPort;
import com.renlalio.common.model.plc.ArmCpuModule;
import com.renlalio.common.model.plc.PortableMediaPort;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

import unnamed.FeatureRegistry;

/**
 * CPU Module 622.
 */
public class AdcModule_P2_622 extends ArmCpuModule implements AdcCpuModule.CpeInterface,
        AdcCpuModule.EipInterface, AdcCpuModule.IntSvcInterface, AdcCpuModule.PortableMediaInterface,
        AdcCpuModule.RemoteInterface, AdcP2Module {

	/**
	 * Ethernet port.
	 */
	private AdcEthernetPort enetPort = null;

	/**
	 * Local Ethernet port.
	 */
	private AdcEthernetPort localEnetPort = null;

	/**
	 * Serial RJ12 port.
	 */
	private AdcSerialPort rs232Port = null;

	/**
	 * Serial Terminal Block port.
	 */
	private AdcSerialPort rs485Port = null;

	/**
	 * Portable media port.
	 */
	private AdcSdPort mediaPort;

	/**
	 * Status items.
	 */
	private Vector<AdcIoStatusItem> statusItems;

	/**
	 * Creates and sets up the default ports, then initializes the module.
	 */
	@Override
	public void init() {
		// Every port is set before super.init(), so all port fields are non-null when the parent
		// initialization runs.
		setMediaPort(new AdcSdPort());
		setEnetPort(new AdcEthernetPort(true));
		setLocalEnetPort(new AdcEthernetPort(true));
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
		// The inner objects are built with enetPort.new, binding them to this port instance. A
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
		// Reads the PORT2 feature flag once, at call time, so later changes to the flag do not
		// reconfigure the port stored here.
		initLocalEnetPort(localEnetPort, FeatureRegistry.Feature.PORT2.isEnabled());
		this.localEnetPort = localEnetPort;
	}

	/**
	 * <p>
	 * Setter for the field <code>rs232Port</code>.
	 * </p>
	 *
	 * @param rs232Port the serial RJ12 port
	 */
	@Override
	public void setRs232Port(AdcSerialPort rs232Port) {
		// The form is RJ12 and PortConfigData is built with the argument 3. The last trailing flag
		// is true only on this port, not on the terminal-block port.
		rs232Port.init(AdcSerialPort.SerialForm.RJ12, 1, serialContext,
				rs232Port.new CpuCommData(),
				rs232Port.new PortConfigData(3),
				false, false, true);
		this.rs232Port = rs232Port;
	}

	/**
	 * <p>
	 * Setter for the field <code>rs485Port</code>.
	 * </p>
	 *
	 * @param rs485Port the serial Terminal Block port
	 */
	@Override
	public void setRs485Port(AdcSerialPort rs485Port) {
		// Configured as TBLOCK with number 2, a PortConfigData built with 3, and all three
		// trailing flags false.
		rs485Port.init(AdcSerialPort.SerialForm.TBLOCK, 2, serialContext,
				rs485Port.new CpuCommData(),
				rs485Port.new PortConfigData(3),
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
		// Keeps the caller's Vector reference, so outside changes show through getStatusItems.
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
		// A fixed-size list of both Ethernet ports and both serial ports, without the media port.
		// Add or remove throws UnsupportedOperationException, and entries are null before init.
		return Arrays.asList(new IdentifiablePart[] { enetPort, localEnetPort, rs232Port, rs485Port });
	}

	/** {@inheritDoc} */
	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[] { rs232Port, rs485Port };
	}

	/** {@inheritDoc} */
	@Override
	public AdcEthernetPort[] getEthernetPorts() {
		return Arrays.asList(new AdcEthernetPort[] { enetPort, localEnetPort }).toArray(new AdcEthernetPort[0]);
	}

	/** {@inheritDoc} */
	@Override
	public AdcCommPort[] getCommPorts() {
		// Serial ports first, then the main and local Ethernet ports, unlike the Ethernet-first
		// order of getIdentifiableParts.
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
		// Matches getPortColors slot for slot: slots 0 and 2 empty, two entries each in slots 1
		// and 3.
		return new Rectangle[][] {
				new Rectangle[0],
				{ new Rectangle(40, 141, 40, 48), new Rectangle(40, 191, 40, 48) },
				new Rectangle[0],
				{ new Rectangle(32, 100, 34, 40), new Rectangle(32, 52, 22, 45) }
		};
	}

	/** {@inheritDoc} */
	@Override
	public Color[][] getPortColors() {
		return new Color[][] {
				new Color[0],
				{ Color.magenta, Color.green },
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
		return 15;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumSystemModules(Class<?> rackClass) {
		// Because && binds before ||, any class outside the three listed ones, or the unrestricted
		// flag, gives 1500. Otherwise AdcHighSpeedIoModule gives 0, AdcCommInterfaceModule gives
		// 15 and AdcConfigInterfaceModule gives 22. For example, restricted with
		// AdcHighSpeedIoModule.class yields 0.
		return AdcSystem.isUnrestricted() ||
				rackClass != AdcHighSpeedIoModule.class &&
				rackClass != AdcCommInterfaceModule.class &&
				rackClass != AdcConfigInterfaceModule.class ?
				1500 : rackClass == AdcHighSpeedIoModule.class ? 0 :
				rackClass == AdcCommInterfaceModule.class ? 15 : 22;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxAmcModules() {
		// Unrestricted gives 99, otherwise 4. Unlike the remote-group limits, this does not depend
		// on the local Ethernet port.
		return AdcSystem.isUnrestricted() ? 99 : 4;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumCpeDevices() {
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
		// Returns null rather than an array, so callers must check before use.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public PortableMediaPort getPortableMediaPort() {
		// Returns the same AdcSdPort object as getMediaPort, typed for the PortableMediaInterface.
		return mediaPort;
	}

	/**
	 * Accepts only AdcP1ModelObject types, remote ones included. A null argument throws
	 * NullPointerException.
	 */
	@Override
	public boolean supportsPlc(Class<? extends HotSwappable> component) {
		return AdcP1ModelObject.class.isAssignableFrom(component);
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumRemoteGroups() {
		// Decided only by the local port's mode: 8 in LEGACY_CONFIG_SETTINGS and 0 otherwise,
		// whatever AdcSystem.isUnrestricted() returns. localEnetPort is read on every call, so
		// this throws NullPointerException if init has not set it.
		return localEnetPort.getConfigModeEnum() ==
				AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 8 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumGsDrives() {
		// Same rule with 16 for legacy mode and 0 otherwise.
		return localEnetPort.getConfigModeEnum() ==
				AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 16 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumNonStdRemoteScanGroups() {
		// Same rule with 4 for legacy mode and 0 otherwise.
		return localEnetPort.getConfigModeEnum() ==
				AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 4 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumPxGroups() {
		// Follows the PX feature flag, read on each call: 4 when enabled, 0 when not.
		return FeatureRegistry.Feature.PX.isEnabled() ? 4 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumPxModules() {
		return FeatureRegistry.Feature.PX.isEnabled() ? 32 : 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getMaxNumHmiModules() {
		// A fixed limit of 4 that depends on neither AdcSystem.isUnrestricted() nor any feature
		// flag.
		return 4;
	}
}
