/*
 * Module that stacks in a StackableChassis. Stackable modules are never hot-swappable (see
 * AdcModule.isHotSwappable).
 */
package com.renlalio.common.model.plc;

public abstract class StackableModule extends AdcModule {

	public StackableModule() {
		super();
	}

	protected StackableModule(final boolean abbrUse) {
		super(abbrUse);
	}
}
