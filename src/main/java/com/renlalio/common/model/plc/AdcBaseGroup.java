/*
 * Group of base chassis: the group number, the chassis in base-number order (bases are numbered
 * from 1, slot 0 of base 1 holds the head module), how many copies of the group the PLC reported,
 * and the number of modules per module class that the capacity checks read.
 */
package com.renlalio.common.model.plc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcBaseGroup implements Comparable<AdcBaseGroup>, Serializable, Cloneable {

	private int groupNumber;
	private int numDuplicates;
	private Vector<AdcBaseChassis> chassis = new Vector<AdcBaseChassis>();
	private Map<Class<?>, Integer> moduleCounts = new HashMap<Class<?>, Integer>();

	public AdcBaseGroup() {
		this(0);
	}

	public AdcBaseGroup(final int groupNumber) {
		this.groupNumber = groupNumber;
	}

	/**
	 * Counts the modules of all chassis again.
	 */
	public void init() {
		moduleCounts.clear();
		for (final AdcBaseChassis baseChassis : chassis) {
			addModuleCounts(baseChassis);
			baseChassis.linkComponents(groupNumber);
		}
	}

	@XmlElement
	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(final int groupNumber) {
		this.groupNumber = groupNumber;
	}

	@XmlElement
	public int getNumDuplicates() {
		return numDuplicates;
	}

	public void setNumDuplicates(final int numDuplicates) {
		this.numDuplicates = numDuplicates;
	}

	public boolean hasDuplicates() {
		return numDuplicates > 0;
	}

	/*----------------------------*/
	/* chassis                    */

	@XmlElement
	public Vector<AdcBaseChassis> getChassis() {
		return chassis;
	}

	public AdcBaseChassis getChassis(final int index) {
		return (index >= 0 && index < chassis.size()) ? chassis.get(index) : null;
	}

	public int getNumChassis() {
		return chassis.size();
	}

	/**
	 * How many bases the group may hold: as many as its hub module allows, otherwise one.
	 */
	public int getMaxNumChassis() {
		final AdcModule head = getHeadModule();
		return (head instanceof AdcHubModule) ? ((AdcHubModule) head).getMaxNumBases() : 1;
	}

	public AdcBaseChassis getBaseChassis(final int baseNumber) {
		for (final AdcBaseChassis baseChassis : chassis) {
			if (baseChassis.getBaseNumber() == baseNumber) {
				return baseChassis;
			}
		}
		return null;
	}

	/**
	 * Puts the chassis in at the given base number, before the chassis that holds that number now;
	 * callers renumber the following chassis themselves.
	 */
	public void setBaseChassis(final int baseNumber, final AdcBaseChassis baseChassis) {
		baseChassis.setBaseNumber(baseNumber);
		int index = 0;
		while (index < chassis.size() && chassis.get(index).getBaseNumber() < baseNumber) {
			index++;
		}
		chassis.add(index, baseChassis);
	}

	public AdcBaseChassis removeBaseChassis(final int baseNumber) {
		final AdcBaseChassis baseChassis = getBaseChassis(baseNumber);
		if (baseChassis != null) {
			chassis.remove(baseChassis);
		}
		return baseChassis;
	}

	/**
	 * Moves a chassis of this group behind target in group (target null: to the front), and
	 * numbers the bases of both groups again from 1.
	 */
	public void moveBaseChassis(final AdcBaseChassis moved, final AdcBaseGroup group, final AdcBaseChassis target) {
		chassis.remove(moved);
		final int index = (target == null) ? 0 : group.chassis.indexOf(target) + 1;
		group.chassis.add(index, moved);
		renumberChassis();
		group.renumberChassis();
	}

	/**
	 * Exchanges a chassis of this group with target in group; each takes the other's base number.
	 */
	public void swapBaseChassis(final AdcBaseChassis first, final AdcBaseGroup group, final AdcBaseChassis target) {
		final int firstIndex = chassis.indexOf(first);
		final int targetIndex = group.chassis.indexOf(target);
		final int firstNumber = first.getBaseNumber();
		first.setBaseNumber(target.getBaseNumber());
		target.setBaseNumber(firstNumber);
		chassis.set(firstIndex, target);
		group.chassis.set(targetIndex, first);
	}

	protected void renumberChassis() {
		for (int i = 0; i < chassis.size(); i++) {
			chassis.get(i).setBaseNumber(i + 1);
		}
	}

	/*----------------------------*/
	/* modules                    */

	public AdcModule getAdminModule(final int baseNumber, final int slot) {
		final AdcBaseChassis baseChassis = getBaseChassis(baseNumber);
		return (baseChassis != null) ? baseChassis.getAdminModule(slot) : null;
	}

	public void setAdminModule(final int baseNumber, final int slot, final AdcModule module) {
		final AdcBaseChassis baseChassis = getBaseChassis(baseNumber);
		if (baseChassis != null) {
			baseChassis.setAdminModule(slot, module);
		}
	}

	public int getOperModuleId(final int baseNumber, final int slot) {
		final AdcBaseChassis baseChassis = getBaseChassis(baseNumber);
		return (baseChassis != null) ? baseChassis.getOperModuleId(slot) : 0;
	}

	/**
	 * Hands every module of the group that is of the given type to action.
	 */
	public <T> void applyOnModules(final Class<T> type, final Consumer<? super T> action) {
		for (final AdcBaseChassis baseChassis : chassis) {
			for (final AdcSlot slot : baseChassis.getSlots()) {
				if (type.isInstance(slot.getAdminModule())) {
					action.accept(type.cast(slot.getAdminModule()));
				}
			}
		}
	}

	/**
	 * The module in slot 0 of the first chassis (CPU, hub or coupler).
	 */
	public AdcModule getHeadModule() {
		return chassis.isEmpty() ? null : chassis.get(0).getAdminModule(0);
	}

	public AdcHubModule getHubModule() {
		final AdcModule head = getHeadModule();
		return (head instanceof AdcHubModule) ? (AdcHubModule) head : null;
	}

	/**
	 * A group of the PLC's own system, local or remote, as opposed to a Protos X group.
	 */
	public boolean isControllerType() {
		return true;
	}

	public int getNumModules() {
		int count = 0;
		for (final AdcBaseChassis baseChassis : chassis) {
			count += baseChassis.getNumModules();
		}
		return count;
	}

	/**
	 * Where each module of the group sits: group, base and slot.
	 */
	public Map<AdcModule, AdcModuleKey.Location> getModuleLocations() {
		final Map<AdcModule, AdcModuleKey.Location> locations = new LinkedHashMap<AdcModule, AdcModuleKey.Location>();
		for (final AdcBaseChassis baseChassis : chassis) {
			for (final AdcSlot slot : baseChassis.getSlots()) {
				if (slot.getAdminModule() != null) {
					locations.put(slot.getAdminModule(),
							new AdcModuleKey.Location(groupNumber, baseChassis.getBaseNumber(), slot.getSlotNumber()));
				}
			}
		}
		return locations;
	}

	/*----------------------------*/
	/* module counts              */

	public int getModuleCount(final Class<?> type) {
		int count = 0;
		for (final Map.Entry<Class<?>, Integer> entry : moduleCounts.entrySet()) {
			if (type.isAssignableFrom(entry.getKey())) {
				count += entry.getValue();
			}
		}
		return count;
	}

	public void incModuleCount(final AdcModule module) {
		if (module != null) {
			moduleCounts.merge(module.getClass(), 1, Integer::sum);
		}
	}

	public void decModuleCount(final AdcModule module) {
		if (module != null) {
			moduleCounts.merge(module.getClass(), -1, Integer::sum);
		}
	}

	public void addModuleCounts(final AdcBaseChassis baseChassis) {
		for (final AdcSlot slot : baseChassis.getSlots()) {
			incModuleCount(slot.getAdminModule());
		}
	}

	public void removeModuleCounts(final AdcBaseChassis baseChassis) {
		for (final AdcSlot slot : baseChassis.getSlots()) {
			decModuleCount(slot.getAdminModule());
		}
	}

	@Override
	public int compareTo(final AdcBaseGroup group) {
		return Integer.compare(groupNumber, group.groupNumber);
	}

	@Override
	public AdcBaseGroup clone() {
		try {
			final AdcBaseGroup group = (AdcBaseGroup) super.clone();
			group.chassis = new Vector<AdcBaseChassis>();
			for (final AdcBaseChassis baseChassis : chassis) {
				group.chassis.add(baseChassis.clone());
			}
			group.moduleCounts = new HashMap<Class<?>, Integer>(moduleCounts);
			return group;
		} catch (final CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}
}
