/*
 * A module or device that holds user tag operands: it lists them, and counts itself as a user of
 * their tags when it is added to the configuration (and stops counting when it is removed).
 */
package com.renlalio.common.model.plc;

import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

public interface UserDataProvider {

	/** The operands (or tags) this module uses; the list may hold nulls. */
	@SuppressWarnings("rawtypes")
	List getTags();

	default void incTagUseCounts() {
		if (getTags() == null) {
			return;
		}
		for (Object item : getTags()) {
			AdcAbstractTag tag = tagOf(item);
			if (tag != null) {
				tag.incRefCount();
			}
		}
	}

	default void decTagUseCounts() {
		if (getTags() == null) {
			return;
		}
		for (Object item : getTags()) {
			AdcAbstractTag tag = tagOf(item);
			if (tag != null) {
				tag.decRefCount();
			}
		}
	}

	private static AdcAbstractTag tagOf(Object item) {
		if (item instanceof AdcDataOperand) {
			return ((AdcDataOperand) item).getTag();
		}
		return (item instanceof AdcAbstractTag) ? (AdcAbstractTag) item : null;
	}
}
