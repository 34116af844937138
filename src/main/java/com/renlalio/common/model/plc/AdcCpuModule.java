/*
 * Abstract base for CPU modules. It stores CPU options: module verify, battery alarm, scan
 * watchdog, system error file name, exception flag, revision and SRAM size index. Which features a
 * concrete CPU offers is decided by the marker interfaces it implements, such as RemoteInterface
 * or PortableMediaInterface. duplicate copies these settings from another CPU, adjusting serial
 * and Ethernet ports where the two models differ. The inner ConfigData classes add CPU fields to
 * the bytes built by their superclasses, and MstCpu builds the status bit list from fixed
 * serial-port bits plus the bits of the CPU's Ethernet ports.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.px.PxModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;

import unnamed.AppVersion;
import unnamed.BitPacker;
import unnamed.ErrorLogger;

public abstract class AdcCpuModule extends AdcCommunicationModule implements AdcConfigurableModule, AdcHubModule, ScanModule {
	
	/**
	 * Stored as 0 for enabled and 1 for disabled; the boolean setter below writes these two
	 * values.
	 */
	private int modVerifyOption = 0;
	/**
	 * 0 means the alarm is enabled; getBatteryAlarmEnable tests for exactly 0. The raw value is
	 * written as one byte in both config formats.
	 */
	private int batteryAlarmOption = 0;
	private int scanWatchdogTimer;
	private String sysErrFilename = null;
	/**
	 * Defaults to true and is serialized as byte 1 or 0 by both CpuCommData and CpuConfigData.
	 */
	private boolean exceptionOption = true;
	
	private Revision revision;
	/**
	 * -1 means no explicit choice, so getSramSize falls back to the revision's index and then to
	 * the caller's model index; resetSramSizeIndex restores -1.
	 */
	private int sramSizeIndex = -1;
	
	/**
	 * Transient, so it is not serialized and is null after deserialization until set again;
	 * getIdentifiableParts includes it only when non-null.
	 */
	protected transient Display display;
	
	/**
	 * Retentive memory sizes in bytes, indexed by SRAM size index.
	 */
	public static int[] getRetentiveMemSizes() {
		// A new array is built on every call, so a caller may change it without affecting others.
		// An index outside 0..2 throws ArrayIndexOutOfBoundsException; for example index 0 gives
		// 102400 bytes.
		return new int[] { 100 * 1024, 480 * 1024, 480 * 1024 };
	}
	public AdcCpuModule() {
		// initDefaults runs here and again in readObject, so defaults that must survive
		// deserialization belong there. An override runs before the subclass's own field
		// initializers have executed.
		initDefaults();
	}
	/**
	 * Empty hook for subclasses.
	 */
	protected void initDefaults() {
	}

	/**
	 * Module verify option
	 * @return enabled: 0, disabled: 1
	 */
	public int getModVerifyOption() {
		return modVerifyOption;
	}
	/**
	 * Battery alarm option; 0 means the alarm is enabled.
	 */
	public @XmlElement int getBatteryAlarmOption() {
		return batteryAlarmOption;
	}
	/**
	 * Scan Watchdog Timer
	 */
	public int getScanWatchdogTimer() {
		return scanWatchdogTimer;
	}
	
	public String getSysErrFilename() {
		return sysErrFilename;
	}
	
	public boolean getExceptionOption() {
		return exceptionOption;
	}
	
	public String getRevisionName() {
		return null;
	}
	
	public void setModVerifyOption(int val) {
		this.modVerifyOption = val;
	}
	public void setBatteryAlarmOption(int val) {
		this.batteryAlarmOption = val;
	}
	public void setScanWatchdogTimer(int val) {
		this.scanWatchdogTimer = val;
	}
	public void setSysErrFilename(String sysErrFilename) {
		this.sysErrFilename = sysErrFilename;
	}
	
	public void setExceptionOption(boolean b) {
		this.exceptionOption = b;
	}
	
	public void setRevisionName(String revName) {
	}
	
	@Override
	public void setAutoVerifyOption(int val) {
	}
	
	public abstract AdcEthernetPort getEnetPort();
	@Override
	public abstract AdcSerialPort getRs232Port();
	@Override
	public abstract AdcSerialPort getRs485Port();
	public abstract void setEnetPort(AdcEthernetPort port);
	@Override
	public abstract void setRs232Port(AdcSerialPort port);
	@Override
	public abstract void setRs485Port(AdcSerialPort port);

	/** Sets the CPU's Ethernet port and its RS232 and RS485 ports, as the P2-412 makes them. */
	protected void initPorts() {
		setEnetPort(new AdcEthernetPort(true));
		setRs232Port(new AdcSerialPort(0, 1));
		setRs485Port(new AdcSerialPort(1, 0));
	}

	public abstract int getImageId();
	public abstract int getMaxNumSystemModules(Class<?> systemModuleClass);
	
	public int[] getScanWatchdogRange() {
		return new int[] { 1, 1000, 500 };
	}
	
	public Set<? extends Revision> getAvailableRevisions() {
		return null;
	}
	public Revision getRevision() {
		return revision;
	}
	public void setRevision(Revision revision) {
		this.revision = revision;
	}
	public void setRevision(int revision) {
	}
	public void setRevisionIndex(int revisionId) {
	}
	
	public void setSramSizeIndex(int sramSizeIndex) {
		this.sramSizeIndex = sramSizeIndex;
	}
	
	public void resetSramSizeIndex() {
		this.sramSizeIndex = -1;
	}
	
	/**
	 * Index precedence is the explicit index, then the revision's index, then modelIndex. For
	 * example, with sramSizeIndex -1, revision null and modelIndex 1, the index is 1 and the
	 * result is 480 * 1024 = 491520.
	 */
	public int getSramSize(int modelIndex) {
		int index = sramSizeIndex >= 0 ? sramSizeIndex :
			revision != null ? revision.getSramSizeIndex() : modelIndex;
		return getRetentiveMemSizes()[index];
	}
	
	/**
	 * Starts from the table size at defaultIndex and raises it to the largest getSramSize of any
	 * available revision. Revision sizes are read directly, not through the table. In this class
	 * getAvailableRevisions returns null, so the default size is returned.
	 */
	public int getMaxSramSize(int defaultIndex) {
		int maxSize = getRetentiveMemSizes()[defaultIndex];
		Set<? extends Revision> revSet = getAvailableRevisions();
		if (revSet != null) {
			for (Revision revision : revSet) {
				int sz = revision.getSramSize();
				if (sz > maxSize) {
					maxSize = sz;
				}
			}
		}
		return maxSize;
	}
	
	/**
	 * The boolean is inverted into the stored code: true stores 0 and false stores 1.
	 */
	public void setModVerifyOption(boolean enable) {
		if (enable) {
			setModVerifyOption( 0 );
		} else {
			setModVerifyOption( 1 );
		}
	}
	
	public boolean getBatteryAlarmEnable() {
		return getBatteryAlarmOption() == 0;
	}
	
	/**
	 * Same inverted mapping as the module verify option: enable stores 0, disable stores 1.
	 */
	public void setBatteryAlarmOption(boolean enable) {
		if (enable) {
			setBatteryAlarmOption( 0 );
		} else {
			setBatteryAlarmOption( 1 );
		}
	}
	@Override
	public boolean supportsLcd() {
		// These capability checks depend only on which interfaces the concrete class implements,
		// not on any stored setting.
		return this instanceof LcdInterface;
	}
	public boolean supportsPortableProject() {
		return this instanceof PortableMediaInterface;
	}
	
	public boolean supportsRemote() {
		// All three conditions must hold. The instanceof test comes first so the casts cannot
		// fail, and getLocalEnetPort must return non-null for the mode check.
		return this instanceof RemoteInterface && ((RemoteInterface)this).getMaxNumRemoteGroups() > 0
				&& ((RemoteInterface)this).getLocalEnetPort().getConfigModeEnum()
				== AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS;
	}

	public boolean supportsModel(Class<? extends ModelAware> modelClass) {
		// True when modelClass belongs to at least one family that this CPU supports. A class
		// belonging to several families passes if any one of them is supported. asSubclass cannot
		// fail because the isAssignableFrom test before it guards it.
		return HotSwappable.class.isAssignableFrom(modelClass) && supportsPlc(modelClass.asSubclass(HotSwappable.class)) ||
				AdcGsDriveModule.class.isAssignableFrom(modelClass) && supportsGs() ||
				PxModule.class.isAssignableFrom(modelClass) && supportsPx() ||
				AdcCustomProtocolClient.class.isAssignableFrom(modelClass) && supportsCpe() ||
				AdcEthernetIPDevice.class.isAssignableFrom(modelClass) && supportsEip() ||
				InternetService.class.isAssignableFrom(modelClass) && supportsIntSvc();
	}
	
	/** An expansion base of a model the CPU takes, when its group may hold more than one base. */
	@Override
	public boolean supportsExpansion(AdcModuleDefine.ModelDef baseModel) {
		return getMaxNumBases() > 1 && supportsModel(baseModel.getModelClass());
	}

	public boolean supportsModuleClass(Class<?> moduleClass) {
		// getModelDef is assumed to return a PlcModelDef; any other type throws
		// ClassCastException. The method is true if any model in the same PLC family is
		// moduleClass or a subtype of it; otherwise it falls back to the system-module limit.
		AdcModuleDefine.PlcModelDef modelDef = (AdcModuleDefine.PlcModelDef)getModelDef();
		for (AdcModuleDefine.ModelDef d : AdcModuleDefine.getModelDefList(modelDef.getPlcFamilyClass())) {
			if (moduleClass.isAssignableFrom(d.getModelClass())) {
				return true;
			}
		}
		return getMaxNumSystemModules(moduleClass) > 0;
	}
	
	public abstract boolean supportsPlc(Class<? extends HotSwappable> hsClass);
	
	/**
	 * The PX, GS, AMC and HMI checks all require supportsRemote first, which makes the
	 * RemoteInterface cast safe and also demands legacy mode on the local port.
	 */
	public boolean supportsPx() {
		return supportsRemote() && ((RemoteInterface)this).getMaxNumPxGroups() > 0;
	}
	public boolean supportsGs() {
		return supportsRemote() && ((RemoteInterface)this).getMaxNumGsDrives() > 0;
	}
	public boolean supportsAmc() {
		return supportsRemote()
				&& ((RemoteInterface)this).getMaxAmcModules() > 0;
	}
	
	public boolean supportsHmi() {
		return supportsRemote()
				&& ((RemoteInterface)this).getMaxNumHmiModules() > 0;
	}
	
	public boolean supportsCpe() {
		return this instanceof CpeInterface;
	}
	
	public boolean supportsEip() {
		return this instanceof EipInterface;
	}
	
	public boolean supportsIntSvc() {
		return this instanceof IntSvcInterface;
	}
	
	/**
	 * Unlike supportsRemote, this ignores the remote group count and checks only the interface and
	 * the user-defined mode.
	 */
	public boolean hasUserDefinedRemotePort() {
		return this instanceof RemoteInterface
				&& ((RemoteInterface)this).getLocalEnetPort().getConfigModeEnum()
				== AdcEthernetPort.ConfigurationMode.USER_DEFINED_CONFIG_SETTINGS;
	}
	
	public boolean isEthernetAvailable() {
		return getEnetPort() != null;
	}
	
	@Override
	public boolean isHotSwappable() {
		return false;
	}
	
	@Override
	public int getScanMessageType() {
		return 0;
	}
	
	@Override
	public AdcSerialPort createSerialPort(int serialForm, byte[] modeData) {
		return AdcSerialPort.createForCpu(serialForm, modeData);
	}
	
	protected AdcSerialPort fixDuplexMode(AdcSerialPort port) {
		// Only port type 0 with duplex mode 0 is changed, to duplex mode 1. The change is made on
		// a clone, so the caller's port is never mutated; otherwise the same object is returned.
		if (port.getPortType() == 0 && port.getDuplexMode() == 0) {
			port = port.clone();
			port.setDuplexMode(1);
		}
		return port;
	}
	
	protected AdcSerialPort fixProtocolDuplex(AdcSerialPort port) {
		// Applies only to port type 0. Protocol 1 with duplex 1 gets duplex 0. Any other protocol
		// with duplex 1 and RTS mode 0 gets RTS mode 1. Each change is made on a clone.
		if (port.getPortType() == 0) {
			if (port.getProtocol() == 1 && port.getDuplexMode() == 1) {
				port = port.clone();
				port.setDuplexMode(0);
			} else if (port.getProtocol() != 1 && port.getDuplexMode() == 1 && port.getRtsMode() == 0) {
				port = port.clone();
				port.setRtsMode(1);
			}
		}
		return port;
	}
	
	@Override
	public void duplicate(AdcModule src) {
		// Generic module state is copied first, then the CPU-specific fields, so the CPU values
		// override anything super.duplicate set.
		super.duplicate(src);
		if (src instanceof AdcCpuModule) {
			AdcCpuModule from = (AdcCpuModule)src;
			if (from instanceof LcdInterface && this instanceof LcdInterface) {
				((LcdInterface)this).setLcdName(((LcdInterface)from).getLcdName());
				((LcdInterface)this).setLcdScrollPeriod(((LcdInterface)from).getLcdScrollPeriod());
			}
			// RS-232 goes through fixDuplexMode while RS-485 is copied as is. The Ethernet port is
			// copied only when the source has one, so otherwise the target keeps its own.
			setRs232Port(fixDuplexMode(from.getRs232Port()));
			setRs485Port(from.getRs485Port());
			setBatteryAlarmOption(from.getBatteryAlarmOption());

			AdcEthernetPort ep = from.getEnetPort();
			if (ep != null) {
				setEnetPort(ep);
			}
			if (this instanceof RemoteInterface && from instanceof RemoteInterface) {
				AdcEthernetPort fromEnetPort = ((RemoteInterface)from).getLocalEnetPort();
				AdcEthernetPort toEnetPort = ((RemoteInterface)this).getLocalEnetPort();
				boolean fromUserDef = fromEnetPort.isUserDefCapable();
				boolean toUserDef = toEnetPort.isUserDefCapable();
				// When both ports have the same user-defined capability, the source port object is
				// set directly. Otherwise, if the target is capable or the source is in legacy
				// mode, the target is forced to legacy and only the two timeouts are copied. A
				// user-defined source with an incapable target leaves the target unchanged.
				if (toUserDef == fromUserDef) {
					((RemoteInterface)this).setLocalEnetPort(fromEnetPort);
				} else if (toUserDef || fromEnetPort.getConfigModeEnum() == AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS) {
					toEnetPort.setConfigModeEnum(AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS);
					toEnetPort.setDataQueryTimeout(fromEnetPort.getDataQueryTimeout());
					toEnetPort.setHeartbeatTimeout(fromEnetPort.getHeartbeatTimeout());
				}
			}
			// Only the password option and password move across; the target's portable media port
			// object itself is kept.
			if (from.supportsPortableProject() && supportsPortableProject()) {
				PortableMediaPort fromPort = ((PortableMediaInterface)from).getPortableMediaPort();
				PortableMediaPort toPort = ((PortableMediaInterface)this).getPortableMediaPort();
				toPort.setPasswordOption(fromPort.getPasswordOption());
				toPort.setPassword(fromPort.getPassword());
			}
		}
	}
	
	@Override
	public ConfigData getCommData() {
		return new CpuCommData();
	}
	
	@Override
	public ConfigData getConfigData() {
		return new CpuConfigData();
	}
	
	@Override
	public ConfigData getLocalConfigData(AdcProject prj, CompileContext context,
		int seq, int totalModuleCount, int moduleCount
	) {
		return new CpuLocalConfigData(prj, context, seq, totalModuleCount, moduleCount);
	}
	
	@Override
	protected MstProvider createMstProvider() {
		return new MstCpu();
	}
	
	public static interface PortableMediaInterface {
		PortableMediaPort getPortableMediaPort();
	}
	
	public static interface RemoteInterface {
		AdcEthernetPort getLocalEnetPort();
		void setLocalEnetPort(AdcEthernetPort localEnetPort);
		int getMaxNumRemoteGroups();
		int getMaxNumGsDrives();
		int getMaxAmcModules();
		int getMaxNumNonStdRemoteScanGroups();
		int getMaxNumPxGroups();
		int getMaxNumPxModules();
		default int getMaxNumHmiModules() { return 0; }
	}
	
	public static interface CpeInterface {
		int getMaxNumCpeDevices();
	}
	
	public static interface EipInterface {
		int getMaxNumEipDevices();
		int getMaxNumEipMulticastConnections();
		int getMaxNumEipIOMessages();
		int getMaxNumEipExpMessages();
		int getMaxNumEipMessages();
	}
	
	public static interface IntSvcInterface {
		int getMaxNumIntSvcDevices();
	}
	
	public static interface Revision {
		String getSramDescription();
		int getSramSizeIndex();
		int getSramSize();
	}
	
	private class CpuCommData extends CommData {
		
		private CpuCommData() {
			super(1);
		}
		
		@Override
		public byte[] getBytes() {
			byte[] by1 = super.getBytes();
			// CPU fields are written at fixed offsets from the start of the tail: +4 remote comm
			// data, +8 a 4-byte password, +12 a short watchdog, +14 battery alarm, +15 exception
			// flag. The tail must be large enough for these.
			int tailOffset = by1.length - getTailDataSize();
			if (AdcCpuModule.this instanceof RemoteInterface) {
				ConfigData remCfgData = ((RemoteInterface)AdcCpuModule.this).getLocalEnetPort().getCommData();
				System.arraycopy(remCfgData.getBytes(), 0, by1, tailOffset+4, remCfgData.getSize());
			}
			
			// The all-0xFF bytes stand for no password and are kept unless portable media exists
			// with its password option on.
			byte[] pwd = { (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF }; // NO_PWD
			if (AdcCpuModule.this.supportsPortableProject()) {
				PortableMediaPort mp = ((PortableMediaInterface)AdcCpuModule.this).getPortableMediaPort();
				if (mp != null && mp.getPasswordOption()) {
					pwd = mp.getRawPassword();
				}
			}
			BitPacker.writeBytes(pwd, by1, tailOffset+8);

			BitPacker.writeShort(AdcCpuModule.this.getScanWatchdogTimer(), by1, tailOffset+12);
			BitPacker.writeByte(AdcCpuModule.this.getBatteryAlarmOption(), by1, tailOffset+14); 
			BitPacker.writeByte(AdcCpuModule.this.getExceptionOption() ? 1 : 0, by1, tailOffset+15);
			if (AdcCpuModule.this instanceof LcdInterface) {
				BitPacker.writeByte(((LcdInterface)AdcCpuModule.this).getLcdScrollPeriod(), by1, tailOffset+16);
			}
			
			return by1;
		}
	}
	
	private class CpuConfigData extends ModuleConfigData {
		
		@Override
		public int getSize() {
			int size = super.getSize();
			// A zero superclass size stays zero, matching getBytes, which returns the empty array
			// unchanged.
			return size > 0 ? size + 34 : 0;
		}
		
		@Override
		public byte[] getBytes() {
			byte[] h = super.getBytes();
			if (h.length == 0) {
				return h;
			}
			
			// Each record is a two-character ASCII tag, a big-endian 2-byte length and the value,
			// and the superclass bytes follow. For example, a watchdog of 500 gives S, C, 0x00,
			// 0x02, 0x01, 0xF4.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			try {
				out.writeBytes("FL");
				out.writeShort(1);
				out.write(AdcSystem.isExtendedMode() ? 1 : 0);
				
				out.writeBytes("AL");
				out.writeShort(1);
				out.write(AdcCpuModule.this.getBatteryAlarmOption());
				
				out.writeBytes("MB");
				out.writeShort(1);
				out.write(AdcCpuModule.this.getExceptionOption() ? 1 : 0);
				
				out.writeBytes("SC");
				out.writeShort(2);
				out.writeShort(AdcCpuModule.this.getScanWatchdogTimer());
				
				out.writeBytes("SD");
				out.writeShort(4);
				byte[] pwd = { (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF }; // NO_PWD
				if (AdcCpuModule.this.supportsPortableProject()) {
					PortableMediaPort mp = ((PortableMediaInterface)AdcCpuModule.this).getPortableMediaPort();
					if (mp != null && mp.getPasswordOption()) {
						pwd = mp.getRawPassword();
					}
				}
				out.write(pwd);
				
				out.writeBytes("UI");
				out.writeShort(1);
				out.write(AdcCpuModule.this instanceof LcdInterface ? ((LcdInterface)AdcCpuModule.this).getLcdScrollPeriod() : 0);
				
				out.write(h);
			} catch (IOException e) {
				ErrorLogger.log(e);
			}
			
			return bout.toByteArray();
		}
	}
	
	private class CpuLocalConfigData extends LocalConfigData {
		
		private CpuLocalConfigData(AdcProject prj, CompileContext context,
			int seq, int totalModuleCount, int moduleCount
		) {
			super(prj, context, seq, totalModuleCount, moduleCount);
		}
		
		@Override
		public int getSize() {
			// Adds name space only when the superclass block is non-empty, mirroring getBytes. The
			// old format adds 64. The new format adds min(length, 64) + 4 + 1, so a 7-character
			// name adds 12.
			int size = super.getSize();
			if (size > 0) {
				String sysErrFilename = AdcCpuModule.this.getSysErrFilename();
				if (sysErrFilename != null && !sysErrFilename.isEmpty()) {
					size += AppVersion.current().compareTo(AppVersion.VERSION_THRESHOLD) < 0 ? 64
							: Math.min(sysErrFilename.length(), 64) + 4 + 1;
				}
			}
			return size;
		}
		
		/**
		 * Prepends the system error file name: a fixed 64-byte field in the old format,
		 * or an "ER" tag, a length and the terminated name in the new format.
		 */
		@Override
		public byte[] getBytes() {
			byte[] bytes = super.getBytes();
			String sysErrFilename = AdcCpuModule.this.getSysErrFilename();
			if (bytes.length > 0 && sysErrFilename != null && !sysErrFilename.isEmpty()) {
				// Names longer than 64 characters are truncated, so both formats hold at most 64
				// name characters.
				int maxLen = 64;
				int nameLength = sysErrFilename.length();
				if (nameLength > maxLen) {
					nameLength = maxLen;
					sysErrFilename = sysErrFilename.substring(0, nameLength);
				}

				boolean newFormat = AppVersion.current().compareTo(AppVersion.VERSION_THRESHOLD) >= 0;
				// The new format uses a 4-byte ER header, the name and one terminating zero; the
				// old format reserves 64 bytes. For a 7-character name: nameLength 7, dataOff 12, length
				// field 8, name at 4..10, zero at 11, superclass bytes from 12.
				int dataOff = newFormat ? nameLength + 4 + 1 : maxLen;
				byte[] combined = new byte[dataOff + bytes.length];
				// The zeros supply the name terminator in the new format and the padding after a
				// short name in the old one.
				Arrays.fill(combined, 0, combined.length, (byte)0);
				
				int nameOff = 0;
				if (newFormat) {
					BitPacker.writeString("ER", combined, 0);
					BitPacker.writeShort(nameLength+1, combined, 2);
					nameOff = 4;
				}
				
				BitPacker.writeString(sysErrFilename, combined, nameOff);
				BitPacker.writeBytes(bytes, combined, dataOff);
				bytes = combined;
			}
			return bytes;
		}
	}
	
	protected class MstCpu extends MstProvider implements CommBufferFullMst {
		/**
		 * statusBitIds and statusBitLabels are parallel arrays, so their order must match.
		 * Positions 1 and 4 are the buffer-full bits read by getBufferFullBitPortIdMap.
		 */
		private final int[] statusBitIds = new int[] { 1, 2, 3, 33, 34, 35 };
		private final String[] statusBitLabels = new String[] { "RS232 Heartbeat Timeout Bit", "RS232 Port Buffer Full Bit (95% Full)", "RS232 Port Ready Bit", "RS485 Heartbeat Timeout Bit", "RS485 Port Buffer Full Bit (95% Full)", "RS485 Port Ready Bit" };
		/**
		 * Built once per MstCpu from the parallel arrays. Collectors.toMap throws
		 * IllegalStateException if an id were repeated.
		 */
		private final Map<Integer,String> statusBitLabelMap = IntStream.range(0, statusBitIds.length)
				.mapToObj(i -> new AbstractMap.SimpleEntry<>(statusBitIds[i], statusBitLabels[i]))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		
		@Override
		protected void init() {
			// The fixed serial-port bits come first, then the status bits of each open Ethernet
			// port in port order. The result replaces the module's status items.
			Vector<AdcIoStatusItem> vector = new Vector<AdcIoStatusItem>();
			Arrays.stream(statusBitIds).forEach(id -> vector.add(new AdcIoStatusItem(id)));
			AdcEthernetPort[] cpuPorts = AdcCpuModule.this.getEthernetPorts();
			if (cpuPorts != null) {
				Arrays.stream(cpuPorts).filter(port -> port.isOpen())
				.forEach(port -> port.getStatusBits().forEach(id -> vector.add(new AdcIoStatusItem(id.intValue()))));
			}
			AdcCpuModule.this.setStatusItems(vector);
		}
		
		/** The status items init hands to the CPU, which keeps them itself. */
		@Override
		public List<AdcIoStatusItem> getCommonStatusItems() {
			return AdcCpuModule.this.getStatusItems();
		}
		
		@Override
		public String getStatusBitLabel(int bitNum) {
			// The fixed labels are searched first, then each Ethernet port's status provider in
			// order, and the first non-null label wins. Unlike init, ports here are not filtered
			// by isOpen. Null means no source knows the bit.
			String label = statusBitLabelMap.get(bitNum);
			if (label != null) {
				return label;
			}
			AdcEthernetPort[] cpuPorts = AdcCpuModule.this.getEthernetPorts();
			if (cpuPorts != null) {
				for (AdcEthernetPort ep : cpuPorts) {
					String l = ep.getStatusProvider().getStatusBitLabel(bitNum);
					if (l != null) {
						return l;
					}
				}
			}
			return null;
		}
		
		@Override
		public Map<Integer,Integer> getBufferFullBitPortIdMap() {
			// Maps each buffer-full status bit to a port id: bit 2 to port 1 and bit 34 to port 2.
			// Ethernet port entries are added afterwards and replace any matching key.
			Map<Integer,Integer> map = new HashMap<>();
			map.put(statusBitIds[1], 1); // Port ID 1: RS-232
			map.put(statusBitIds[4], 2); // Port ID 2: RS-485
			AdcEthernetPort[] cpuPorts = AdcCpuModule.this.getEthernetPorts();
			if (cpuPorts != null) {
				Stream.of(cpuPorts).forEach(ep -> map.putAll(ep.getStatusProvider().getBufferFullBitPortIdMap()));
			}
			return map;
		}
	}
	
	@Override
	public String getDefaultNamePrefix(IdentifiablePart part, int[] indexes) {
		// Parts are matched by identity. Ethernet index 0 gets the Ext prefix and index 1 the Int
		// prefix.
		AdcEthernetPort[] enetPorts = getEthernetPorts();
		if (enetPorts != null) {
			if (enetPorts.length > 0 && enetPorts[0] == part) {
				return "CPU-ETH-Ext";
			}
			if (enetPorts.length > 1 && enetPorts[1] == part) {
				return "CPU-ETH-Int";
			}
		}
		AdcSerialPort[] serialPorts = getSerialPorts();
		if (serialPorts != null &&
				Stream.of(serialPorts).anyMatch(p -> (p == part))) {
			// The regex drops an optional leading "RS-" and everything from the first space. For
			// example, a form text of "RS-232 xyz" yields "232", giving "CPU-232".
			return "CPU-" + ((AdcSerialPort)part).getSerialForm().toString().replaceAll("(RS-)?(.*?) .*", "$2");
		}
		
		if (this instanceof LcdInterface && ((LcdInterface)this).getDisplay() == part) {
			return "CPU-DISPLAY";
		}
		// An empty string means the part does not belong to this CPU.
		return "";
	}
	
	@Override
	public List<IdentifiablePart> getIdentifiableParts() {
		// Copied into an ArrayList because Arrays.asList has a fixed size and the display may need
		// to be appended.
		List<IdentifiablePart> l = new ArrayList<>(Arrays.asList(getCommPorts()));
		if (display != null) {
			l.add(display);
		}
		return l;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the non-transient fields, leaves display null and then reruns initDefaults
		// after those fields are set.
		in.defaultReadObject();
		
		initDefaults();
	}
	
	public boolean supportsPeerSync() {
		return AdcCpuModule.this.getMaxNumPeerSyncDevices() > 0;
	}
	
	public int getMaxNumPeerSyncDevices() {
		// Extended system mode raises the peer sync device limit from 32 to 99, and
		// supportsPeerSync follows this limit.
		return (AdcSystem.isExtendedMode() ? 99 : 32);
	}
	
	public int getMaxNumAmcModules() {
		// Same extended-mode switch: 99 AMC modules instead of 4.
		return AdcSystem.isExtendedMode() ? 99 : 4;
	}
	
}
