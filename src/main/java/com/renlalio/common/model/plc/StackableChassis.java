/*
 * Chassis whose modules stack side by side instead of sitting in fixed slots: a module can be
 * inserted, replaced or removed at any position, and the stacking rules, block structure and
 * resource capacity of the stack are answered by the subclass. The chassis can also be built from
 * the module type ids a PLC reports for it.
 */
package com.renlalio.common.model.plc;

import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class StackableChassis extends AdcBaseChassis implements BlockResourceUsageKeeper {

	private PowerSupply visualPowerSupply;

	public StackableChassis() {
		super();
	}

	/**
	 * Builds the stack from reported module type ids; ids after the last non-zero one are padding.
	 *
	 * @throws InvalidModuleIdInBaseException naming each position whose id is not allowed there
	 */
	public StackableChassis(final int[] moduleIds) {
		super();
		init();
		int count = moduleIds.length;
		while (count > 0 && moduleIds[count - 1] == 0) {
			count--;
		}
		final Map<Integer, Integer> invalid = new TreeMap<Integer, Integer>();
		for (int i = 0; i < count; i++) {
			if (isModuleTypeAllowed(moduleIds[i], i, count)) {
				addModule(createModule(moduleIds[i]));
			} else {
				invalid.put(i, moduleIds[i]);
			}
		}
		if (!invalid.isEmpty()) {
			throw new InvalidModuleIdInBaseException(invalid);
		}
	}

	protected boolean isModuleTypeAllowed(final int moduleType, final int moduleNum, final int count) {
		return AdcModuleDefine.getModelDef(moduleType) != null;
	}

	public AdcModule createModule(final int moduleType) {
		return (AdcModule) AdcModuleDefine.createModelObject(moduleType);
	}

	@Override
	public boolean hasFixedSlots() {
		return false;
	}

	/**
	 * A stack has as many slots as modules.
	 */
	@Override
	public int getNumSlots() {
		return getNumModules();
	}

	public void addModule(final AdcModule module) {
		addModule(getNumModules(), module);
	}

	public List<StackableModule> getStackableModules(final int startIndex) {
		final List<StackableModule> modules = new ArrayList<StackableModule>();
		for (int i = Math.max(0, startIndex); i < getNumModules(); i++) {
			final AdcModule module = getAdminModule(i);
			if (module instanceof StackableModule) {
				modules.add((StackableModule) module);
			}
		}
		return modules;
	}

	/**
	 * The form (stack) type of the module at the index; null outside the stack.
	 */
	public Enum<?> getFormType(final int index) {
		final AdcModule module = getAdminModule(index);
		return (module != null) ? module.getFormType() : null;
	}

	/**
	 * How many stack units the module takes.
	 */
	public int getModuleWidth(final AdcModule module) {
		return 1;
	}

	@Override
	public PowerSupply getVisualPowerSupply() {
		return visualPowerSupply;
	}

	public void setVisualPowerSupply(final PowerSupply visualPowerSupply) {
		this.visualPowerSupply = visualPowerSupply;
	}

	public boolean isModuleEditable(final AdcModule module) {
		return true;
	}

	public boolean isMovable(final AdcModule module) {
		return module != null;
	}

	public String getDeleteMessage(final AdcModule module) {
		return "Are you sure you want to delete the module?";
	}

	/**
	 * The modules deleted together with the module at the index.
	 */
	public List<Integer> getLinkedModuleNums(final int moduleNum) {
		return new ArrayList<Integer>(Collections.singletonList(moduleNum));
	}

	/**
	 * The modules that move together with the module at the index.
	 */
	public List<Integer> getBlockModuleNums(final int moduleNum) {
		return new ArrayList<Integer>(Collections.singletonList(moduleNum));
	}

	public String getModuleTypeString(final Transferable transferable) {
		return "module";
	}

	public int getLastInsertModuleIndex(final Transferable transferable) {
		return getNumModules();
	}

	public abstract boolean isConstructible(Transferable transferable, int cursorPos, boolean dropOnModule);

	public abstract boolean isConstructible(Enum<?> prevType, Enum<?> type, Enum<?> nextType);

	public abstract boolean isAllowed(Enum<?> prevType, Enum<?> type);

	public abstract void computeCapacity(List<? extends StackableModule> modules, int modIndex, boolean onModule,
			ResourceUsageKeeper.ResourceCapacity capacity);

	/**
	 * Reports in change the module to add, replace or delete so that the stacking at modIndex is
	 * valid again.
	 */
	public abstract void adjustModules(AdcBaseGroup group, int modIndex, ResourceUsageKeeper.ResourceCapacity capacity,
			ModuleChange change);

	/**
	 * Counts the resources again: first those of each module that keeps its own (a block head,
	 * over the modules that follow it), then those of the whole stack.
	 */
	public void resetResourceUsage() {
		final List<? extends StackableModule> modules = getStackableModules(0);
		for (int i = 0; i < modules.size();) {
			final Object module = modules.get(i);
			if (module instanceof ResourceUsageKeeper) {
				i += Math.max(1, ((ResourceUsageKeeper) module).getResourceUsage().reset(modules, i));
			} else {
				i++;
			}
		}
		getResourceUsage().reset(modules, 0);
	}

	/**
	 * One pending change of the stack: a module to add or to put in place of another, or a module
	 * to delete, at an index.
	 */
	public static class ModuleChange {

		private AdcModule module;
		private int moduleIndex = -1;
		private boolean adding;
		private boolean replacing;
		private boolean deleting;

		public void setAdding(final AdcModule module, final int moduleIndex) {
			clear();
			this.module = module;
			this.moduleIndex = moduleIndex;
			adding = true;
		}

		public void setReplacing(final AdcModule module, final int moduleIndex) {
			clear();
			this.module = module;
			this.moduleIndex = moduleIndex;
			replacing = true;
		}

		public void setDeleting(final int moduleIndex) {
			clear();
			this.moduleIndex = moduleIndex;
			deleting = true;
		}

		public void clear() {
			module = null;
			moduleIndex = -1;
			adding = false;
			replacing = false;
			deleting = false;
		}

		public boolean isAdding() {
			return adding;
		}

		public boolean isReplacing() {
			return replacing;
		}

		public boolean isDeleting() {
			return deleting;
		}

		public AdcModule getModule() {
			return module;
		}

		public int getModuleIndex() {
			return moduleIndex;
		}
	}

	/**
	 * Drawing sizes of a stacked chassis: guides in front of and behind each module, the insert
	 * gap, the view height and the text of the drop area at the tail.
	 */
	public static class StackableGraphicInfo extends AdcBaseChassis.GraphicInfo {

		private final boolean frontGuideVisible;
		private final int insertWidth;
		private final int viewHeight;
		private final String tailText;

		public StackableGraphicInfo(final boolean frontGuideVisible, final int insertWidth, final int viewHeight,
				final String tailText) {
			this.frontGuideVisible = frontGuideVisible;
			this.insertWidth = insertWidth;
			this.viewHeight = viewHeight;
			this.tailText = tailText;
		}

		public boolean isFrontGuideVisible() {
			return frontGuideVisible;
		}

		public int getInsertWidth() {
			return insertWidth;
		}

		public int getViewHeight() {
			return viewHeight;
		}

		public String getTailText() {
			return tailText;
		}

		public int getFrontGuideWidth(final AdcModule module) {
			return 0;
		}

		public int getRearGuideWidth(final AdcModule module) {
			return 0;
		}

		public int getTailWidth(final AdcModule module) {
			return 0;
		}

		public int getModuleExtent(final AdcModule module) {
			return 1;
		}

		/**
		 * Outline drawn over the module at the index; none by default.
		 */
		public Shape getTrim(final int index) {
			return null;
		}
	}

	/**
	 * Thrown when reported module ids are not allowed at their positions; maps module position to
	 * id.
	 */
	public static class InvalidModuleIdInBaseException extends RuntimeException {

		private final Map<Integer, Integer> moduleNum2IdMap;

		public InvalidModuleIdInBaseException(final Map<Integer, Integer> moduleNum2IdMap) {
			super("Invalid module ids " + moduleNum2IdMap);
			this.moduleNum2IdMap = moduleNum2IdMap;
		}

		public Map<Integer, Integer> getMooduleNum2IdMap() {
			return moduleNum2IdMap;
		}
	}
}
