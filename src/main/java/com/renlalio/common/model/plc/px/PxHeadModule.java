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
		// A block may hold as many terminals as a whole group.
		final int maxTerminals = PxCouplerModule.MAX_GROUP_TERMINALS;
		return new ResourceUsageKeeper.ResourceLimit() {
			@Override
			public boolean validate(final ResourceUsageKeeper.ResourceUsage usage, final StackableModule module) {
				return ((BlockUsage) usage).getTerminalCount() + (module instanceof PxDataModule ? 1 : 0) <= maxTerminals;
			}

			@Override
			public void validate(final ResourceUsageKeeper.ResourceUsage usage)
					throws ResourceUsageKeeper.ResourceUsageException {
				final int used = ((BlockUsage) usage).getTerminalCount();
				if (used > maxTerminals) {
					throw new ResourceUsageKeeper.ResourceUsageException("Number of terminals in the assembly", used,
							"exceeds the maximum of", maxTerminals);
				}
			}
		};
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

		/**
		 * The usage after the first list leaves the block and the second joins it, as the
		 * chassis' group usage derives it.
		 */
		@Override
		public ResourceUsageKeeper.ResourceUsage derive(final List<? extends StackableModule> remove,
				final List<? extends StackableModule> add) {
			final BlockUsage usage = (BlockUsage) clone();
			usage.terminalCount += countTerminals(add) - countTerminals(remove);
			return usage;
		}

		private static int countTerminals(final List<? extends StackableModule> modules) {
			return (modules == null) ? 0 : (int) modules.stream().filter(PxDataModule.class::isInstance).count();
		}

		/**
		 * Counts the data terminals after the head at rack up to the block's end terminal; returns
		 * how many modules the block takes, head and end included.
		 */
		@Override
		public int reset(final List<? extends StackableModule> modules, final int rack) {
			terminalCount = 0;
			int i = rack + 1;
			while (i < modules.size() && !(modules.get(i) instanceof PxEndModule)) {
				if (modules.get(i) instanceof PxDataModule) {
					terminalCount++;
				}
				i++;
			}
			return Math.min(i + 1, modules.size()) - rack;
		}
	}
}
