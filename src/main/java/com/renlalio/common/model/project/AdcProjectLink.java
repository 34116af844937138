/*
 * Models one connection to a PLC: its transport (USB or Ethernet), how the link was found
 * (auto-discovered, remote/user defined, or VPN through a company and agent), device identity
 * reported by the device, and the per-port Ethernet settings. The top-level IP, MAC, mask,
 * gateway, DHCP and DNS accessors all read or write the EthernetPortSetting stored under the key
 * held in originator. Setters create that entry on demand, while getters fall back to "" or false
 * when it is absent. getLine and setLine turn remote and VPN links into a comma-separated line and
 * back. compareTo, equals and hashCode decide ordering and identity in link lists, and clone
 * deep-copies the port map.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEnetSerInterfaceModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.ScanModule;
import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.Config;
import unnamed.FeatureRegistry;
import unnamed.GridSettings;
import unnamed.HexFormat;

public class AdcProjectLink implements ModelObject, Comparable <AdcProjectLink> {
	// default port
	public static final int defaultPort = Config.getInt("core/conf/AdcPlcComm", "PLC_UDP_PORT");
	/**
	 * 0 is USB and 1 is Ethernet, as the constructors and getPortTypeStr use them.
	 */
	private int portType = 1;
	/**
	 * 0 is auto-discovered and 1 is remote/user defined; getLinkSourceStr treats every other value
	 * as a VPN link that needs company and agent.
	 */
	private int linkSource = 0;
	/**
	 * Starts at 7, which getLinkStatusStr shows as "Browsing...".
	 */
	private int status = 7;
	private String plcId = "";
	private String plcName = "";
	private String cpuModel = "";
	private int hardwareVersion = 0;
	private int firmwareId = -1;
	private int fwProjVersion = -1;
	private int scanLibVersion = -1;
	private int immVersion;
	private String partNumber = "";
	private int routeGroup = 0;
	private int routeModule = 0;
	private int routePort = 0;
		
	/**
	 * Key into extendedEthernetPorts for the port behind the top-level network accessors; the
	 * default of 1 matches the first key the Vector overload of setExtendedEthernetPorts produces.
	 */
	private int originator = 1;
	private int numberUserEthernetIfc = 1;
	/**
	 * Per-port settings keyed by port index; the getter hands out this same map and
	 * setExtendedEthernetPorts replaces it whole.
	 */
	private Map <Integer, EthernetPortSetting> extendedEthernetPorts = new HashMap <Integer, EthernetPortSetting>();


	private String mgmtIpAddress = "";
	private String mgmtPartNumber = "";
	private String accessIpAddress = "";
	private String localIpAddress = "";
	// usb fields
	private int usbId = 0;
	private int usbSpeed =0;
	private AdcCompany company;
	private AdcAgent agent ;
	private int firmwareMode = 0;
	private int messageFormat = 0;
	/**
	 * Shown in getIpPortStr only for remote links, but always written by getLine.
	 */
	private int portNumber = defaultPort;
	private int projectVersion;
	private byte[] systemStatus;
	/**
	 * When true, getPartNumber and getIpPortStr report "SIM" and isCpuConnection is always true.
	 */
	private boolean simulatorMode = false;
	
	public AdcProjectLink() {
	}
	
	public AdcProjectLink(int portType) {
		setPortType(portType);
	}
	
	/**
	 * construct USB link
	 * @param usbId
	 * @param macAddr
	 */
	public AdcProjectLink(int usbId, String macAddr) {
		// Setting the MAC creates the originator's port entry, so a USB link always has one.
		setPortType(0);
		setUsbId(usbId);
		setUsbSpeed(0);
		setMacAddress(macAddr);
	}
	
	/**
	 * ethernet construction
	 * @param ipPortStr
	 */
	public AdcProjectLink(String ipPortStr) {
		setPortType(1);
		setIpAddress(ipPortStr);
		setAccessIpAddress(ipPortStr);
	}
	
	public AdcProjectLink(AdcCompany c, AdcAgent agent, String ipPortStr) {
		setPortType(1);
		setCompany(c);
		setAgent(agent);
		setIpAddress(ipPortStr);
		setAccessIpAddress(ipPortStr);
	}

	
	public int getPortType(){
		return portType;
	}

	public int getLinkSource() {
		return linkSource;
	}

	public boolean getDhcpMode() {
		// With no entry for originator this reports false rather than failing.
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getDhcpMode() : false;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getCpuModel(){
		return cpuModel;
	}

	public String getMacAddress(){
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getMACAddress() : "";
	}	

	public String getIpAddress(){
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getIpAddress() : "";
	}
	
	public String getSubnetMask(){
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getSubnetMask() : "";
	}
	
	public String getDefaultGateway(){
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getDefaultGateway() : "";
	}
		
	public String getPrefDnsAddress() {
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getPrefDnsIpAddress() : "";
	}

	public String getAltDnsAddress() {
		EthernetPortSetting port = extendedEthernetPorts.get(originator);
		return port != null ? port.getAltDnsIpAddress() : "";
	}
	
	public String getPlcId() {
		return plcId;
	}

	public String getPlcName() {
		return plcName;
	}
	
	public int getHardwareVersion(){
		return hardwareVersion;
	}
	
	public int getFirmwareId() {
		return firmwareId;
	}
	
	public int getFirmwareMode(){
		return firmwareMode;
	}
	
	public int getFwProjVersion() {
		return fwProjVersion;
	}
	
	public int getScanLibVersion() {
		return scanLibVersion;
	}
	
	public int getImmVersion() {
		return immVersion;
	}
	
	public String getPartNumber() {
		// hasDisplay reads the raw field, but updateFrom copies through this getter, so a
		// simulator source writes "SIM" into the target.
		return simulatorMode ? "SIM" : partNumber;
	}
	
	public int[] getRoute() {
		// A new array each call, so callers cannot change the route fields through it.
		return new int[]{routeGroup, routeModule, routePort};
	}
	
	public String getMgmtIpAddress(){
		return mgmtIpAddress;
	}
	
	public String getMgmtPartNumber() {
		return mgmtPartNumber;
	}
	
	public int getMessageFormat() {
		return messageFormat;
	}
	
	public String getAccessIpAddress() {
		return accessIpAddress;
	}

	public String getLocalIpAddress() {
		return localIpAddress;
	}

	public int getUsbId() {
		return usbId;
	}

	public int getUsbSpeed() {
		return usbSpeed;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public int getOriginator() {
		return originator;
	}

	public int getNumberUserEthernetIfc() {
		return numberUserEthernetIfc;
	}

	public Map<Integer, EthernetPortSetting> getExtendedEthernetPorts() {
		// The live map, not a copy; changes made through it change this link.
		return extendedEthernetPorts;
	}	

	public int getProjectVersion() {
		return projectVersion;
	}	

	public byte[] getSystemStatus(){
		return systemStatus;
	}
	
	public AdcCompany getCompany() {
		return this.company;
	}
	
	public AdcAgent getAgent() {
		return agent;
	}
	
	// setters

	public void setPortType(int portType) {
		this.portType = portType;
	}

	public void setLinkSource(int src) {
		this.linkSource = src;
	}

	public void setDhcpMode(boolean dhcpMode) {
		// On a freshly created entry the mask is 0, so enabling has no effect until the port is
		// marked DHCP capable.
		portSettingFor(originator).setDhcpMode(dhcpMode);
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setCpuModel(String str) {
		this.cpuModel = str;
	}
	
	public void setMacAddress(String str) {
		portSettingFor(originator).setMACAddress(str);
	}
	
	public void setIpAddress(String ipAddr) {
		portSettingFor(originator).setIpAddress(ipAddr);
	}

	public void setSimulatorMode(boolean simulatorMode) {
		this.simulatorMode = simulatorMode;
	}
	
	public void setSubnetMask(String subnetMask) {
		portSettingFor(originator).setSubnetMask(subnetMask);
	}
	
	public void setDefaultGateway(String gateway) {
		portSettingFor(originator).setDefaultGateway(gateway);
	}
	
	/**
	 * Creates an empty entry when the key is missing, so setters never meet a null entry; the
	 * getters use plain get and do not create one.
	 */
	private EthernetPortSetting portSettingFor(int portIndex) {
		return extendedEthernetPorts.computeIfAbsent(portIndex, o -> new EthernetPortSetting());
	}
	
	public void setPlcId(String plcId) {
		this.plcId = plcId;
	}
	
	public void setPlcName(String plcName) {
		this.plcName = plcName;
	}
	
	public void setHardwareVersion(int version){
		this.hardwareVersion = version;
	}
	
	public void setFirmwareId(int firmwareId) {
		this.firmwareId = firmwareId;
	}
	
	public void setFirmwareMode(int mode){
		this.firmwareMode = mode;
	}
	
	public void setFwProjVersion(int version) {
		this.fwProjVersion = version;
	}
	
	public void setScanLibVersion(int version) {
		this.scanLibVersion = version;
	}
	
	public void setImmVersion(int version) {
		this.immVersion = version;
	}
		
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	
	public void setRoute(int[] route) {
		// A null array or one not of length 3 is ignored and the previous route is kept.
		if(route != null && route.length == 3) {
			routeGroup = route[0];
			routeModule = route[1];
			routePort = route[2];
		}
	}
	
	public void setMgmtIpAddress(String mgmtIpAddr){
		this.mgmtIpAddress = mgmtIpAddr;
	}
	
	public void setMgmtPartNumber(String mgmtPartNum) {
		this.mgmtPartNumber = mgmtPartNum;
	}
	
	public void setMessageFormat(int messageFormat) {
		this.messageFormat = messageFormat;
	}
	
	public void setAccessIpAddress(String accessIpAddr) {
		accessIpAddress = accessIpAddr;
	}

	public void setLocalIpAddress(String localIpAddress) {
		this.localIpAddress = localIpAddress;
	}

	public void setUsbId(int usbId) {
		this.usbId = usbId;
	}

	public void setUsbSpeed(int usbSpeed) {
		this.usbSpeed = usbSpeed;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setOriginator(int originator) {
		this.originator = originator;
	}

	public void setNumberUserEthernetIfc(int numberUserEthernetIfc) {
		this.numberUserEthernetIfc = numberUserEthernetIfc;
	}

	public void setExtendedEthernetPorts(Map<Integer, EthernetPortSetting> extPorts) {
		this.extendedEthernetPorts = extPorts;
	}

	/**
	 * Each inner vector holds IP, mask, gateway and MAC as Strings, the port mask as an Integer,
	 * and optional preferred and alternate DNS at positions 5 and 6 (defaulting to ""). Keys are
	 * 1-based, so two inner vectors give ports 1 and 2. Elements of any other type make the casts
	 * throw ClassCastException. A null or empty outer vector leaves the current map untouched.
	 */
	public void setExtendedEthernetPorts(Vector <Vector<?>> extPorts) {
		if(extPorts != null && !extPorts.isEmpty()) {
			setExtendedEthernetPorts(IntStream.range(0, extPorts.size())
					.boxed()
					.collect(Collectors.toMap(
								i->i+1, 
								i -> {
									Vector<?> extPort = extPorts.get(i);
									return new EthernetPortSetting(
													(String)extPort.get(0),
													(String)extPort.get(1),
													(String)extPort.get(2),
													(String)extPort.get(3),
													(Integer)extPort.get(4),
													extPort.size() > 5 ? (String)extPort.get(5) : "",
													extPort.size() > 6 ? (String)extPort.get(6) : "");
								})));
		}
	}
	
	public void setProjectVersion(int ver) {
		this.projectVersion = ver;
	}
	
	public void setSystemStatus(byte[] systemStatus){
		this.systemStatus = systemStatus;
	}
	
	public void setCompany(AdcCompany c) {
		company = c;
	}
	
	public void setAgent(AdcAgent a) {
		agent = a;
	}

	public String getConnectionStr() {
		// Appends "*" when the originator IP does not reach the CPU directly.
		return markIfRemote(getBaseConnectionStr());
	}
	
	public String getConnectionFullStr() {
		String baseStr = getBaseConnectionStr();
		if (portType == 1) {
			return markIfRemote(baseStr);
		}
		// USB links never get the "*" marker; they name the route group instead, so a non-CPU USB
		// 2.0 link on group 3 reads "USB 2.0 on group 3".
		return isCpuConnection() ? baseStr : (baseStr + " on group " + routeGroup);
	}
	
	public String getPortTypeStr() {
		return getPortType() == 1 ? "Ethernet" : getUsbVersionStr();
	}
	
	/**
	 * Can the ip address be used to connect to CPU directly
	 */
	public boolean isCpuConnection() {
		// True in simulator mode, when the originator port has no IP, or when that IP equals the
		// management IP.
		String ipAddress = getIpAddress();
		return simulatorMode || ipAddress.isEmpty() || mgmtIpAddress.equals(ipAddress);
	}
	
	public boolean supportsUserDefinedRemotePort() {
		// Needs the feature flag, a CPU part by management part number, the extended message
		// format, and more than one user Ethernet interface.
		return FeatureRegistry.Feature.PORT2.isEnabled() && isCpuDevice() && isExtendedPortsFormat() && numberUserEthernetIfc > 1;
	}
	
	public EthernetPortSetting getExtendedEthernetPort(int port){
		// Unlike the other port getters this also tolerates a null map.
		return extendedEthernetPorts != null ? extendedEthernetPorts.get(port) : null;
	}		
	
	public String getLinkSourceStr() {
		String rs_str;
		if (getLinkSource() == 0) {
			rs_str = "Auto-Discovered";
		} else if (getLinkSource() == 1) {
			rs_str = "Remote / User Defined";
		} else {
			// company and agent must be set here, or this throws NullPointerException.
			rs_str = "StrideLinx VPN [" + company.getName() + "] ["+agent.getName()+"]";
		}
		// The trailing space comes before any "*" that markIfRemote adds.
		return markIfRemote(rs_str + " ");	
	}
	
	public String getLinkStatusStr(boolean isSelected) {
		// Codes not listed, such as 1 or 8, show "Connected" for the selected link and "Busy"
		// otherwise.
		return status == 0 ? "Available" :
			   status == 2 ? "Missing" :
			   status == 9 ? "Disconnected" :
			   status == 3 ? "Not Connectable" :
			   status == 4 ? "Not Supported" :
			   status == 6 ? "Network Error" :
			   status == 7 ? "Browsing..." :
			   status == 5 ? "Device Error" :
			   isSelected ? "Connected" : "Busy";
	}
	
	public int getTimeout() {
		// Auto-discovered links use the configured USB or UDP wait time by port type; remote and
		// VPN links use the grid connection timeout.
		if (getLinkSource() == 0) {
			return getPortType() == 0 ?
					Config.getInt("core/conf/AdcPlcComm", "USB_WAIT_TIME") :
					Config.getInt("core/conf/AdcPlcComm", "UDP_WAIT_TIME");
		}
	
		return GridSettings.getConnectionTimeout();
	}
	
	public static int GetTryCount() {
		return Config.getInt("core/conf/AdcPlcComm", "TRY_COUNT");
	}
	
	public int getTryCount() {
		return GetTryCount();
	}
	
	public int getPlcTimeout() {
		// One wait per attempt plus the first try: a timeout of 500 with a try count of 2 gives
		// 1500.
		return getTimeout() * (getTryCount()+1);
	}

	public int getPingCycleTime() {
		return Config.getInt("core/conf/AdcPlcComm", "PING_CYCLE_TIME");
	}
	
	public String getIpPortStr() {
		if (simulatorMode)
			return "SIM";
		if(portType == 1) {
			// Only remote links show the port: access IP A with port 5000 gives "A:5000" for
			// source 1 and just "A" otherwise.
			return accessIpAddress + (linkSource == 1 ? ":" + portNumber : "");
		} else {
			// USB links report the originator port's IP instead of the access IP.
			return getIpAddress();
		}
	}
	
	public boolean isSimulatorMode() {
		return simulatorMode;
	}
	
	/**
	 * ip address,port number,company public id,company name,agent public id,agent name,agent source version
	 * (only ip address and port number for remote links)
	 * @return
	 */
	public String getLine() {
		String result;
		
		// Any source other than 1 writes the company and agent fields, so both must be non-null;
		// setLine splits on commas, so the round trip holds only when the names contain none.
		if (linkSource == 1) {
			result = accessIpAddress + "," + portNumber;
		} else {	
			result = accessIpAddress +"," + portNumber + "," + 
				    company.getPublicId() + "," + company.getName() +","+ 
				    agent.getPublicId() + "," + agent.getName() + ","+
				    agent.getSourceVersion();
		}
		
		return result;
	}
	/**
	 * parse a line in the format written by getLine()
	 * @param line
	 */
	public void setLine(String line) {
		String [] sa = line.split(",");
		portType = 1;
		if (sa != null && sa.length > 0) {
			// The field count chooses the source: one or two fields is remote (1), more is VPN
			// (2); "A,5000" becomes a remote link on port 5000.
			linkSource = sa.length <= 2 ? 1 : 2;
			// When the first field yields null, access IP and port number keep their previous
			// values.
			String ip = HexFormat.parseIpAddress(sa[0]);
			if (ip != null) {
				accessIpAddress = ip;
				// Reset to the default first, so a missing, zero, negative or non-numeric port
				// ("A,0" or "A,x") leaves defaultPort.
				portNumber = defaultPort;
				if (sa.length > 1) {
					try {
						int port = -1;			
						port = Integer.valueOf(sa[1]);
						if (port > 0) {
							portNumber = port;
						} 
					}catch (NumberFormatException ex) {}
				}
			}
			// With three to five fields the link becomes source 2 while company and agent keep
			// their previous values.
			if(linkSource == 2  && sa.length >= 6) {
				int version; 
				if(sa.length >= 7) {
					// A non-numeric seventh field throws NumberFormatException out of setLine; six
					// fields give version 1.
					version = Integer.parseInt(sa[6]);
				}
				else {
					version = 1;
				}
				
				company = new AdcCompany();
				company.setPublicId(sa[2]);
				company.setName(sa[3]);
				company.setSourceVersion(version);
				
				agent = new AdcAgent();
				agent.setPublicId(sa[4]);
				agent.setName(sa[5]);
				agent.setSourceVersion(version);
			}
		}
	}
	
	@Override
	public int compareTo(AdcProjectLink o) {
		if(portType != o.portType) return portType - o.portType;
		if(linkSource != o.linkSource) return -linkSource + o.linkSource;
		if(company != null && o.company != null 
				&& !company.equals(o.company)) return company.compareTo(o.company);
		if(agent != null && o.agent != null 
				&& !agent.equals(o.agent)) return agent.compareTo(o.agent);
		return getIpPortStr().compareTo(o.getIpPortStr());		
	}

	@Override
	public int hashCode() {
		// equals treats USB links as equal regardless of IP, source or company, so only the type counts.
		if(portType == 0) return 7*portType;
		String ipStr = getIpPortStr();
		if(company != null && agent != null) {
			String coAgentStr = company.getPublicId() +agent.getPublicId();
			// Company and agent public IDs contribute only when both are present; otherwise only
			// type, source and the ip-port string count.
			return 7*portType + 17*linkSource + 23*(ipStr.hashCode()) +3*(coAgentStr.hashCode());
		}
		return 7*portType + 17*linkSource + 23*(ipStr.hashCode());
	}
	
	/**
	 * compare method
	 * From browse vs from program file, use MAC address comparison only 
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof AdcProjectLink)) return false;
		
		AdcProjectLink link = (AdcProjectLink)o;
		// Two links are equal only if both are remote, both VPN, or their originator MACs match,
		// and also either both are USB or compareTo returns 0. Two USB links with the same MAC are
		// therefore equal whatever their IPs.
		return ((linkSource == 1 && link.linkSource == 1) 
				||(linkSource == 2 && link.linkSource == 2)
				|| getMacAddress().equals(link.getMacAddress()))
				&& ((portType == 0 && link.portType == 0) 
				|| compareTo(link) == 0);
	}

	@Override
	public AdcProjectLink clone() {
		try { 
			// super.clone copies fields shallowly, so company, agent and the systemStatus array
			// stay shared with the original.
			AdcProjectLink dup = (AdcProjectLink) super.clone();
			// A new map of cloned entries, so editing port settings on the copy leaves the
			// original untouched.
			dup.extendedEthernetPorts = new HashMap <Integer, EthernetPortSetting>();
			for(Map.Entry<Integer, EthernetPortSetting> entry : extendedEthernetPorts.entrySet()) {
				dup.extendedEthernetPorts.put(entry.getKey(), entry.getValue().clone());
			}
			return dup; 
		} catch(CloneNotSupportedException e) {
			// Also catches CloneNotSupportedException from the entry clones.
			throw new InternalError();
		}		
	}

	/**
	 * Copies device-reported data only; port type, link source, access IP, port number, company,
	 * agent, hardware version, firmware mode, scan library version, project version, system status
	 * and simulator mode are kept. The port map is shared by reference with src, not copied.
	 */
	public void updateFrom(AdcProjectLink src) {
		setUsbId(src.getUsbId());
		setUsbSpeed(src.getUsbSpeed());
		setMgmtIpAddress(src.getMgmtIpAddress());
		setMessageFormat(src.getMessageFormat());
		setLocalIpAddress(src.getLocalIpAddress());
		setCpuModel(src.getCpuModel());
		setFirmwareId(src.getFirmwareId());
		setFwProjVersion(src.getFwProjVersion());
		setImmVersion(src.getImmVersion());
		setPlcId(src.getPlcId());
		setPlcName(src.getPlcName());
		setPartNumber(src.getPartNumber());
		setMgmtPartNumber(src.getMgmtPartNumber());
		setRoute(src.getRoute());
		setStatus(src.getStatus());			
		setOriginator(src.getOriginator());
		setNumberUserEthernetIfc(src.getNumberUserEthernetIfc());
		setExtendedEthernetPorts(src.getExtendedEthernetPorts());
	}

	public ScanModule.ScanLib getScanLib() {
		// Unlike isCpuDevice there is no null check, so cpuModel must name a known model whose
		// class is a ScanModule subclass, or asSubclass throws ClassCastException.
		return ScanModule.getScanLib(AdcModuleDefine.getModelDef(cpuModel).getModelClass().asSubclass(ScanModule.class));
	}
	
	@Override
	public String toString() {
		return "AdcProjectLink::portType=" + getPortType()
			+ (getPortType() == 0? (", usbId=" + getUsbId()) : "")
			+ ", ipAddr=" + getIpAddress()
			+ ", subnetMask=" + getSubnetMask()
			+ ", defaultGateway=" + getDefaultGateway()
			+ ", dhcpMode=" + getDhcpMode()
			+ ", macAddress=" + getMacAddress()
			+ ", cpuModel=" + getCpuModel()
			+ ", mgmtIpAddr=" + getMgmtIpAddress()
			+ ", accessIpAddr=" + getAccessIpAddress()
			+ ", mgmtPartNumber=" +  getMgmtPartNumber()
			+ ", firmwareMode=" +  getFirmwareMode()
			+ (getLinkSource() == 2 ? (", company=" + getCompany().getName() +
					", agent=" + getAgent().getName()) :"");
	}
	
	private String markIfRemote(String connectStr) {
		return isCpuConnection() ? connectStr : connectStr + "*";
	}
	
	private String getUsbVersionStr() {
		// 0 means USB 2.0; any other speed value reads as USB 1.1.
		return getUsbSpeed() == 0 ? "USB 2.0" : "USB 1.1";
	}
	
	private String getBaseConnectionStr() {
		return getPortType() == 1 ? getIpPortStr() : getUsbVersionStr();
	}

	public boolean isCpuDevice() {
		// Judged by management part number, while hasDisplay uses the device part number.
		AdcModuleDefine.ModelDef modelDef = AdcModuleDefine.getModelDef(mgmtPartNumber);
		return (modelDef != null && AdcCpuModule.class.isAssignableFrom(modelDef.getModelClass()));
	}
	public boolean isEscmDevice() {
		AdcModuleDefine.ModelDef modelDef = AdcModuleDefine.getModelDef(mgmtPartNumber);
		return (modelDef != null && AdcEnetSerInterfaceModule.class.isAssignableFrom(modelDef.getModelClass()));
	}
	public boolean isUsb() {
		return portType == 0;
	}

	public boolean isFullMode() {
		return getFirmwareMode() == 2;
	}

	public boolean isServiceMode() {
		return getFirmwareMode() == 1;
	}

	public boolean hasDisplay() {
		AdcModuleDefine.ModelDef modelDef = AdcModuleDefine.getModelDef(partNumber);
		return modelDef instanceof AdcModuleDefine.PlcModelDef ? ((AdcModuleDefine.PlcModelDef)modelDef).hasDisplay() : false;
	}

	public int getSramSizeIndex() {
		// Bits 2 and 3 of the hardware version: 0x09 (binary 1001) shifts to 10, giving index 2.
		return (hardwareVersion >> 2) & 0x03;
	}
	
	public boolean isExtendedPortsFormat() {
		return messageFormat == 1;
	}

	public String getExtendedPortIpAddress(Integer portId){	
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null ? port.getIpAddress() : "";
	}
	
	public String getExtendedPortSubnetMask(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null ? port.getSubnetMask() : "";
	}
	
	public String getExtendedPortDefaultGateway(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null ? port.getDefaultGateway() : "";
	}

	public String getExtendedPortMacAddress(int portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null ? port.getMACAddress() : "";
	}
	
	public boolean isExtendedPortDhcpCapable(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		// 0x80 marks the port as DHCP capable, 0x40 as DHCP enabled.
		return port != null && (port.getPortMask() & 0x80) != 0;
	}
	
	public boolean getExtendedPortDhcpMode(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null && (port.getPortMask() & 0x40) != 0;
	}

	public boolean getExtendedPortDnsDhcpMode(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null && port.getDnsDhcpMode();
	}

	public String getExtendedPortPrefDnsIpAddress(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null ? port.getPrefDnsIpAddress() : "";
	}

	public String getExtendedPortAltDnsIpAddress(Integer portId){
		EthernetPortSetting port = extendedEthernetPorts.get(portId);
		return port != null ? port.getAltDnsIpAddress() : "";
	}
	
	public void setExtendedPortIpAddress(String ipAddress, Integer portId){
		portSettingFor(portId).setIpAddress(ipAddress);
	}
	
	public void setExtendedPortSubnetMask(String subnetMask, Integer portId){
		portSettingFor(portId).setSubnetMask(subnetMask);
	}
	
	public void setExtendedPortDefaultGateway(String defaultGateway, Integer portId){
		portSettingFor(portId).setDefaultGateway(defaultGateway);
	}
	
	public void setExtendedPortDhcpMode(boolean dhcpMode, Integer portId){
		portSettingFor(portId).setDhcpMode(dhcpMode);
	}

	public void setExtendedPortPrefDnsIpAddress(String dnsIpAddress, Integer portId){
		portSettingFor(portId).setPrefDnsIpAddress(dnsIpAddress);
	}
	
	public void setExtendedPortAltDnsIpAddress(String dnsIpAddress, Integer portId){
		portSettingFor(portId).setAltDnsIpAddress(dnsIpAddress);
	}
	
	public void setExtendedPortOpenState(boolean open, Integer portId) {
		portSettingFor(portId).setOpen(open);
	}
	
	public boolean isOpen(int port) {
		// An absent port reads as not open, although a freshly created entry reads as open because
		// its closed bit is clear.
		EthernetPortSetting portSetting = extendedEthernetPorts.get(port);
		return portSetting != null && portSetting.isOpen();
	}
	
	/**
	 * Holds one port's addresses plus a portMask whose bits are 0x80 DHCP capable, 0x40 DHCP on,
	 * 0x10 closed and 0x08 DNS from DHCP. Its constructors and setters are private, so only the
	 * outer link creates and changes entries.
	 */
	public class EthernetPortSetting implements Cloneable {
		private String ipAddress = "";
		private String subnetMask = "";
		private String defaultGateway = "";
		private String macAddress = "";
		private int portMask = 0;
		private String prefDnsIpAddress = "";
		private String altDnsIpAddress = "";

		private EthernetPortSetting(){}
		
		/**
		 * Stores values as given, without the null-to-"" guards the setters apply; a null portMask
		 * throws NullPointerException on unboxing.
		 */
		private EthernetPortSetting(String ipAddress, String subnetMask, String defaultGateway, 
				String macAddress, Integer portMask, String prefDnsIpAddress, String altDnsIpAddress) {
			this.ipAddress = ipAddress;
			this.subnetMask = subnetMask;
			this.defaultGateway = defaultGateway;
			this.macAddress = macAddress;
			this.portMask = portMask;
			this.prefDnsIpAddress = prefDnsIpAddress;
			this.altDnsIpAddress = altDnsIpAddress;
		}
		
		@Override
		public EthernetPortSetting clone() throws CloneNotSupportedException {
	        return (EthernetPortSetting)super.clone();
	    }
		
		public String getIpAddress() {
			return ipAddress;
		}
		public String getSubnetMask() {
			return subnetMask;
		}
		public String getDefaultGateway() {
			return defaultGateway;
		}
		public String getMACAddress() {
			return macAddress;
		}
		public int getPortMask(){
			return portMask;
		}
		public boolean getDhcpMode(){
			return (portMask & 0x40) != 0;
		}
		public boolean getDnsDhcpMode(){
			// Requires DHCP on (0x40) as well as the DNS bit (0x08): mask 0x48 gives true, 0x08
			// alone gives false.
			return getDhcpMode() && (portMask & 0x8) != 0;
		}
		public String getPrefDnsIpAddress() {
			return prefDnsIpAddress;
		}
		public String getAltDnsIpAddress() {
			return altDnsIpAddress;
		}

		private void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress != null ? ipAddress : "";
		}
		private void setSubnetMask(String subnetMask) {
			this.subnetMask = subnetMask != null ? subnetMask : "";
		}
		private void setDefaultGateway(String defaultGateway) {
			this.defaultGateway = defaultGateway != null ? defaultGateway : "";
		}
		private void setMACAddress(String macAddress) {
			this.macAddress = macAddress != null ? macAddress : "";
		}
		private void setPrefDnsIpAddress(String prefDnsIpAddress) {
			// Unlike the address setters above, the DNS setters store null as given.
			this.prefDnsIpAddress = prefDnsIpAddress;
		}
		private void setAltDnsIpAddress(String altDnsIpAddress) {
			this.altDnsIpAddress = altDnsIpAddress;
		}
		private void setDhcpMode(boolean dhcpMode){
			// DHCP can only be enabled when the port is DHCP capable (0x80)
			portMask &= ~0x40;
			// Example: mask 0x80 with true becomes 0xC0, while mask 0x00 with true stays 0x00.
			if(dhcpMode && (portMask & 0x80) != 0)
				portMask |= 0x40;			
		}
		private void setOpen(boolean open) {
			// The bit is inverted: opening clears 0x10 and closing sets it, so mask 0xC0 closed
			// becomes 0xD0.
			portMask = open ? portMask & ~0x10 : portMask | 0x10;
		}
		private boolean isOpen() {
			return (portMask & 0x10) == 0;
		}
	}
}
