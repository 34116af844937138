/*
 * Head of a Protos X block (bus coupler or expansion head). It keeps the resource usage of the
 * terminals that follow it up to the block's end terminal.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.StackableModule;

import java.util.List;

public abstract class PxHeadModule extends PxModule implements ResourceUsageKeeper {

	private ResourceUsageKeeper.ResourceUsage resourceUsage = new BlockUsage();

	public PxHeadModule() {
		super();
	}

	protected PxHeadModule(final boolean abbrUse) {
		super(abbrUse);
	}

	@Override
	public ResourceUsageKeeper.ResourceLimit getResourceLimit() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public ResourceUsageKeeper.ResourceUsage getResourceUsage() {
		return resourceUsage;
	}

	@Override
	public void setResourceUsage(final ResourceUsageKeeper.ResourceUsage resourceUsage) {
		this.resourceUsage = resourceUsage;
	}

	/**
	 * Number of terminals in the head's block.
	 */
	static class BlockUsage extends ResourceUsageKeeper.ResourceUsage {

		private int terminalCount;

		public int getTerminalCount() {
			return terminalCount;
		}

		@Override
		public ResourceUsageKeeper.ResourceUsage derive(final List<? extends StackableModule> newModules,
				final List<? extends StackableModule> oldModules) {
			final BlockUsage usage = (BlockUsage) clone();
			usage.terminalCount += ((newModules == null) ? 0 : newModules.size())
					- ((oldModules == null) ? 0 : oldModules.size());
			return usage;
		}

		/**
		 * Counts the terminals after the head at rack up to the block's end terminal; returns how
		 * many modules the block takes, head and end included.
		 */
		@Override
		public int reset(final List<? extends StackableModule> modules, final int rack) {
			terminalCount = 0;
			int i = rack + 1;
			while (i < modules.size() && !(modules.get(i) instanceof PxEndModule)) {
				terminalCount++;
				i++;
			}
			return Math.min(i + 1, modules.size()) - rack;
		}
	}
}
