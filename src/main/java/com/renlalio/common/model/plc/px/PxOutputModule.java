/*
 * Protos X terminal with outputs: the tags of its outputs and their count.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.CommonOutputModule;
import com.renlalio.common.model.tag.AdcTag;

import java.util.List;

import unnamed.TagNameDictionary;

public interface PxOutputModule extends CommonOutputModule {

	List<AdcTag> getOutputTags(TagNameDictionary dictionary);

	int getOutputTagCount();
}
