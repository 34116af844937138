/*
 * Protos X group: one stack of terminals headed by a bus coupler, numbered like a remote group.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;

import java.util.Collections;
import java.util.List;

public class PxGroup extends AdcBaseGroup {

	public PxGroup() {
		super();
	}

	public PxGroup(final int groupNumber) {
		super(groupNumber);
	}

	/**
	 * A group built from the module type ids the coupler reports.
	 *
	 * @throws com.renlalio.common.model.plc.StackableChassis.InvalidModuleIdInBaseException when
	 *         an id is not allowed at its position
	 */
	public PxGroup(final int groupNumber, final int[] moduleIds) {
		super(groupNumber);
		final PxChassis chassis = new PxChassis(moduleIds);
		setBaseChassis(1, chassis);
		chassis.resetResourceUsage();
	}

	@Override
	public boolean isControllerType() {
		return false;
	}

	@Override
	public PxCouplerModule getHeadModule() {
		final AdcModule head = super.getHeadModule();
		return (head instanceof PxCouplerModule) ? (PxCouplerModule) head : null;
	}

	/**
	 * The terminal at a position of the group's one chassis. Callers name that chassis by its
	 * index (0: the compiler's group setup, the configuration merge) or by its base number (1: the
	 * chassis view and the module dialog).
	 */
	@Override
	public AdcModule getAdminModule(final int chassis, final int slot) {
		return (getNumChassis() > 0) ? getChassis(0).getAdminModule(slot) : null;
	}

	/**
	 * The terminals of the group in stack order.
	 */
	public List<AdcModule> getModules() {
		return (getNumChassis() > 0) ? getChassis(0).getModules() : Collections.<AdcModule>emptyList();
	}
}
