/*
 * Base chassis of a group: base number, the slots with their configured (admin) and reported
 * (oper) modules, the power supply, the model definition with its icon, and the drawing sizes
 * (GraphicInfo) the chassis views read. Slot index and slot number are the same: slot 0 holds the
 * CPU or head module.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.awt.Font;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;
import unnamed.TagUtils;

public abstract class AdcBaseChassis implements ModelAware, Serializable, Cloneable {

	private AdcModuleDefine.ModelDef modelDef;
	private int baseNumber;
	private int baseId;
	private int numSlots;
	private int operPsId;
	private Vector<AdcSlot> slots = new Vector<AdcSlot>();
	private PowerSupply powerSupply;
	private transient PowerSupply visualPowerSupply;
	private String fileDirName;
	private transient Icon icon;
	private transient GraphicInfo graphicInfo;

	public AdcBaseChassis() {
		this(false);
	}

	protected AdcBaseChassis(final boolean abbrUse) {
		modelDef = AdcModuleDefine.getModelDef(getClass());
		if (modelDef != null) {
			baseId = modelDef.getId();
			initIcon();
		} else if (!abbrUse) {
			// Only anonymous chassis (abbrUse) may exist without a model definition.
			throw new ModelAware.ModuleUnavailableException(modelDef);
		}
	}

	public void init() {
		setNumSlots(numSlots);
	}

	public AdcModuleDefine.ModelDef getModelDef() {
		return modelDef;
	}

	public int getBaseId() {
		return baseId;
	}

	@XmlElement
	public int getBaseNumber() {
		return baseNumber;
	}

	public void setBaseNumber(final int baseNumber) {
		this.baseNumber = baseNumber;
	}

	public String getGroupName() {
		return (modelDef != null) ? modelDef.getGroupName() : null;
	}

	protected void setFileDirName(final String fileDirName) {
		this.fileDirName = fileDirName;
	}

	public String getLabelText(final AdcBaseGroup group) {
		return "Base " + baseNumber;
	}

	protected void initIcon() {
		final URL url = (modelDef instanceof Enum)
				? getClass().getResource("/apps/modules/cardimages/" + modelDef.getGroupName() + "/"
						+ ((Enum<?>) modelDef).name() + ".png")
				: null;
		icon = (url == null) ? null : new ImageIcon(url);
	}

	public Icon getIcon() {
		if (icon == null) {
			initIcon();
		}
		return icon;
	}

	public GraphicInfo getGraphicInfo() {
		return graphicInfo;
	}

	protected void setGraphicInfo(final GraphicInfo graphicInfo) {
		this.graphicInfo = graphicInfo;
	}

	/*----------------------------*/
	/* slots                      */

	@XmlElement(name = "slot")
	public Vector<AdcSlot> getSlots() {
		return slots;
	}

	@XmlElement
	public int getNumSlots() {
		return numSlots;
	}

	/**
	 * Sets the slot count and grows the slot list to it; a negative count (unknown chassis) keeps
	 * the list as it is.
	 */
	public void setNumSlots(final int numSlots) {
		this.numSlots = numSlots;
		while (slots.size() < numSlots) {
			slots.add(new AdcSlot(slots.size(), null));
		}
	}

	public boolean hasFixedSlots() {
		return true;
	}

	public int getNumModules() {
		return slots.size();
	}

	public List<AdcModule> getModules() {
		final List<AdcModule> modules = new ArrayList<AdcModule>();
		for (final AdcSlot slot : slots) {
			modules.add(slot.getAdminModule());
		}
		return modules;
	}

	public AdcSlot getSlot(final int slotNumber) {
		return (slotNumber >= 0 && slotNumber < slots.size()) ? slots.get(slotNumber) : null;
	}

	public AdcModule getAdminModule(final int slotNumber) {
		final AdcSlot slot = getSlot(slotNumber);
		return (slot != null) ? slot.getAdminModule() : null;
	}

	public int getAdminModuleId(final int slotNumber) {
		final AdcModule module = getAdminModule(slotNumber);
		return (module != null) ? module.getModuleId() : 0;
	}

	public void setAdminModule(final int slotNumber, final AdcModule module) {
		setNumSlots(Math.max(numSlots, slotNumber + 1));
		slots.get(slotNumber).setAdminModule(module);
	}

	public int getOperModuleId(final int slotNumber) {
		final AdcSlot slot = getSlot(slotNumber);
		return (slot != null) ? slot.getOperModuleId() : 0;
	}

	public void setOperModuleId(final int slotNumber, final int moduleId) {
		setNumSlots(Math.max(numSlots, slotNumber + 1));
		slots.get(slotNumber).setOperModuleId(moduleId);
	}

	/** The ids the system reports: the base, its power supply, then each slot's module from slot 0. */
	public int[] getOperModuleIds() {
		return IntStream.concat(IntStream.of(getBaseId(), operPsId), slots.stream().mapToInt(AdcSlot::getOperModuleId)).toArray();
	}

	public void setOperModule(final int slotNumber, final AdcModule module) {
		setNumSlots(Math.max(numSlots, slotNumber + 1));
		slots.get(slotNumber).setOperModule(module);
	}

	public int getOperPsId() {
		return operPsId;
	}

	public void setOperPsId(final int operPsId) {
		this.operPsId = operPsId;
	}

	public void addSlot(final int index, final AdcSlot slot) {
		slots.add(index, slot);
		renumberSlots();
	}

	/** A slot read through the Castor mapping of older projects: it takes the place of the slot of its number. */
	public void addSlot(final AdcSlot slot) {
		setNumSlots(Math.max(numSlots, slot.getSlotNumber() + 1));
		slots.set(slot.getSlotNumber(), slot);
	}

	/**
	 * Puts the module in the slot; a chassis without fixed slots inserts a new slot there.
	 */
	public void addModule(final int slotNumber, final AdcModule module) {
		if (hasFixedSlots()) {
			setAdminModule(slotNumber, module);
		} else {
			addSlot(Math.min(slotNumber, slots.size()), new AdcSlot(slotNumber, module));
		}
	}

	/**
	 * Empties the slot; a chassis without fixed slots removes the slot itself.
	 */
	public void deleteModule(final int slotNumber) {
		if (hasFixedSlots()) {
			setAdminModule(slotNumber, null);
		} else if (slotNumber >= 0 && slotNumber < slots.size()) {
			slots.remove(slotNumber);
			renumberSlots();
		}
	}

	protected void renumberSlots() {
		for (int i = 0; i < slots.size(); i++) {
			slots.get(i).setSlotNumber(i);
		}
	}

	public int getModuleIndex(final AdcModule module) {
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).getAdminModule() == module) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether this chassis can stand for a chassis of the given model: the same model, or one of
	 * the same platform family.
	 */
	public boolean supportsModel(final AdcModuleDefine.ModelDef def) {
		if (def == null) {
			return false;
		}
		if (def == modelDef) {
			return true;
		}
		return def instanceof AdcModuleDefine.PlcModelDef && modelDef instanceof AdcModuleDefine.PlcModelDef
				&& ((AdcModuleDefine.PlcModelDef) def).getPlcFamilyClass()
						== ((AdcModuleDefine.PlcModelDef) modelDef).getPlcFamilyClass();
	}

	public boolean hasIoModules() {
		for (final AdcSlot slot : slots) {
			if (slot.getAdminModule() instanceof AdcIoModule) {
				return true;
			}
		}
		return false;
	}

	public boolean isEmpty() {
		for (final AdcSlot slot : slots) {
			if (slot.getAdminModule() != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when both chassis are of one model and hold modules of the same part numbers slot by
	 * slot.
	 */
	public boolean matches(final AdcBaseChassis chassis) {
		if (chassis == null || getClass() != chassis.getClass() || slots.size() != chassis.slots.size()) {
			return false;
		}
		for (int i = 0; i < slots.size(); i++) {
			if (!slots.get(i).matches(chassis.slots.get(i))) {
				return false;
			}
		}
		return true;
	}

	/*----------------------------*/
	/* power supply               */

	@XmlElement
	public PowerSupply getPowerSupply() {
		return powerSupply;
	}

	public void setPowerSupply(final PowerSupply powerSupply) {
		this.powerSupply = powerSupply;
	}

	/**
	 * The supply the base is drawn with: the configured one, else the plain supply of the
	 * chassis's group, drawn from the group's image.
	 */
	public PowerSupply getVisualPowerSupply() {
		if (powerSupply == null && visualPowerSupply == null) {
			visualPowerSupply = new PowerSupply();
			visualPowerSupply.setGroupName(getGroupName());
		}
		return (powerSupply != null) ? powerSupply : visualPowerSupply;
	}

	public boolean allowsPowerSupply() {
		return true;
	}

	public boolean existsPowerSupply() {
		return getVisualPowerSupply() != null;
	}

	/*----------------------------*/
	/* tags                       */

	public List<AdcTag> getTags(final AdcModule module, final TagNameDictionary nameSvc) {
		return module.getTags(nameSvc);
	}

	/**
	 * Creates the tags of a module placed at the given group and slot of this chassis: one tag per
	 * I/O point, and with allIoTags also one per status bit. Each tag is named and addressed by its
	 * system id (data type, group, base, slot, point) and marked as an I/O placeholder; the
	 * component's reference is set to that id. Points that already have a tag in the dictionary
	 * keep it, so only the tags made here are returned. Slot 0 is addressed as base 0.
	 */
	public List<AdcTag> createTags(final int group, final int slot, final AdcModule module, final boolean allIoTags,
			final TagNameDictionary nameSvc) {
		final List<AdcTag> tags = new ArrayList<AdcTag>();
		if (module == null) {
			return tags;
		}
		final int base = (slot == 0) ? 0 : baseNumber;
		if (module instanceof AdcIoModule) {
			final AdcIoModule ioModule = (AdcIoModule) module;
			for (final AdcIoPoint point : ioModule.getPoints()) {
				addIoTag(tags, point, getPointDataType(ioModule, point), group, base, slot, nameSvc);
			}
		}
		if (allIoTags && module.hasStatusBits() && module.getStatusItems() != null) {
			for (final AdcIoStatusItem item : module.getStatusItems()) {
				final AdcTag tag = addIoTag(tags, item, STATUS_BIT_TYPE, group, base, slot, nameSvc);
				final String label = module.getStatusBitLabel(item);
				if (tag != null && label != null && (tag.getComment() == null || tag.getComment().isEmpty())) {
					tag.basicSetComment(label);
				}
			}
		}
		return tags;
	}

	/**
	 * Gives the points and status bits of the modules that have no reference (the project file
	 * keeps none) the system ids of their tags, as createTags names them.
	 */
	public void linkComponents(final int group) {
		for (int slot = 0; slot < slots.size(); slot++) {
			final AdcModule module = getAdminModule(slot);
			final int base = (slot == 0) ? 0 : baseNumber;
			if (module instanceof AdcIoModule) {
				for (final AdcIoPoint point : ((AdcIoModule) module).getPoints()) {
					link(point, getPointDataType((AdcIoModule) module, point), group, base, slot);
				}
			}
			if (module != null && module.getStatusItems() != null) {
				for (final AdcIoStatusItem item : module.getStatusItems()) {
					link(item, STATUS_BIT_TYPE, group, base, slot);
				}
			}
		}
	}

	private static void link(final AdcIoComponent component, final int dataType, final int group, final int base,
			final int slot) {
		if (component.getRefName() == null) {
			component.setRefName(new AdcTagSystemId(dataType, group, base, slot, component.getPointNumber()).getSysId());
		}
	}

	/** Data type of status bit tags. */
	private static final int STATUS_BIT_TYPE = 180;

	/**
	 * The data type of a point's tag: the point's own reference type, else discrete input 11 and
	 * output 12, analog input 41 and output 42.
	 */
	private static int getPointDataType(final AdcIoModule module, final AdcIoPoint point) {
		if (point.getRefType() != 0) {
			return point.getRefType();
		}
		final boolean output = module instanceof CommonOutputModule;
		final boolean discrete = module instanceof CommonDiscreteInputModule || module instanceof CommonDiscreteOutputModule;
		return discrete ? (output ? 12 : 11) : (output ? 42 : 41);
	}

	/** Adds the new tag of one component to the list; null when the component's tag exists already. */
	private static AdcTag addIoTag(final List<AdcTag> tags, final AdcIoComponent component, final int dataType,
			final int group, final int base, final int slot, final TagNameDictionary nameSvc) {
		final AdcTagSystemId sysId = new AdcTagSystemId(dataType, group, base, slot, component.getPointNumber());
		component.setRefName(sysId.getSysId());
		if (nameSvc != null && nameSvc.findTagBySysId(sysId.getSysId()) != null) {
			return null;
		}
		final AdcTag tag = TagUtils.createUniqueTag(sysId.getSysId(), dataType, group, base, slot,
				component.getPointNumber(), nameSvc, TagUtils.createDefaultDataType(dataType));
		tag.basicSetIOAddress(tag.getSystemId());
		tag.setIOPlaceholder(true);
		tags.add(tag);
		return tag;
	}

	/**
	 * Moves the tags of the modules between two slots when the I/O addresses have to be packed
	 * again after an insertion or removal.
	 */
	public void moveTagsIfPackingNeeded(final int group, final int fromSlot, final int toSlot,
			final TagNameDictionary nameSvc) {
		if (hasFixedSlots()) {
			// A module in a fixed slot keeps its address whatever happens to the others.
			return;
		}
		final int step = (fromSlot <= toSlot) ? 1 : -1;
		for (int slotNumber = fromSlot; slotNumber != toSlot + step; slotNumber += step) {
			final AdcModule module = getAdminModule(slotNumber);
			if (module != null) {
				moveTags(module, slotNumber, nameSvc);
			}
		}
	}

	/**
	 * Gives the components of a module, and the tags they refer to, the address of the slot the
	 * module now sits in.
	 */
	private void moveTags(final AdcModule module, final int slotNumber, final TagNameDictionary nameSvc) {
		final List<AdcIoComponent> components = module.getIoComponents();
		final List<String> oldRefs = new ArrayList<String>();
		for (final AdcIoComponent component : components) {
			oldRefs.add(component.getRefName());
		}
		final int base = (slotNumber == 0) ? 0 : baseNumber;
		for (int i = 0; i < components.size(); i++) {
			final String oldRef = oldRefs.get(i);
			if (oldRef == null) {
				continue;
			}
			final AdcAbstractTag found = (nameSvc != null) ? nameSvc.findTagBySysId(oldRef) : null;
			// The tag's own id keeps the data type, which the written id does not always show.
			final AdcTagSystemId oldId = (found != null && found.getTagSystemId() != null)
					? found.getTagSystemId() : new AdcTagSystemId(oldRef);
			if (!oldId.isIo()) {
				continue;
			}
			final AdcTagSystemId newId = (AdcTagSystemId) oldId.clone();
			newId.setId(oldId.getPrefix(), oldId.getGroup(), base, slotNumber, oldId.getChannel());
			if (newId.equals(oldId)) {
				continue;
			}
			components.get(i).setRefName(newId.getSysId());
			if (found instanceof AdcTag) {
				moveTag((AdcTag) found, oldRef, newId, nameSvc);
			}
		}
	}

	/**
	 * Gives a tag of the dictionary, found by oldRef, a new system id, and the I/O address and
	 * placeholder name that followed the old one.
	 */
	public static void moveTag(final AdcTag tag, final String oldRef, final AdcTagSystemId newId,
			final TagNameDictionary nameSvc) {
		final String oldName = tag.getTagName();
		final String oldIoAddress = tag.getIOAddress();
		tag.basicSetTagSystemId(newId);
		if (oldRef.equals(oldIoAddress)) {
			tag.basicSetIOAddress(newId.getSysId());
		}
		if (tag.isIOPlaceholder() && oldRef.equals(oldName)) {
			tag.basicSetTagName(newId.getSysId());
		}
		nameSvc.updateTag(tag, oldName, oldRef, oldIoAddress);
	}

	@Override
	public AdcBaseChassis clone() {
		try {
			final AdcBaseChassis chassis = (AdcBaseChassis) super.clone();
			chassis.slots = new Vector<AdcSlot>();
			for (final AdcSlot slot : slots) {
				chassis.slots.add(slot.clone());
			}
			return chassis;
		} catch (final CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}

	/**
	 * Drawing sizes of a chassis in the group views.
	 */
	public static class GraphicInfo implements Serializable {

		private static final Font NAME_FONT = new Font("Dialog", Font.PLAIN, 10);

		public Font getNameFont() {
			return NAME_FONT;
		}

		public Icon getHotSwapIcon() {
			final URL url = GraphicInfo.class.getResource("/apps/images/hotswap.png");
			return (url == null) ? null : new ImageIcon(url);
		}
	}
}
