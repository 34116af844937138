/*
 * An object that exposes the tag operands it uses; its settings are edited like any editable
 * model (MQTT sessions go into the same change map as their device).
 */
package com.renlalio.common.model;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;

import unnamed.TagNameDictionary;

public interface Tagged extends EditableModel {

	/**
	 * Returns the operand with its tag replaced by the dictionary's current tag of the same
	 * name, so a renamed or re-created tag is seen; operands without a tag come back unchanged.
	 */
	default AdcDataOperand resolveOperand(AdcDataOperand op) {
		if (op != null && op.getData() instanceof AdcAbstractTag) {
			TagNameDictionary dict = AdcSystem.getTagnameDictionary();
			if (dict != null) {
				AdcAbstractTag current = dict.findTag(((AdcAbstractTag) op.getData()).getTagName());
				if (current != null && current != op.getData()) {
					op.setData(current);
				}
			}
		}
		return op;
	}
}
