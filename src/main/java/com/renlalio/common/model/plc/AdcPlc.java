/*
 * Hardware configuration of a PLC: the local base group holding the CPU, the remote base groups,
 * the PX system, and the devices the CPU works with over its ports (EtherNet/IP, MQTT, custom
 * protocol and peer-sync devices, internet services, internal servers, HMI panels and drives).
 * Each device list keeps its devices by id number and offers get, add, remove, sort and the ids
 * in use.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import com.renlalio.common.model.plc.amc.AdcAmcBaseGroup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.plc.px.PxSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class AdcPlc {

	private String plcId;
	private boolean dirty;
	private AdcBaseGroup localBaseGroup;
	private Vector<AdcBaseGroup> remoteBaseGroups = new Vector<>();
	private PxSystem pxSystem = new PxSystem();
	private final Vector<AdcEthernetIPDevice> eipDevices = new Vector<>();
	private final Vector<AdcMQTTDevice> mqttDevices = new Vector<>();
	private final Vector<AdcCustomProtocolClient> cpeDevices = new Vector<>();
	private final Vector<PeerSync> peerSyncDevices = new Vector<>();
	private final Vector<InternetService> internetServices = new Vector<>();
	private InternetServiceSNTP sntpService;
	private final Vector<AdcInternalServerModule> internalServers = new Vector<>();
	private final Vector<HmiModule> hmiModules = new Vector<>();
	private final Vector<AdcGsDriveModule> edrives = new Vector<>();

	public AdcPlc() {
	}

	/** An empty configuration for the PLC of the given id, with its local group for the bases found. */
	public AdcPlc(String plcId) {
		this.plcId = plcId;
		this.localBaseGroup = new AdcLocalBaseGroup();
	}

	/**
	 * A copy of another configuration for conversion: the groups (with their chassis and slots)
	 * are copied so the copy's modules can be changed without touching the source, and with
	 * copyDevices the device lists too. The tags stay with the project: keepTags has no part in
	 * the configuration itself.
	 */
	public AdcPlc(AdcPlc source, boolean keepTags, boolean copyDevices) {
		this.plcId = source.plcId;
		this.localBaseGroup = source.localBaseGroup != null ? source.localBaseGroup.clone() : null;
		source.remoteBaseGroups.forEach(group -> remoteBaseGroups.add(group.clone()));
		this.pxSystem = source.pxSystem != null ? new PxSystem() : null;
		if (source.pxSystem != null) {
			source.pxSystem.forEach(group -> pxSystem.add(group.clone()));
		}
		if (copyDevices) {
			eipDevices.addAll(source.eipDevices);
			mqttDevices.addAll(source.mqttDevices);
			cpeDevices.addAll(source.cpeDevices);
			peerSyncDevices.addAll(source.peerSyncDevices);
			internetServices.addAll(source.internetServices);
			sntpService = source.sntpService;
			internalServers.addAll(source.internalServers);
			hmiModules.addAll(source.hmiModules);
			edrives.addAll(source.edrives);
		}
	}

	/*------------------------------------------------------------*/
	/* Identity and state */

	/** The PLC's id: the MAC address of the CPU it was last linked to. */
	@XmlElement
	public String getPlcId() {
		return plcId;
	}

	public void setPlcId(String plcId) {
		this.plcId = plcId;
	}

	public boolean getDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/*------------------------------------------------------------*/
	/* Base groups */

	@XmlElement
	public AdcBaseGroup getLocalBaseGroup() {
		return localBaseGroup;
	}

	public void setLocalBaseGroup(AdcBaseGroup localBaseGroup) {
		this.localBaseGroup = localBaseGroup;
	}

	@XmlElement(name = "remoteBaseGroup")
	public Vector<AdcBaseGroup> getRemoteBaseGroups() {
		return remoteBaseGroups;
	}

	public void setRemoteBaseGroups(Collection<? extends AdcBaseGroup> groups) {
		remoteBaseGroups = new Vector<>(groups);
	}

	public void addRemoteBaseGroup(AdcBaseGroup group) {
		remoteBaseGroups.add(group);
		remoteBaseGroups.sort(Comparator.comparingInt(AdcBaseGroup::getGroupNumber));
	}

	public void removeRemoteBaseGroup(AdcBaseGroup group) {
		remoteBaseGroups.remove(group);
	}

	public AdcBaseGroup getRemoteBaseGroup(int groupNumber) {
		return remoteBaseGroups.stream().filter(g -> g.getGroupNumber() == groupNumber).findFirst().orElse(null);
	}

	public List<Integer> getRemoteBaseGroupNumbers() {
		return remoteBaseGroups.stream().map(AdcBaseGroup::getGroupNumber).collect(Collectors.toList());
	}

	@XmlElement(name = "pxGroup")
	public PxSystem getPxSystem() {
		return pxSystem;
	}

	public void setPxSystem(PxSystem pxSystem) {
		this.pxSystem = pxSystem;
	}

	/**
	 * The CPU's system: the local group followed by the remote I/O groups. An AMC module's group is
	 * no I/O group: it takes no remote group place, as the group number prompt adds the AMC nodes
	 * to the remote group numbers.
	 */
	public PlcSystem getPlcSystem() {
		final PlcSystem system = new PlcSystem();
		if (localBaseGroup != null) {
			system.add(localBaseGroup);
		}
		remoteBaseGroups.stream().filter(group -> !(group instanceof AdcAmcBaseGroup)).forEach(system::add);
		return system;
	}

	public List<ControllerSystem> getControllerSystems() {
		final List<ControllerSystem> systems = new ArrayList<>();
		systems.add(getPlcSystem());
		if (pxSystem != null) {
			systems.add(pxSystem);
		}
		return systems;
	}

	/**
	 * The local and remote base groups, which group numbers name; the PX groups are numbered on
	 * their own in the PX system.
	 */
	public Vector<AdcBaseGroup> getBaseGroups() {
		final Vector<AdcBaseGroup> groups = new Vector<>();
		if (localBaseGroup != null) {
			groups.add(localBaseGroup);
		}
		groups.addAll(remoteBaseGroups);
		return groups;
	}

	/** The base groups followed by the PX groups. */
	public Vector<AdcBaseGroup> getAllGroups() {
		final Vector<AdcBaseGroup> groups = getBaseGroups();
		if (pxSystem != null) {
			groups.addAll(pxSystem);
		}
		return groups;
	}

	public AdcBaseGroup getBaseGroup(int groupNumber) {
		return getBaseGroups().stream().filter(g -> g.getGroupNumber() == groupNumber).findFirst().orElse(null);
	}

	public AdcBaseChassis getBaseChassis(int groupNumber, int baseNumber) {
		final AdcBaseGroup group = getBaseGroup(groupNumber);
		return group != null ? group.getBaseChassis(baseNumber) : null;
	}

	public AdcModule getAdminModule(int groupNumber, int baseNumber, int slot) {
		final AdcBaseGroup group = getBaseGroup(groupNumber);
		return group != null ? group.getAdminModule(baseNumber, slot) : null;
	}

	public int getOperModuleId(int groupNumber, int baseNumber, int slot) {
		final AdcBaseChassis chassis = getBaseChassis(groupNumber, baseNumber);
		return chassis != null ? chassis.getOperModuleId(slot) : 0;
	}

	/** The CPU: the module in the first slot of the local group's first chassis. */
	public AdcCpuModule getCpuModule() {
		if (localBaseGroup == null || localBaseGroup.getNumChassis() == 0) {
			return null;
		}
		final AdcModule module = localBaseGroup.getChassis(0).getAdminModule(0);
		return (module instanceof AdcCpuModule) ? (AdcCpuModule) module : null;
	}

	public AdcEthernetPort getEnetPort() {
		final AdcCpuModule cpu = getCpuModule();
		return cpu != null ? cpu.getEnetPort() : null;
	}

	public AdcSerialPort getRs232Port() {
		final AdcCpuModule cpu = getCpuModule();
		return cpu != null ? cpu.getRs232Port() : null;
	}

	public AdcSerialPort getRs485Port() {
		final AdcCpuModule cpu = getCpuModule();
		return cpu != null ? cpu.getRs485Port() : null;
	}

	public int getModVerifyOption() {
		final AdcCpuModule cpu = getCpuModule();
		return cpu != null ? cpu.getModVerifyOption() : 0;
	}

	/** Modules of every group, in group order. */
	private Stream<AdcModule> groupModules() {
		return getAllGroups().stream().flatMap(g -> g.getModuleLocations().keySet().stream());
	}

	/** Every module and device of the configuration. */
	private Stream<Object> allModules() {
		return Stream.of(groupModules(), eipDevices.stream(), mqttDevices.stream(), cpeDevices.stream(),
				peerSyncDevices.stream(), internetServices.stream(), internalServers.stream(), hmiModules.stream(),
				edrives.stream(), Stream.ofNullable(sntpService)).flatMap(s -> s);
	}

	/** Runs the action on every module and device that is of the given type. */
	public <T> void applyOnModules(Class<T> type, Consumer<? super T> action) {
		allModules().filter(type::isInstance).map(type::cast).collect(Collectors.toList()).forEach(action);
	}

	public int getModuleCount(Class<?> type) {
		return getBaseGroups().stream().mapToInt(g -> g.getModuleCount(type)).sum();
	}

	public void incModuleCount(AdcModule module, AdcBaseGroup group) {
		group.incModuleCount(module);
	}

	public void decModuleCount(AdcModule module, AdcBaseGroup group) {
		group.decModuleCount(module);
	}

	/** Sets the configuration modules of the groups back to their loaded state. */
	public void resetConfigModules() {
		// The module counts are not stored; they are taken again from the chassis.
		getAllGroups().forEach(AdcBaseGroup::init);
	}

	/** Group and base number of the first base the CPU cannot address, or null. */
	public int[] getInvalidBase() {
		for (AdcBaseGroup group : getBaseGroups()) {
			int maxBases = group.getMaxNumChassis();
			for (AdcBaseChassis chassis : group.getChassis()) {
				if (chassis.getBaseNumber() < 1 || chassis.getBaseNumber() > maxBases) {
					return new int[] { group.getGroupNumber(), chassis.getBaseNumber() };
				}
			}
		}
		return null;
	}

	/*------------------------------------------------------------*/
	/* AMC and high-speed modules */

	public List<AdcAmcModule> getAmcModules() {
		return groupModules().filter(AdcAmcModule.class::isInstance).map(AdcAmcModule.class::cast)
				.collect(Collectors.toList());
	}

	public int getNumAmcModules() {
		return getAmcModules().size();
	}

	public List<Integer> getAmcModuleNodes() {
		return getAmcModules().stream().map(AdcAmcModule::getNodeNumber).collect(Collectors.toList());
	}

	public List<String> getAmcModuleNames() {
		return getAmcModules().stream().map(AdcAmcModule::getModuleName).collect(Collectors.toList());
	}

	/** The AMC module with the node (group) number, or null. */
	public AdcAmcModule getAmcModule(int nodeNumber) {
		return getAmcModules().stream().filter(m -> m.getNodeNumber() == nodeNumber).findFirst().orElse(null);
	}

	public AdcAmcModule getAmcModule(String moduleName) {
		return getAmcModules().stream().filter(m -> Objects.equals(m.getModuleName(), moduleName)).findFirst()
				.orElse(null);
	}

	public List<AdcHsOutputModule> getHsoModules() {
		return groupModules().filter(AdcHsOutputModule.class::isInstance).map(AdcHsOutputModule.class::cast)
				.collect(Collectors.toList());
	}

	private <T> T findNamed(Class<T> type, String moduleName) {
		return groupModules().filter(type::isInstance).filter(m -> m instanceof HsNamedModuleDictionaryIfc)
				.filter(m -> Objects.equals(((HsNamedModuleDictionaryIfc) m).getModuleName(), moduleName))
				.map(type::cast).findFirst().orElse(null);
	}

	/** The high-speed module with the name, or null. */
	public AdcHsModule getHsModule(String moduleName) {
		return findNamed(AdcHsModule.class, moduleName);
	}

	/** The high-speed input module with the name, or null. */
	public AdcHsInputModule getHsiModule(String moduleName) {
		return findNamed(AdcHsInputModule.class, moduleName);
	}

	/** The motion output module (high-speed output or AMC) with the name, or null. */
	public HsNamedModuleDictionaryIfc getMotionOutputModule(String moduleName) {
		HsNamedModuleDictionaryIfc module = findNamed(AdcHsOutputModule.class, moduleName);
		return module != null ? module : getAmcModule(moduleName);
	}

	/** Group, base and slot of the module, or null when it is not in the configuration. */
	public int[] getHsModuleLocation(HsNamedModuleDictionaryIfc module) {
		for (final AdcBaseGroup group : getBaseGroups()) {
			for (final Map.Entry<AdcModule, AdcModuleKey.Location> e : group.getModuleLocations().entrySet()) {
				if (e.getKey() == module) {
					final AdcModuleKey.Location l = e.getValue();
					return new int[] { l.getGroup(), l.getBase(), l.getSlot() };
				}
			}
		}
		return null;
	}

	/*------------------------------------------------------------*/
	/* Device lists */

	private static <T> T find(List<T> list, ToIntFunction<? super T> id, int value) {
		return list.stream().filter(d -> id.applyAsInt(d) == value).findFirst().orElse(null);
	}

	private static <T> Vector<Integer> ids(List<T> list, ToIntFunction<? super T> id) {
		return list.stream().map(d -> id.applyAsInt(d)).collect(Collectors.toCollection(Vector::new));
	}

	/* EtherNet/IP devices */

	@XmlElement(name = "eipDevice")
	public Vector<AdcEthernetIPDevice> getEipDevices() {
		return eipDevices;
	}

	public void setEipDevices(Collection<? extends AdcEthernetIPDevice> devices) {
		eipDevices.clear();
		eipDevices.addAll(devices);
	}

	public int getNumEipDevices() {
		return eipDevices.size();
	}

	public Vector<Integer> getEipDeviceNodes() {
		return ids(eipDevices, AdcEthernetIPDevice::getIdNumber);
	}

	public void sortEipDevices() {
		eipDevices.sort(Comparator.comparingInt(AdcEthernetIPDevice::getIdNumber));
	}

	public void addEipDevice(AdcEthernetIPDevice device) {
		eipDevices.add(device);
	}

	public void removeEipDevice(int idNumber) {
		eipDevices.remove(find(eipDevices, AdcEthernetIPDevice::getIdNumber, idNumber));
	}

	public AdcEthernetIPDevice getEIPDevice(String deviceName) {
		return eipDevices.stream().filter(d -> Objects.equals(d.getDeviceName(), deviceName)).findFirst().orElse(null);
	}

	/* MQTT devices */

	public Vector<AdcMQTTDevice> getMQTTDevices() {
		return mqttDevices;
	}

	public Vector<Integer> getMQTTDeviceNodes() {
		return ids(mqttDevices, AdcMQTTDevice::getIdNumber);
	}

	public void sortMQTTDevices() {
		mqttDevices.sort(Comparator.comparingInt(AdcMQTTDevice::getIdNumber));
	}

	public void addMQTTDevice(AdcMQTTDevice device) {
		mqttDevices.add(device);
	}

	public void removeMQTTDevice(int idNumber) {
		mqttDevices.remove(find(mqttDevices, AdcMQTTDevice::getIdNumber, idNumber));
	}

	/* Custom protocol devices */

	@XmlElement(name = "cpeDevice")
	public Vector<AdcCustomProtocolClient> getCpeDevices() {
		return cpeDevices;
	}

	public void setCpeDevices(Collection<? extends AdcCustomProtocolClient> devices) {
		cpeDevices.clear();
		cpeDevices.addAll(devices);
	}

	public int getNumCpeDevices() {
		return cpeDevices.size();
	}

	public Vector<Integer> getCpeDeviceNodes() {
		return ids(cpeDevices, AdcCustomProtocolClient::getIdNumber);
	}

	public void sortCpeDevices() {
		cpeDevices.sort(Comparator.comparingInt(AdcCustomProtocolClient::getIdNumber));
	}

	public void addCpeDevice(AdcCustomProtocolClient device) {
		cpeDevices.add(device);
	}

	public void removeCpeDevice(int idNumber) {
		cpeDevices.remove(find(cpeDevices, AdcCustomProtocolClient::getIdNumber, idNumber));
	}

	/* Peer-sync devices */

	@XmlElement(name = "peerSyncDevice")
	public Vector<PeerSync> getPeerSyncDevices() {
		return peerSyncDevices;
	}

	public void setPeerSyncDevices(Collection<? extends PeerSync> devices) {
		peerSyncDevices.clear();
		peerSyncDevices.addAll(devices);
	}

	public int getNumPeerSyncDevices() {
		return peerSyncDevices.size();
	}

	public Vector<Integer> getPeerSyncDeviceNodes() {
		return ids(peerSyncDevices, PeerSync::getIdNumber);
	}

	public void sortPeerSyncDevices() {
		peerSyncDevices.sort(Comparator.comparingInt(PeerSync::getIdNumber));
	}

	public void addPeerSyncDevice(PeerSync device) {
		peerSyncDevices.add(device);
	}

	public void removePeerSyncDevice(int idNumber) {
		peerSyncDevices.remove(find(peerSyncDevices, PeerSync::getIdNumber, idNumber));
	}

	public List<PeerSync> getPeerSyncPublisherDevices() {
		return peerSyncDevices.stream().filter(PeerSync::isPublisher).collect(Collectors.toList());
	}

	public List<PeerSync> getPeerSyncSubscriberDevices() {
		return peerSyncDevices.stream().filter(PeerSync::isSubscriber).collect(Collectors.toList());
	}

	/* Internet services */

	@XmlElement(name = "internetService")
	public Vector<InternetService> getInternetServices() {
		return internetServices;
	}

	public void setInternetServices(Collection<? extends InternetService> services) {
		internetServices.clear();
		internetServices.addAll(services);
	}

	public Vector<Integer> getInternetServiceNodes() {
		return ids(internetServices, InternetService::getIdNumber);
	}

	public void sortInternetServices() {
		internetServices.sort(Comparator.comparingInt(InternetService::getIdNumber));
	}

	public void addInternetService(InternetService service) {
		internetServices.add(service);
	}

	public void removeInternetService(int idNumber) {
		internetServices.remove(find(internetServices, InternetService::getIdNumber, idNumber));
	}

	/** Position of the service with the name in the list, or -1. */
	public int getInternetServiceIndex(String deviceName) {
		for (int i = 0; i < internetServices.size(); i++) {
			if (Objects.equals(internetServices.get(i).getDeviceName(), deviceName)) {
				return i;
			}
		}
		return -1;
	}

	/** The CPU's own time service, kept apart from the mail accounts; null until one is set. */
	@XmlElement
	public InternetServiceSNTP getSntpService() {
		return sntpService;
	}

	public void setSntpService(InternetServiceSNTP sntpService) {
		this.sntpService = sntpService;
	}

	/* Internal servers */

	@XmlElement(name = "internalServer")
	public Vector<AdcInternalServerModule> getInternalServers() {
		return internalServers;
	}

	public void setInternalServers(Collection<? extends AdcInternalServerModule> servers) {
		internalServers.clear();
		internalServers.addAll(servers);
	}

	public void addInternalServer(AdcInternalServerModule server) {
		internalServers.add(server);
	}

	/** The internal server of the given class, or null. */
	public <T extends AdcInternalServerModule> T getInternalServer(Class<T> type) {
		return internalServers.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	/* HMI panels */

	public Vector<HmiModule> getHmiModules() {
		return hmiModules;
	}

	public boolean hasHmiModules() {
		return !hmiModules.isEmpty();
	}

	public int getNumHmiModules() {
		return hmiModules.size();
	}

	public HmiModule getHmiModule(int nodeNumber) {
		return find(hmiModules, HmiModule::getNodeNumber, nodeNumber);
	}

	public void addHmiModule(HmiModule module) {
		hmiModules.add(module);
	}

	public void deleteHmiModule(HmiModule module) {
		hmiModules.remove(module);
	}

	public void sortHmiModules() {
		hmiModules.sort(Comparator.comparingInt(HmiModule::getNodeNumber));
	}

	/** True when a panel other than the given one has the id. */
	public boolean existsHmiModule(int id, HmiModule except) {
		return hmiModules.stream().anyMatch(m -> m != except && m.getNodeNumber() == id);
	}

	/** True when a panel other than the given one has the name (case ignored). */
	public boolean existsHmiModule(String name, HmiModule except) {
		return hmiModules.stream().anyMatch(m -> m != except && m.getName() != null && m.getName().equalsIgnoreCase(name));
	}

	/* Drives */

	@XmlElement(name = "edrive")
	public Vector<AdcGsDriveModule> getEdrives() {
		return edrives;
	}

	public int getNumEdrives() {
		return edrives.size();
	}

	public AdcGsDriveModule getEdrive(int nodeNumber) {
		return find(edrives, AdcGsDriveModule::getNodeNumber, nodeNumber);
	}

	public void addEdrive(AdcGsDriveModule drive) {
		edrives.add(drive);
	}

	public void addEdrives(Collection<? extends AdcGsDriveModule> drives) {
		edrives.addAll(drives);
	}

	public void removeEdrive(AdcGsDriveModule drive) {
		edrives.remove(drive);
	}
}
