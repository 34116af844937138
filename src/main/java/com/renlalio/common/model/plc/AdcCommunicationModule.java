/*
 * Module with serial and Ethernet ports (a CPU or a communication module): where the ports sit
 * on the module picture and in which colors they are marked, the serial ports it creates, and the
 * configuration blocks written for it (communication data, module configuration, and the
 * configuration local to one compiled project).
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.renlalio.common.model.instruction.CustomNameInstruction;

public abstract class AdcCommunicationModule extends AdcModule implements AdcExternalCommModule, ModelObject.IdentifiableModule {

	/** Port id of the local (remote I/O) Ethernet port; the serial ports are 1 and 2, the main Ethernet port 3. */
	protected static final int LOCAL_ENET_PORT_ID = 4;

	/** Clients an Ethernet port of the module serves at once. */
	protected static final int MAX_ENET_CONNECTIONS = 8;

	/** Size of the tail of a CPU's communication data: fields up to offset 16 (see AdcCpuModule). */
	private static final int CPU_TAIL_SIZE = 20;

	/**
	 * Range of the communication timeout of the module's serial ports, in msec; the same limits
	 * as the data query timeout of its Ethernet ports.
	 */
	protected final int[] serialContext = AdcExternalCommModule.timeoutRange;

	private Vector<AdcIoStatusItem> statusItems;

	public abstract AdcSerialPort getRs232Port();

	public abstract AdcSerialPort getRs485Port();

	public abstract void setRs232Port(AdcSerialPort port);

	public abstract void setRs485Port(AdcSerialPort port);

	public abstract AdcEthernetPort getEnetPort();

	/** The RS-232 and RS-485 ports. */
	@Override
	public AdcSerialPort[] getSerialPorts() {
		return new AdcSerialPort[] { getRs232Port(), getRs485Port() };
	}

	@Override
	public AdcEthernetPort[] getEthernetPorts() {
		return new AdcEthernetPort[] { getEnetPort() };
	}

	/** The serial ports, then the Ethernet port. */
	@Override
	public AdcCommPort[] getCommPorts() {
		return new AdcCommPort[] { getRs232Port(), getRs485Port(), getEnetPort() };
	}

	/**
	 * Where the ports sit on each picture of the module, one row per picture; null when the module
	 * picture shows no ports.
	 */
	public Rectangle[][] getPortBounds() {
		return null;
	}

	/**
	 * The colors the ports are marked in, matching getPortBounds.
	 */
	public Color[][] getPortColors() {
		return null;
	}

	/**
	 * A serial port of the given form set up from the mode bytes read from the module.
	 */
	public AdcSerialPort createSerialPort(final int serialForm, final byte[] modeData) {
		return AdcSerialPort.createForCpu(serialForm, modeData);
	}

	/**
	 * Sets up the local Ethernet port, which links the remote bases: an internal port of this
	 * module whose user-defined settings are available when userDefCapable is true.
	 */
	protected void initLocalEnetPort(final AdcEthernetPort port, final boolean userDefCapable) {
		final Map<AdcEthernetPort.ConfigurationMode, AdcEthernetPort.EnetTimeoutInfo> dataQueryTimeouts =
				new EnumMap<AdcEthernetPort.ConfigurationMode, AdcEthernetPort.EnetTimeoutInfo>(
						AdcEthernetPort.ConfigurationMode.class);
		final Map<AdcEthernetPort.ConfigurationMode, AdcEthernetPort.EnetTimeoutInfo> heartbeatTimeouts =
				new EnumMap<AdcEthernetPort.ConfigurationMode, AdcEthernetPort.EnetTimeoutInfo>(
						AdcEthernetPort.ConfigurationMode.class);
		for (final AdcEthernetPort.ConfigurationMode mode : AdcEthernetPort.ConfigurationMode.values()) {
			dataQueryTimeouts.put(mode, getDataQueryTimeoutInfo());
			heartbeatTimeouts.put(mode, getHeartbeatTimeoutInfo());
		}
		port.init(LOCAL_ENET_PORT_ID, port.new CpuCommData(), port.new PortConfigData(), dataQueryTimeouts,
				heartbeatTimeouts, false, userDefCapable);
	}

	public int getScanMessageType() {
		return 0;
	}

	/** A serial port serves one connection, an Ethernet port up to MAX_ENET_CONNECTIONS. */
	@Override
	public int getMaxConnections(final AdcCommPort port) {
		return (port instanceof AdcEthernetPort) ? MAX_ENET_CONNECTIONS : 1;
	}

	@Override
	public void setStatusItems(final Vector<AdcIoStatusItem> statusItems) {
		this.statusItems = statusItems;
	}

	@Override
	public Vector<AdcIoStatusItem> getStatusItems() {
		return (statusItems != null) ? statusItems : super.getStatusItems();
	}

	public ConfigData getCommData() {
		return new CommData(0);
	}

	@Override
	public ConfigData getConfigData() {
		return new ModuleConfigData();
	}

	@Override
	public ConfigData getLocalConfigData(final AdcProject project, final CompileContext context, final int seq,
			final int totalModuleCount, final int moduleCount) {
		return new LocalConfigData(project, context, seq, totalModuleCount, moduleCount);
	}

	/**
	 * The ports are the named parts of the module.
	 */
	@Override
	public List<IdentifiablePart> getIdentifiableParts() {
		final List<IdentifiablePart> parts = new ArrayList<IdentifiablePart>();
		if (getCommPorts() != null) {
			for (final AdcCommPort port : Arrays.asList(getCommPorts())) {
				if (port instanceof IdentifiablePart) {
					parts.add((IdentifiablePart) port);
				}
			}
		}
		return parts;
	}

	@Override
	public String getDefaultNamePrefix(final IdentifiablePart part, final int[] indexes) {
		return "";
	}

	@Override
	public void applyCustomNames(final AdcProject project, final boolean notify, final int[] originalLocation,
			final int[] newLocation, final Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
		tellPartNames(customNames);
	}

	/** Tells each instruction that names a part the part's present name. */
	public static void tellPartNames(final Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
		customNames.forEach((part, instructions) -> instructions
				.forEach(instruction -> instruction.setCustomName(part, part.getName())));
	}

	/**
	 * Communication data block of the module: the communication data of each port in port order,
	 * followed by a tail whose fields subclasses fill at fixed offsets. Kind 1 (a CPU) has a tail,
	 * kind 0 (a communication module) none.
	 */
	public class CommData extends ConfigData {

		private final int kind;

		public CommData(final int kind) {
			this.kind = kind;
		}

		public int getKind() {
			return kind;
		}

		/** Size of the tail that follows the port settings. */
		public int getTailDataSize() {
			return kind == 1 ? CPU_TAIL_SIZE : 0;
		}

		@Override
		public byte[] getBytes() {
			final byte[] bytes = allocateBytes();
			int offset = 0;
			for (final AdcCommPort port : ports()) {
				final ConfigData portData = port.getCommData();
				System.arraycopy(portData.getBytes(), 0, bytes, offset, portData.getSize());
				offset += portData.getSize();
			}
			return bytes;
		}

		@Override
		public int getSize() {
			return ports().stream().mapToInt(port -> port.getCommData().getSize()).sum() + getTailDataSize();
		}

		private List<AdcCommPort> ports() {
			return getCommPorts() != null ? Arrays.asList(getCommPorts()) : new ArrayList<AdcCommPort>();
		}
	}

	/**
	 * Configuration block of the module; empty (size 0) when there is nothing to configure. The
	 * layout was chosen here, as the plainest that fits: the ports' settings go in CommData and
	 * the project's in LocalConfigData, so the module block itself holds nothing and the
	 * exporter writes no 'M' record for it.
	 */
	public class ModuleConfigData extends ConfigData {

		@Override
		public byte[] getBytes() {
			return allocateBytes();
		}

		@Override
		public int getSize() {
			return 0;
		}
	}
}
