/*
 * The Protos X groups of a PLC. It tells the hardware views how PX groups are added and shown,
 * organizes the stacks and checks the PX resources a CPU allows.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine.PxModelDef.StackType;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.StackableModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import unnamed.TransferFlavor;

public class PxSystem extends ControllerSystem {

	@Override
	public SystemTypes.SystemGroup getDiscoveryType() {
		return SystemTypes.SystemGroup.PX;
	}

	@Override
	public String getGroupNumQueryTitle() {
		return "Add Protos X Group";
	}

	@Override
	public String getDropAreaTitle() {
		return "Protos X Group [ ]";
	}

	@Override
	public String getDropAreaText() {
		return "[+] Drop Protos X Group Here";
	}

	@Override
	public int getDropAreaHeight() {
		return 62;
	}

	@Override
	public Class<? extends AdcModule> getModuleType() {
		return PxModule.class;
	}

	@Override
	public Class<? extends AdcModule> getCpuModuleType() {
		return PxCouplerModule.class;
	}

	@Override
	public Class<? extends AdcModule> getBlockEndModuleType() {
		return PxEndModule.class;
	}

	@Override
	public boolean containsMultiple() {
		return true;
	}

	@Override
	public boolean isNative() {
		return false;
	}

	@Override
	public boolean isHotSwappable() {
		return false;
	}

	@Override
	public boolean isOrganizable() {
		return true;
	}

	@Override
	public boolean isSupported(final AdcCpuModule module) {
		return module.supportsPx();
	}

	/**
	 * A bus coupler heads a group.
	 */
	@Override
	public boolean isCpuType(final Transferable t) {
		final StackType type = TransferFlavor.enumFromFlavor(StackType.class, t);
		return type == StackType.PX_BC1 || type == StackType.PX_BC2;
	}

	@Override
	public int getMinGroupNumber() {
		return 1;
	}

	@Override
	public int getMaxGroupNumber() {
		return 99;
	}

	@Override
	public int getMaxNumGroups(final AdcCpuModule cpuModule) {
		return (cpuModule instanceof AdcCpuModule.RemoteInterface)
				? ((AdcCpuModule.RemoteInterface) cpuModule).getMaxNumPxGroups() : 0;
	}

	@Override
	public SortedMap<Integer, AdcTag> getTags(final AdcModule cpuModule, final AdcProject project) {
		final SortedMap<Integer, AdcTag> tags = new TreeMap<Integer, AdcTag>();
		for (final AdcTag tag : cpuModule.getTags(project.getTagnameDictionary())) {
			tags.put(project.findTagIndex(tag), tag);
		}
		return tags;
	}

	/**
	 * A copy whose stacks are put in order (I/O terminals sorted, adapters added where needed).
	 */
	@Override
	public PxSystem organize(final boolean interactiveMode) {
		final PxSystem organized = new PxSystem();
		for (final AdcBaseGroup group : this) {
			final PxGroup organizedGroup = new PxGroup(group.getGroupNumber());
			organizedGroup.setBaseChassis(1, ((PxChassis) group.getChassis(0)).organize(true));
			organized.add(organizedGroup);
		}
		return organized;
	}

	@Override
	public void submit(final AdcPlc registeredPlc) {
		registeredPlc.setPxSystem(this);
	}

	/**
	 * The keeper of the PX resources the CPU allows for all groups together.
	 */
	public ResourceUsageKeeper getResourceUsageKeeper(final AdcCpuModule cpuModule) {
		final int maxModules = (cpuModule instanceof AdcCpuModule.RemoteInterface)
				? ((AdcCpuModule.RemoteInterface) cpuModule).getMaxNumPxModules() : 0;
		final int maxGroups = getMaxNumGroups(cpuModule);
		// The usage is read from the groups each time it is checked, so nothing is staged.
		return new ResourceUsageKeeper() {
			@Override
			public ResourceUsageKeeper.ResourceLimit getResourceLimit() {
				return new ResourceUsageKeeper.ResourceLimit() {
					@Override
					public boolean validate(final ResourceUsageKeeper.ResourceUsage usage, final StackableModule module) {
						return countModules() + 1 <= maxModules;
					}

					@Override
					public void validate(final ResourceUsageKeeper.ResourceUsage usage)
							throws ResourceUsageKeeper.ResourceUsageException {
						if (size() > maxGroups) {
							throw new ResourceUsageKeeper.ResourceUsageException("Number of Protos X groups", size(),
									"exceeds the CPU maximum of", maxGroups);
						}
						final int used = countModules();
						if (used > maxModules) {
							throw new ResourceUsageKeeper.ResourceUsageException("Number of Protos X modules", used,
									"exceeds the CPU maximum of", maxModules);
						}
					}
				};
			}

			@Override
			public ResourceUsageKeeper.ResourceUsage getResourceUsage() {
				return null;
			}

			@Override
			public void setResourceUsage(final ResourceUsageKeeper.ResourceUsage resourceUsage) {
			}
		};
	}

	/** The modules of all groups' stacks, couplers included. */
	private int countModules() {
		int count = 0;
		for (final AdcBaseGroup group : this) {
			for (final AdcBaseChassis chassis : group.getChassis()) {
				for (final AdcModule module : chassis.getModules()) {
					if (module instanceof PxModule) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Collects, per group, the positions whose reported module ids are not allowed; a group
	 * number alone means the group did not answer.
	 */
	public class InvalidModuleIdInSystemException extends Exception {

		private final Map<Integer, Map<Integer, Integer>> invalidIds = new TreeMap<Integer, Map<Integer, Integer>>();

		public void add(final int groupNumber, final Map<Integer, Integer> moduleNum2IdMap) {
			invalidIds.put(groupNumber, moduleNum2IdMap);
		}

		public void add(final int groupNumber) {
			invalidIds.put(groupNumber, null);
		}

		public boolean isEmpty() {
			return invalidIds.isEmpty();
		}

		@Override
		public String getMessage() {
			final StringBuilder message = new StringBuilder();
			for (final Map.Entry<Integer, Map<Integer, Integer>> entry : invalidIds.entrySet()) {
				message.append("Protos X Group ").append(entry.getKey()).append(": ");
				message.append(entry.getValue() == null ? "no valid reply" : "invalid module ids " + entry.getValue());
				message.append('\n');
			}
			return message.toString();
		}
	}

	/**
	 * Thrown when the groups together use more of a resource than the CPU allows; each element
	 * names one resource (key) and carries its limit.
	 */
	public static class SystemCapacityException extends ResourceUsageKeeper.ResourceUsageException {

		private final List<String> keys = new ArrayList<String>();
		private final List<ResourceUsageKeeper.ResourceUsageException> elements = new ArrayList<ResourceUsageKeeper.ResourceUsageException>();

		public SystemCapacityException(final Object... message) {
			super(message);
		}

		public void add(final String key, final ResourceUsageKeeper.ResourceUsageException element) {
			keys.add(key);
			elements.add(element);
		}

		public int getNumElements() {
			return elements.size();
		}

		public String getKey(final int index) {
			return keys.get(index);
		}

		public ResourceUsageKeeper.ResourceUsageException getElement(final int index) {
			return elements.get(index);
		}
	}
}
