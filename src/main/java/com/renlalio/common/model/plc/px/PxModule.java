/*
 * Terminal of a Protos X group. Its form (stack) type comes from its model definition; its extent
 * is the number of module positions it reports on the bus. Terminals that carry I/O create the
 * tags of their points.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.StackableModule;
import com.renlalio.common.model.tag.AdcTag;

import java.util.List;

public abstract class PxModule extends StackableModule {

	public PxModule() {
		super();
	}

	protected PxModule(final boolean abbrUse) {
		super(abbrUse);
	}

	/**
	 * How many module positions the terminal takes on the bus.
	 */
	public int getExtent() {
		return 1;
	}

	/**
	 * Whether the terminal carries I/O points.
	 */
	public boolean handlesIo() {
		return false;
	}

	/**
	 * Creates the tags of the terminal's points at the given group and position; with allIoTags
	 * false only the tags that are needed.
	 */
	public List<AdcTag> createTags(final int group, final int index, final boolean allIoTags) {
		throw new UnsupportedOperationException("gap");
	}
}
