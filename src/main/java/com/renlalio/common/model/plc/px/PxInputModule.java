/*
 * Protos X terminal with inputs: the tags of its inputs and their count.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.CommonInputModule;
import com.renlalio.common.model.tag.AdcTag;

import java.util.List;

import unnamed.TagNameDictionary;

public interface PxInputModule extends CommonInputModule {

	List<AdcTag> getInputTags(TagNameDictionary dictionary);

	int getInputTagCount();
}
