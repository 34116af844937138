/*
 * Base chassis of a group: base number, the slots with their configured (admin) and reported
 * (oper) modules, the power supply, the model definition with its icon, and the drawing sizes
 * (GraphicInfo) the chassis views read. Slot index and slot number are the same: slot 0 holds the
 * CPU or head module.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Font;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.TagNameDictionary;

public abstract class AdcBaseChassis implements ModelAware, Serializable, Cloneable {

	private AdcModuleDefine.ModelDef modelDef;
	private int baseNumber;
	private int baseId;
	private int numSlots;
	private int operPsId;
	private Vector<AdcSlot> slots = new Vector<AdcSlot>();
	private PowerSupply powerSupply;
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

	public Vector<AdcSlot> getSlots() {
		return slots;
	}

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

	public int[] getOperModuleIds() {
		return slots.stream().mapToInt(AdcSlot::getOperModuleId).toArray();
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

	public PowerSupply getPowerSupply() {
		return powerSupply;
	}

	public void setPowerSupply(final PowerSupply powerSupply) {
		this.powerSupply = powerSupply;
	}

	public PowerSupply getVisualPowerSupply() {
		return powerSupply;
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

	public List<AdcTag> createTags(final int group, final int slot, final AdcModule module, final boolean allIoTags,
			final TagNameDictionary nameSvc) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Moves the tags of the modules between two slots when the I/O addresses have to be packed
	 * again after an insertion or removal.
	 */
	public void moveTagsIfPackingNeeded(final int group, final int fromSlot, final int toSlot,
			final TagNameDictionary nameSvc) {
		throw new UnsupportedOperationException("gap");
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
