/*
 * Base model for a hardware module. It ties each subclass to its model definition from
 * AdcModuleDefine, which supplies the module id, part number, card icon and form type at
 * construction. Status bits are delegated to an MstProvider that subclasses create through
 * createMstProvider and that getOrCreateMstProvider builds lazily on first use. Every status
 * method falls back to null or 0 when no provider exists. getIoComponents merges I/O points with
 * status items, setLocation works on that merged list, and clone drops the provider so each copy
 * builds its own.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;
import unnamed.TagUtils;
import unnamed.EditValue;
import unnamed.ResourceLoader;

public abstract class AdcModule implements ModelAware {

	/**
	 * Kind of I/O data a module carries; the base class reports none for both directions.
	 */
	public enum IODataType
	{
		none, discrete, integral, floating, hybrid
	}

	private AdcModuleDefine.ModelDef modelDef;
	private int moduleFamily;
	private int moduleId;
	private String partNumber;
	private int autoVerifyOption;
	private boolean dirty;
	private int adminState;
	private int operState;
	private AdcVersionId configVersion;
	private MstProvider mstProvider;
	private Icon icon;

	public AdcModule() {
		this(false);
	}

	protected AdcModule(final boolean abbrUse) {
		moduleFamily = 0;
		moduleId = 0;
		partNumber = "";
		autoVerifyOption = 0;
		dirty = false;
		// A new module starts with adminState 1 and operState 0. The model definition is applied
		// afterwards, which may replace moduleId and partNumber or throw.
		adminState = 1;
		operState = 0;
		initDefinition(abbrUse);
	}

	public int getModuleFamily() {
		return moduleFamily;
	}

	@XmlElement
	public int getModuleId() {
		return moduleId;
	}

	@XmlElement
	public String getPartNumber() {
		return partNumber;
	}

	@XmlElement
	public int getAutoVerifyOption() {
		return autoVerifyOption;
	}

	public int getAdminState() {
		return adminState;
	}

	public int getOperState() {
		return operState;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setModuleFamily(final int moduleFamily) {
		this.moduleFamily = moduleFamily;
	}

	public void setModuleId(final int moduleId) {
		this.moduleId = moduleId;
	}

	public void setPartNumber(final String partNumber) {
		this.partNumber = partNumber;
	}

	public void setAutoVerifyOption(final int autoVerifyOption) {
		this.autoVerifyOption = autoVerifyOption;
	}

	public void setAdminState(final int adminState) {
		this.adminState = adminState;
	}

	public void setOperState(final int operState) {
		this.operState = operState;
	}

	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void init() {
		initStatusBits();
	}

	public boolean isEquivalent(final AdcModuleDefine.ModelDef modelDefer) {
		// Compares the equivalent definitions by identity, so two models match only when both map
		// to the same equivalent object.
		return modelDef.getEquivalent() == modelDefer.getEquivalent();
	}

	public int getEffectiveModuleId() {
		// Uses the equivalent model's id rather than the stored moduleId.
		return modelDef.getEquivalent().getId();
	}

	public String getEffectivePartNumber() {
		return modelDef.getEquivalent().getPartNumber();
	}

	@Override
	public AdcModule clone() {
		try {
			final AdcModule adcModule = (AdcModule) super.clone();
			// The shallow copy would otherwise share the provider; clearing it makes the clone
			// create its own on first use.
			adcModule.mstProvider = null;
			return adcModule;
		} catch (final CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}

	public void duplicate(final AdcModule adcModule) {
		// Only the auto-verify option is carried over from the source module.
		setAutoVerifyOption(adcModule.autoVerifyOption);
	}

	public IODataType getInDataTypeOption() {
		return IODataType.none;
	}

	public IODataType getOutDataTypeOption() {
		return IODataType.none;
	}

	protected void initDefinition(final boolean abbrUse) {
		modelDef = AdcModuleDefine.getModelDef(getClass());
		// && binds tighter than ||, so this passes when the definition exists and is available, or
		// whenever abbrUse is true. With abbrUse true and no definition, it returns leaving
		// moduleId 0, the constructor's part number and no icon. With an unavailable definition
		// and abbrUse false, it throws ModuleUnavailableException.
		if (modelDef != null && modelDef.isAvailable() || abbrUse) {
			if (modelDef != null) {
				moduleId = modelDef.getId();
				partNumber = modelDef.getPartNumber();
				initIcon();
			}
			return;
		}
		throw new ModuleUnavailableException(modelDef);
	}

	protected Icon loadCardImage() {
		// Looks up a PNG on the classpath by group name and model name; a missing resource gives a
		// null icon rather than an error.
		final URL url = getClass().getResource("/apps/modules/cardimages/" + getImageKey() + ".png");
		return (url == null) ? null : new ImageIcon(url);
	}

	protected void initIcon() {
		icon = loadCardImage();
	}

	protected String getImageKey() {
		// The cast needs the model definition to be an enum constant, or ClassCastException is
		// thrown.
		return modelDef.getGroupName() + "/" + ((Enum) modelDef).name();
	}

	@Override
	public AdcModuleDefine.ModelDef getModelDef() {
		return modelDef;
	}

	public Icon getIcon() {
		return icon;
	}

	public boolean hasStatusBits() {
		// True only when a provider already exists or createMstProvider returns one; the call may
		// create it.
		return getOrCreateMstProvider() != null;
	}

	public void initStatusBits() {
		final MstProvider mstProvider = getOrCreateMstProvider();
		if (mstProvider != null) {
			mstProvider.init();
		}
	}

	public Vector<AdcIoStatusItem> getStatusItems() {
		final MstProvider mstProvider = getOrCreateMstProvider();
		return (mstProvider != null) ? mstProvider.getStatusItems() : null;
	}

	public Vector<AdcIoComponent> getIoComponents() {
		final Vector<AdcIoComponent> ioComponents = new Vector<AdcIoComponent>();
		if (this instanceof AdcIoModule) {
			// I/O points come first, then status items.
			ioComponents.addAll(((AdcIoModule) this).getPoints());
		}
		final Vector<AdcIoStatusItem> statusItems = getStatusItems();
		if (statusItems != null) {
			ioComponents.addAll(statusItems);
		}
		return ioComponents;
	}

	public int numStatusBits() {
		final MstProvider mstProvider = getOrCreateMstProvider();
		return (mstProvider != null) ? mstProvider.getNumStatusBits() : 0;
	}

	public List<AdcIoStatusItem> getCommonStatusItems() {
		final MstProvider mstProvider = getOrCreateMstProvider();
		return (mstProvider != null) ? mstProvider.getCommonStatusItems() : null;
	}

	public String getStatusBitLabel(final AdcIoStatusItem adcIoStatusItem) {
		return getStatusBitLabel(adcIoStatusItem.getBitNumber());
	}

	public String getStatusBitLabel(final int bitNumber) {
		final MstProvider mstProvider = getOrCreateMstProvider();
		return (mstProvider != null) ? mstProvider.getStatusBitLabel(bitNumber) : null;
	}

	public int getStatusDataSize() {
		int highestBit = 0;
		final List<AdcIoStatusItem> statusItems = getStatusItems();
		if (statusItems != null) {
			for (final AdcIoStatusItem adcIoStatusItem : statusItems) {
				highestBit = Math.max(highestBit, adcIoStatusItem.getBitNumber());
			}
		}
		// Rounds the highest bit number up to a multiple of 8. A highest bit of 27 gives 8 * (34 /
		// 8) = 32, bit 8 gives 8, and no items or only bit 0 give 0.
		return (8 * ((7 + highestBit) / 8));
	}

	public void setLocation(final AdcModuleKey.Location location) {
		getIoComponents().forEach(adcIoComponentx -> adcIoComponentx.setLocation(location, this));
	}

	public AdcVersionId getConfigVersion() {
		return configVersion;
	}

	public void setConfigVersion(final AdcVersionId configVersion) {
		this.configVersion = configVersion;
	}

	public static String getUniqueName(final EditValue editValue, final String value) {
		String candidate = value;
		if (candidate == null) {
			return candidate;
		}
		// Each try appends a counter to the original value, not to the previous try: if Mod and
		// Mod_1 exist, the result is Mod_2.
		for (int n = 1; editValue.containsName(candidate); ++n) {
			candidate = value + "_" + n;
		}
		return candidate;
	}

	public Object getHelpTopic() {
		final String simpleName = getClass().getSimpleName();
		// 95 is the character code of an underscore, so the topic is the simple class name after
		// its first underscore, and Foo_Bar gives Bar. With no underscore, indexOf gives -1 and
		// the whole name is returned.
		return simpleName.substring(simpleName.indexOf(95) + 1);
	}

	public String getDescription() {
		// The label key is the part number with hyphens turned into underscores, plus _DESC, so
		// part number AB-12 looks up AB_12_DESC.
		return ResourceLoader.getString("apps/uilabels/AdcModuleDescrip", partNumber.replace('-', '_') + "_DESC");
	}

	public boolean isCommentable() {
		return false;
	}

	public String getComments() {
		return null;
	}

	public boolean isHotSwappable() {
		// Stackable modules are excluded even when they implement HotSwappable.
		return this instanceof HotSwappable && !(this instanceof StackableModule);
	}

	public ConfigData getConfigData() {
		return null;
	}

	public ConfigData getLocalConfigData(final AdcProject adcProject, final CompileContext compileContext,
			final int seq, final int totalModuleCount, final int moduleCount) {
		return null;
	}

	protected MstProvider createMstProvider() {
		return null;
	}

	protected MstProvider getOrCreateMstProvider() {
		if (mstProvider == null) {
			// Assigns and returns in one step. When createMstProvider gives null, the field stays
			// null and the factory is called again on the next request.
			return mstProvider = createMstProvider();
		}
		return mstProvider;
	}

	public Enum<?> getFormType() {
		return (modelDef instanceof AdcModuleDefine.ComponentModelDef)
				? ((AdcModuleDefine.ComponentModelDef) modelDef).getFormType() : null;
	}

	public void adapt(final AdcModule adcModule, final AdcModule adcModule2) {
	}

	public List<AdcTag> getTags(final TagNameDictionary tagNameDictionary) {
		final ArrayList<AdcTag> list = new ArrayList<AdcTag>();
		// Tags from collectTags come before those from collectAdditionalTags, and duplicates are
		// not removed.
		list.addAll(TagUtils.getIoPointTags(this, tagNameDictionary));
		list.addAll(TagUtils.getStatusItemTags(this, tagNameDictionary));
		return list;
	}

	/**
	 * Supplies the status bits of one module; subclasses override getStatusItems and init. The
	 * label map starts with a fixed set of labels keyed by bit number, which subclasses may add to
	 * or replace.
	 */
	public abstract static class MstProvider implements Serializable {

		private final Map<Integer, String> statusLabels;

		public MstProvider() {
			this.statusLabels = new HashMap<Integer, String>();
			this.statusLabels.put(1, "Fuse (1)");
			this.statusLabels.put(2, "Fuse (2)");
			this.statusLabels.put(17, "Ext 24V (1)");
			this.statusLabels.put(18, "Ext 24V (2)");
			this.statusLabels.put(19, "Ext 24V (3)");
			this.statusLabels.put(20, "Ext 24V (4)");
			this.statusLabels.put(25, "Module Failed");
			this.statusLabels.put(26, "Missing 24V");
			this.statusLabels.put(27, "Module Not Ready");
		}

		protected void setStatusLabel(final int bit, final String label) {
			statusLabels.put(bit, label);
		}

		protected void setIndexedStatusLabel(final int bit, final int index, final String label) {
			// Appends the index in parentheses, so bit 5, index 2 and label Fuse store "Fuse (2)" under key
			// 5.
			statusLabels.put(bit, label + " (" + index + ")");
		}

		protected int mapBitNumber(final int firstBit, final int offset) {
			// Offsets 0 to 7 are simply added, while offsets 8 to 15 also have 16 taken off. So firstBit
			// 16 with offset 3 gives 19, and firstBit 16 with offset 9 gives 16 + 9 - 16 = 9.
			return firstBit + offset - 16 * (offset / 8);
		}

		protected Map<Integer, AdcIoStatusItem> getStatusItemsByBit() {
			final HashMap<Integer, AdcIoStatusItem> itemsByBit = new HashMap<Integer, AdcIoStatusItem>();
			final Vector<AdcIoStatusItem> statusItems = getStatusItems();
			if (statusItems != null) {
				for (final AdcIoStatusItem adcIoStatusItem : statusItems) {
					// A later item with the same bit number replaces an earlier one.
					itemsByBit.put(adcIoStatusItem.getBitNumber(), adcIoStatusItem);
				}
			}
			return itemsByBit;
		}

		protected void init() {
		}

		public Vector<AdcIoStatusItem> getStatusItems() {
			// The default gives a new empty vector, so a provider that does not override it
			// reports 0 status bits.
			return new Vector<AdcIoStatusItem>();
		}

		public int getNumStatusBits() {
			final Vector<AdcIoStatusItem> statusItems = getStatusItems();
			return (statusItems != null) ? statusItems.size() : 0;
		}

		public List<AdcIoStatusItem> getCommonStatusItems() {
			return getStatusItems();
		}

		public String getStatusBitLabel(final int key) {
			// Null when no label is set for that bit.
			return statusLabels.get(key);
		}
	}

	protected interface CommBufferFullMst {

		Map<Integer, Integer> getBufferFullBitPortIdMap();
	}
}
