/*
 * Catalog of the hardware model definitions. Each family of models is an enum that implements
 * ModelDef: id, part number, the model class built for it, and the group name under which its
 * card images are kept. The static methods look definitions up by model class, part number, enum
 * name or module id and create the model objects. The ids are the catalog's own numbers: the
 * module ids the hardware reports are not in these sources.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.plc.amc.AdcAmcBaseGroup;
import com.renlalio.common.model.plc.amc.AdcAmcCpuModule;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.amc.AdcChassis_AMC_00B;
import com.renlalio.common.model.plc.gs20.AdcGs20DriveModule;
import com.renlalio.common.model.plc.gs4.AdcGs4DriveModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.plc.p1.AdcModule_P1_540;
import com.renlalio.common.model.plc.p2.AdcModule_P2_412;
import com.renlalio.common.model.plc.p2.AdcModule_P2_550;
import com.renlalio.common.model.plc.p2.AdcModule_P2_622;
import com.renlalio.common.model.plc.p2.AdcModule_P2_RS;
import com.renlalio.common.model.plc.px.AdcModule_PX_901;
import com.renlalio.common.model.plc.px.AdcModule_PX_902;
import com.renlalio.common.model.plc.px.AdcModule_PX_940;
import com.renlalio.common.model.plc.px.AdcModule_PX_970;
import com.renlalio.common.model.plc.px.PxAnalogInputModule;
import com.renlalio.common.model.plc.px.PxAnalogOutputModule;
import com.renlalio.common.model.plc.px.PxChassis;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxDiscreteComboModule;
import com.renlalio.common.model.plc.px.PxExpHeadModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.tag.IOAddress.AddressSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdcModuleDefine {

	/** The enum classes of the catalog, searched in this order. */
	private static final List<Class<? extends Enum<?>>> FAMILIES = Collections.unmodifiableList(Arrays.asList(
			P3ModelDef.class, P2ModelDef.class, P1ModelDef.class, PxModelDef.class, GSModelDef.class,
			AmcModuleDef.class, HmiModelDef.class, ExtEIPModelDef.class, ExtCPEModelDef.class, ExtMQTTModelDef.class,
			PeerSyncModelDef.class, InternetServicesModelDef.class));

	private AdcModuleDefine() {
	}

	/*----------------------------*/
	/* look-ups                   */

	/**
	 * Every definition of the catalog; with includeUnavailable false, only those that can be
	 * created.
	 */
	public static List<ModelDef> getModelDefList(final boolean includeUnavailable) {
		final List<ModelDef> list = new ArrayList<ModelDef>();
		for (final Class<? extends Enum<?>> family : FAMILIES) {
			for (final Enum<?> constant : family.getEnumConstants()) {
				final ModelDef def = (ModelDef) constant;
				if (includeUnavailable || def.isAvailable()) {
					list.add(def);
				}
			}
		}
		return list;
	}

	/**
	 * The definitions whose model class is the given class or a subtype of it (a marker interface
	 * selects a whole platform), or, when an enum class of the catalog is given, all its constants.
	 */
	public static List<ModelDef> getModelDefList(final Class<?> cls) {
		final List<ModelDef> list = new ArrayList<ModelDef>();
		for (final ModelDef def : getModelDefList(true)) {
			if (((Enum<?>) def).getDeclaringClass() == cls
					|| (def.getModelClass() != null && cls.isAssignableFrom(def.getModelClass()))) {
				list.add(def);
			}
		}
		return list;
	}

	/**
	 * The definitions that share one module id (several PX terminals report the same type id).
	 */
	public static List<ModelDef> getModelDefList(final int id) {
		final List<ModelDef> list = new ArrayList<ModelDef>();
		for (final ModelDef def : getModelDefList(true)) {
			if (def.getId() == id) {
				list.add(def);
			}
		}
		return list;
	}

	public static ModelDef getModelDef(final Class<?> cls) {
		for (final ModelDef def : getModelDefList(true)) {
			if (def.getModelClass() == cls) {
				return def;
			}
		}
		return null;
	}

	/**
	 * By part number, or else by enum name.
	 */
	public static ModelDef getModelDef(final String name) {
		if (name == null) {
			return null;
		}
		for (final ModelDef def : getModelDefList(true)) {
			if (name.equalsIgnoreCase(def.getPartNumber())) {
				return def;
			}
		}
		for (final ModelDef def : getModelDefList(true)) {
			if (name.equals(((Enum<?>) def).name())) {
				return def;
			}
		}
		return null;
	}

	public static ModelDef getModelDef(final int id) {
		final List<ModelDef> list = getModelDefList(id);
		return list.isEmpty() ? null : list.get(0);
	}

	public static String getPartNumber(final int id) {
		final ModelDef def = getModelDef(id);
		return (def != null) ? def.getPartNumber() : "";
	}

	public static String getPartNumber(final Class<?> cls) {
		final ModelDef def = getModelDef(cls);
		return (def != null) ? def.getPartNumber() : "";
	}

	public static Class<? extends ModelAware> getModelClass(final int id) {
		final ModelDef def = getModelDef(id);
		return (def != null) ? def.getModelClass() : null;
	}

	public static Class<? extends ModelAware> getModelClass(final String name) {
		final ModelDef def = getModelDef(name);
		return (def != null) ? def.getModelClass() : null;
	}

	public static ModelAware createModelObject(final int id) {
		final ModelDef def = getModelDef(id);
		return (def != null) ? def.createModelObject() : null;
	}

	public static ModelAware createModelObject(final String name) {
		final ModelDef def = getModelDef(name);
		return (def != null) ? def.createModelObject() : null;
	}

	public static ModelAware createModelObject(final Class<?> cls) {
		final ModelDef def = getModelDef(cls);
		return (def != null) ? def.createModelObject() : null;
	}

	/**
	 * Creates the drive a GS drive network reports: the drive type selects the model, the model
	 * type and node number are set on it. Null for an unknown drive type.
	 */
	public static AdcGsDriveModule createGsDrive(final int driveType, final int modelType, final int nodeNumber) {
		for (final GSModelDef def : GSModelDef.values()) {
			if (def.getId() == driveType) {
				final AdcGsDriveModule drive = (AdcGsDriveModule) def.createModelObject();
				if (drive != null) {
					drive.init();
					drive.setModelType(modelType);
					drive.setNodeNumber(nodeNumber);
				}
				return drive;
			}
		}
		return null;
	}

	static ModelAware newInstance(final Class<?> cls) {
		if (cls == null || java.lang.reflect.Modifier.isAbstract(cls.getModifiers())) {
			return null;
		}
		try {
			final ModelAware object = (ModelAware) cls.getDeclaredConstructor().newInstance();
			if (object instanceof AdcModule) {
				((AdcModule) object).init();
			} else if (object instanceof AdcBaseChassis) {
				((AdcBaseChassis) object).init();
			}
			return object;
		} catch (final ReflectiveOperationException ex) {
			throw new IllegalStateException("cannot create " + cls.getName(), ex);
		}
	}

	/*----------------------------*/
	/* definition types           */

	/** The data of each definition, filed by its enum constant as the constant is made. */
	private static final Map<ModelDef, Definition> DEFINITIONS = new ConcurrentHashMap<ModelDef, Definition>();

	private static void define(final ModelDef def, final int id, final String partNumber,
			final Class<? extends ModelAware> modelClass, final Enum<?> formType) {
		DEFINITIONS.put(def, new Definition(id, partNumber, modelClass, formType));
	}

	/**
	 * Data of one definition of the catalog.
	 */
	public static final class Definition {
		private final int id;
		private final String partNumber;
		private final Class<? extends ModelAware> modelClass;
		private final Enum<?> formType;

		Definition(final int id, final String partNumber, final Class<? extends ModelAware> modelClass, final Enum<?> formType) {
			this.id = id;
			this.partNumber = partNumber;
			this.modelClass = modelClass;
			this.formType = formType;
		}
	}

	public interface ModelDef {

		default Definition definition() {
			return DEFINITIONS.get(this);
		}

		String getGroupName();

		default int getId() {
			return definition().id;
		}

		default String getPartNumber() {
			return definition().partNumber;
		}

		default Class<? extends ModelAware> getModelClass() {
			return definition().modelClass;
		}

		/** Available when there is a model class to build. */
		default boolean isAvailable() {
			return definition().modelClass != null;
		}

		/** The definition this one stands for; itself unless a model is an alias of another. */
		default ModelDef getEquivalent() {
			return this;
		}

		default String getLabel() {
			return getPartNumber();
		}

		/** Whether a model of the given definition class may be placed under this one. */
		default boolean allows(final Class<?> defClass) {
			return false;
		}

		default ModelAware createModelObject() {
			return newInstance(getModelClass());
		}
	}

	/** Definition of a component placed in a chassis or group. */
	public interface ComponentModelDef extends ModelDef {

		default Enum<?> getFormType() {
			return definition().formType;
		}

		/** A universal component fits every platform. */
		default boolean isUniversal() {
			return false;
		}

		default AddressSpace getIoAddressSpace() {
			return null;
		}
	}

	/** Definition of a PLC platform part: CPU, hub, power supply, I/O or base. */
	public interface PlcModelDef extends StackableModelDef {

		enum FormType {
			CPU, HUB, PS, BASE, IO, COMM, EXP, DATA
		}

		/** The marker interface of the platform the model belongs to. */
		Class<? extends HotSwappable> getPlcFamilyClass();

		/** A module in a base has its points in the bases' I/O. */
		@Override
		default AddressSpace getIoAddressSpace() {
			return AddressSpace.IO;
		}

		/** The catalog group the model is listed under: its form. */
		@Override
		default String getLabel() {
			final String[] labels = { "CPU", "Remote Hub", "Power Supply", "Base", "I/O", "Communication", "Expansion", "Data" };
			return labels[((FormType) getFormType()).ordinal()];
		}

		/** I/O and communication modules fit any slot of a base of their platform. */
		@Override
		default boolean isUniversal() {
			return getFormType() == FormType.IO || getFormType() == FormType.COMM;
		}

		default String getLogo() {
			return getGroupName().toUpperCase();
		}

		default boolean supportsRemote() {
			return getModelClass() != null && AdcCpuModule.class.isAssignableFrom(getModelClass())
					&& AdcCpuModule.RemoteInterface.class.isAssignableFrom(getModelClass());
		}

		default boolean supportsPortableMedia() {
			return getModelClass() != null && AdcCpuModule.PortableMediaInterface.class.isAssignableFrom(getModelClass());
		}

		/** Whether the model has an LCD display. */
		default boolean hasDisplay() {
			return getModelClass() != null && AdcHubModule.LcdInterface.class.isAssignableFrom(getModelClass());
		}

		/** The module categories the model is filed under: its model class, superclasses and interfaces. */
		default List<Class<?>> getCategoryClasses() {
			final List<Class<?>> classes = new ArrayList<Class<?>>();
			for (Class<?> cls = getModelClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
				classes.add(cls);
				for (final Class<?> face : cls.getInterfaces()) {
					if (!classes.contains(face)) {
						classes.add(face);
					}
				}
			}
			return classes;
		}

		@Override
		default boolean allows(final Class<?> defClass) {
			return defClass == ((Enum<?>) this).getDeclaringClass();
		}

		/** The base model of the model's platform, or null when the catalog has none. */
		default PlcModelDef getBaseModel() {
			for (final Object def : ((Enum<?>) this).getDeclaringClass().getEnumConstants()) {
				if (((PlcModelDef) def).getFormType() == FormType.BASE && ((PlcModelDef) def).isAvailable()) {
					return (PlcModelDef) def;
				}
			}
			return null;
		}

		/** A new base of the model's platform: the one a remote slave heads. */
		@Override
		default AdcBaseChassis createBase() {
			return (AdcBaseChassis) getBaseModel().createModelObject();
		}
	}

	/** Definition of a model stacked in a stackable chassis; it builds that chassis. */
	public interface StackableModelDef extends ComponentModelDef {

		AdcBaseChassis createBase();
	}

	/** Definition of a chassis that heads a group of its own. */
	public interface GroupedModelDef extends ModelDef {

		AdcBaseGroup createGroup(int groupNumber);
	}

	/** Definition of an external network device. */
	public interface ExternalDeviceModelDef extends ModelDef {

		StructureType getStructureType();

		@Override
		default String getGroupName() {
			return "external";
		}
	}

	/** Tag structure types of the device definitions. */
	public enum StructureType {
		HMID, EIPD, CPED, MQTD, PSYD, INSD
	}

	/*----------------------------*/
	/* families                   */

	public enum P3ModelDef implements PlcModelDef {
		P3_550(0x3550, "P3-550", AdcModule_P3_550.class, PlcModelDef.FormType.CPU),
		P3_550E(0x3551, "P3-550E", AdcModule_P3_550E.class, PlcModelDef.FormType.CPU),
		P3_530(0x3530, "P3-530", AdcModule_P3_530.class, PlcModelDef.FormType.CPU),
		P3_RS(0x3510, "P3-RS", null, PlcModelDef.FormType.HUB),
		P3_RX(0x3511, "P3-RX", null, PlcModelDef.FormType.HUB),
		P3_EX(0x3512, "P3-EX", null, PlcModelDef.FormType.EXP),
		P3_ESCM(0x3520, "P3-ESCM", AdcModule_P3_ESCM.class, PlcModelDef.FormType.COMM),
		P3_SCM(0x3521, "P3-SCM", null, PlcModelDef.FormType.COMM),
		P3_HSI(0x3630, "P3-HSI", AdcHsInputModule.class, PlcModelDef.FormType.IO),
		P3_HSO(0x3631, "P3-HSO", AdcHsOutputModule.class, PlcModelDef.FormType.IO),
		P3_04ADS(0x3701, "P3-04ADS", AdcModule_P3_04ADS.class, PlcModelDef.FormType.IO),
		P3_04DA(0x3702, "P3-04DA", AdcModule_P3_04DA.class, PlcModelDef.FormType.IO),
		P3_08AD(0x3703, "P3-08AD", AdcModule_P3_08AD.class, PlcModelDef.FormType.IO),
		P3_08RTD(0x3704, "P3-08RTD", AdcModule_P3_08RTD.class, PlcModelDef.FormType.IO),
		P3_08TAS(0x3705, "P3-08TAS", AdcModule_P3_08TAS.class, PlcModelDef.FormType.IO),
		P3_08TD1S(0x3706, "P3-08TD1S", AdcModule_P3_08TD1S.class, PlcModelDef.FormType.IO),
		P3_08TD1SF(0x3707, "P3-08TD1SF", AdcModule_P3_08TD1SF.class, PlcModelDef.FormType.IO),
		P3_08TD2SF(0x3708, "P3-08TD2SF", AdcModule_P3_08TD2SF.class, PlcModelDef.FormType.IO),
		// Id and part number chosen after PX_BASE: the code names no P3 base model.
		P3_BASE(0x3FFF, "P3-BASE", AdcChassis_P3_BASE.class, PlcModelDef.FormType.BASE);

		P3ModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass, final Enum<?> formType) {
			define(this, id, partNumber, modelClass, formType);
		}

		@Override
		public String getGroupName() {
			return "p3";
		}

		@Override
		public Class<? extends HotSwappable> getPlcFamilyClass() {
			return AdcP3ModelObject.class;
		}
	}

	public enum P2ModelDef implements PlcModelDef {
		P2_550(0x2550, "P2-550", AdcModule_P2_550.class, PlcModelDef.FormType.CPU),
		P2_412(0x2412, "P2-412", AdcModule_P2_412.class, PlcModelDef.FormType.CPU),
		P2_622(0x2622, "P2-622", AdcModule_P2_622.class, PlcModelDef.FormType.CPU),
		P2_RS(0x2510, "P2-RS", AdcModule_P2_RS.class, PlcModelDef.FormType.HUB),
		P2_RX(0x2511, "P2-RX", null, PlcModelDef.FormType.HUB),
		P2_SCM(0x2521, "P2-SCM", null, PlcModelDef.FormType.COMM),
		P2_HSI(0x2630, "P2-HSI", null, PlcModelDef.FormType.IO),
		P2_HSO(0x2631, "P2-HSO", null, PlcModelDef.FormType.IO),
		// Id and part number chosen after PX_BASE: the code names no P2 base model.
		P2_BASE(0x2FFF, "P2-BASE", AdcChassis_P2_BASE.class, PlcModelDef.FormType.BASE);

		P2ModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass, final Enum<?> formType) {
			define(this, id, partNumber, modelClass, formType);
		}

		@Override
		public String getGroupName() {
			return "p2";
		}

		@Override
		public Class<? extends HotSwappable> getPlcFamilyClass() {
			return AdcP2ModelObject.class;
		}
	}

	public enum P1ModelDef implements PlcModelDef {
		P1_540(0x1540, "P1-540", AdcModule_P1_540.class, PlcModelDef.FormType.CPU),
		P1_550(0x1550, "P1-550", null, PlcModelDef.FormType.CPU),
		P1_RX(0x1511, "P1-RX", null, PlcModelDef.FormType.HUB),
		// Id and part number chosen after PX_BASE: the code names no P1 base model.
		P1_BASE(0x1FFF, "P1-BASE", AdcChassis_P1_BASE.class, PlcModelDef.FormType.BASE);

		P1ModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass, final Enum<?> formType) {
			define(this, id, partNumber, modelClass, formType);
		}

		@Override
		public String getGroupName() {
			return "p1";
		}

		@Override
		public Class<? extends HotSwappable> getPlcFamilyClass() {
			return AdcP1ModelObject.class;
		}
	}

	public enum PxModelDef implements StackableModelDef {
		PX_BASE(0x4FFF, "PX-BASE", PxChassis.class, null),
		PX_COUPLER(0x4000, "PX-COUPLER", PxCouplerModule.class, StackType.PX_BC1),
		PX_EXP_HEAD(0x4001, "PX-EXPHEAD", PxExpHeadModule.class, StackType.PX_EC),
		PX_901(0x4002, "PX-901", AdcModule_PX_901.class, StackType.PX_BE),
		PX_902(0x4003, "PX-902", AdcModule_PX_902.class, StackType.PX_EE),
		PX_940(0x4004, "PX-940", AdcModule_PX_940.class, StackType.PX_D),
		PX_970(0x4005, "PX-970", AdcModule_PX_970.class, StackType.PX_E),
		PX_DISCRETE(0x4010, "PX-DIO", PxDiscreteComboModule.class, StackType.PX_A),
		PX_ANALOG_IN(0x4011, "PX-AI", PxAnalogInputModule.class, StackType.PX_B),
		PX_ANALOG_OUT(0x4012, "PX-AO", PxAnalogOutputModule.class, StackType.PX_B);

		/** Name of the PX platform, also the title of its configuration tab. */
		public static final String logo = "Protos X";

		/** Stacking form of a PX terminal: which terminals it may follow and precede. */
		public enum StackType {
			PX_NONE, PX_A, PX_B, PX_C, PX_D, PX_E, PX_BE, PX_EE, PX_BC1, PX_BC2, PX_EC
		}

		PxModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass, final Enum<?> formType) {
			define(this, id, partNumber, modelClass, formType);
		}

		@Override
		public String getGroupName() {
			return "px";
		}

		/** Every Protos X part fits every Protos X group; the catalogue lists them under the platform's name. */
		@Override
		public boolean isUniversal() {
			return true;
		}

		@Override
		public String getLabel() {
			return logo;
		}

		@Override
		public AdcBaseChassis createBase() {
			final PxChassis chassis = new PxChassis();
			chassis.init();
			return chassis;
		}
	}

	public enum GSModelDef implements ModelDef {
		GS1(1, "GS1", AdcGs1DriveModule.class),
		GS2(2, "GS2", AdcGs2DriveModule.class),
		GS3(3, "GS3", AdcGs3DriveModule.class),
		GS4(4, "GS4", AdcGs4DriveModule.class),
		GS20(5, "GS20", AdcGs20DriveModule.class);

		GSModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public String getGroupName() {
			return "gs";
		}
	}

	public enum AmcModuleDef implements ComponentModelDef, GroupedModelDef {
		AMC1(0x5001, "AMC-1", AdcAmcModule.class),
		AMC2(0x5002, "AMC-2", null),
		AMC3(0x5003, "AMC-3", null),
		AMC4(0x5004, "AMC-4", null),
		AMC_CPU(0x5000, "AMC-CPU", AdcAmcCpuModule.class),
		AMC_00B(0x500B, "AMC-00B", AdcChassis_AMC_00B.class);

		AmcModuleDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		/**
		 * True for the parts of an AMC group, which are left out of rack module lists.
		 */
		public static boolean filterModule(final Class<?> moduleClass) {
			return moduleClass != null && (AdcAmcModule.class.isAssignableFrom(moduleClass)
					|| AdcAmcCpuModule.class.isAssignableFrom(moduleClass)
					|| AdcChassis_AMC_00B.class.isAssignableFrom(moduleClass));
		}

		@Override
		public String getGroupName() {
			return "amc";
		}

		@Override
		public AdcBaseGroup createGroup(final int groupNumber) {
			return new AdcAmcBaseGroup(groupNumber);
		}
	}

	public enum HmiModelDef implements ModelDef {
		HMI(0x6000, "HMI", null);

		HmiModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public String getGroupName() {
			return "hmi";
		}
	}

	public enum ExtEIPModelDef implements ExternalDeviceModelDef {
		Generic_Client(0x7001, "EIP Generic Client", AdcEthernetIPClient.class);

		ExtEIPModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public StructureType getStructureType() {
			return StructureType.EIPD;
		}
	}

	public enum ExtCPEModelDef implements ExternalDeviceModelDef {
		Custom_Protocol(0x7101, "Custom Protocol", AdcCustomProtocolClient.class);

		ExtCPEModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public StructureType getStructureType() {
			return StructureType.CPED;
		}
	}

	public enum ExtMQTTModelDef implements ExternalDeviceModelDef {
		MQTT_Client(0x7201, "MQTT Client", AdcMQTTClient.class);

		ExtMQTTModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public StructureType getStructureType() {
			return StructureType.MQTD;
		}
	}

	public enum PeerSyncModelDef implements ExternalDeviceModelDef {
		// The ids PeerSync.isPublisher and isSubscriber compare against.
		Peer_Sync_Publisher(0x0100, "Peer Sync Publisher", PeerSyncPublisher.class),
		Peer_Sync_Subscriber(0x0200, "Peer Sync Subscriber", PeerSyncSubscriber.class);

		PeerSyncModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public StructureType getStructureType() {
			return StructureType.PSYD;
		}
	}

	public enum InternetServicesModelDef implements ExternalDeviceModelDef {
		SMTP(0x7401, "SMTP", InternetServiceSMTP.class),
		SNTP(0x7402, "SNTP", InternetServiceSNTP.class);

		InternetServicesModelDef(final int id, final String partNumber, final Class<? extends ModelAware> modelClass) {
			define(this, id, partNumber, modelClass, null);
		}

		@Override
		public StructureType getStructureType() {
			return StructureType.INSD;
		}
	}
}
