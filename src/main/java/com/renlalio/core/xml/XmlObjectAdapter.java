/*
 * Adapts free-form object values for JAXB: collections are wrapped and unwrapped by
 * CollectionWrapperAdapter. After reading, instructions and modules have their tags resolved
 * against AdcSystem's tag dictionary when that dictionary has a source.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.XmlDataModel;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.system.AdcSystem;

import java.util.Collection;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import unnamed.TagNameDictionary;
import unnamed.TagUtils;

public class XmlObjectAdapter extends XmlAdapter<Object, Object> {

	@Override public Object unmarshal(Object value) throws
		ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The dictionary is dereferenced below, so one must be installed before unmarshalling.
		TagNameDictionary locDictionary = AdcSystem.getTagnameDictionary();
		if (value instanceof XmlDataModel.CollectionWrapper) {
			value = (Collection<?>)new CollectionWrapperAdapter().unmarshal(value);
		}
		if (locDictionary.getSource() != null) {
			if (value instanceof AdcInstruction) {
				AdcInstruction instr = (AdcInstruction)value;
				// The instruction is updated before its tags are resolved.
				instr.update();
				TagUtils.resolveInstructionTags(instr, locDictionary);
			} else if (value instanceof AdcModule) {
				TagUtils.resolveModuleTags((AdcModule)value, locDictionary);
			} else if (value instanceof Collection) {
				// Inside a collection, only AdcModule items are resolved; other items are left as
				// read.
				for (Object item : (Collection<?>)value) {
					if (item instanceof AdcModule) {
						TagUtils.resolveModuleTags((AdcModule)item, locDictionary);
					}
				}
			}
		}
		return value;
	}

	@Override public Object marshal(Object value) throws
		ClassNotFoundException, IllegalAccessException, InstantiationException {
		if (value instanceof Collection) {
			value = new CollectionWrapperAdapter().marshal(value);
		}
		return value;
	}

	public static class LegacyInternetServiceAdapter extends XmlObjectAdapter {
		@Override public Object unmarshal(Object value)
				throws ClassNotFoundException, IllegalAccessException,	InstantiationException {
			if (value instanceof InternetService && AdcSystem.getVersionId().compareToMinor(new AdcVersionId(3, 3, 0, 0)) <= 0) {
				((InternetService)value).setAddressType(0);
			}
			return super.unmarshal(value);
		}
	}

}
