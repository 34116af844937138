/*
 * Maps tag references for JAXB. On write, a live AdcTag becomes a TagStub and unwanted tags become
 * null; on read, a stub or a tag name is looked up by name in the tag dictionary held by
 * AdcSystem. Subclasses only fix the class the results are cast to, and CollectionTagAdapter
 * applies the same mapping to each element of a wrapped collection. Names resolve only when a
 * dictionary is installed before reading.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.XmlDataModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.BasicTag;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import unnamed.LegacyLogger;
import unnamed.TagNameDictionary;

/**
 * Base of adapters for marshalling tags.
 *
 * @param <U> the bound type of the unmarshalled values.
 */
public abstract class TagAdapter<U> extends XmlAdapter<Object, U> {

	@Override @SuppressWarnings("unchecked") public U unmarshal(Object obj) {
		U tag = null;
		Class<? extends U> objClass = getBoundClass();
		// Example: a stub or string " Motor1 " is trimmed to "Motor1" and looked up. A stub that
		// is not found logs a warning and yields null, while an unknown plain string, an empty
		// name or a missing dictionary leaves the input itself as the result.
		boolean isTStub = obj instanceof XmlDataModel.TagStub;
		if (isTStub || obj instanceof String) {
			String tagName = isTStub ? ((XmlDataModel.TagStub)obj).getName() : (String)obj;
			if (tagName != null) {
				tagName = tagName.trim();
				if (!tagName.isEmpty()) {
					TagNameDictionary tagNameDict = AdcSystem.getTagnameDictionary();
					if (tagNameDict != null) {
						tag = objClass.cast((AdcAbstractTag)tagNameDict.findTag(tagName));
						if (tag == null && isTStub) {
							LegacyLogger.log(LegacyLogger.WARNING, "Unmarshal: cannot find tag '" + tagName + "'");
							return null;
						}
					}
				}
			}
		}
		return objClass.cast(tag == null ? obj : tag);
	}

	@Override public Object marshal(U obj) {
		Object result = obj;
		// null and objects whose class is exactly BasicTag are written as null; subclasses of
		// BasicTag pass this test.
		if (obj != null && obj.getClass() != BasicTag.class) {
			if (obj instanceof AdcTag) {
				AdcTag tag = (AdcTag)obj;
				// Deleted tags and tags with data type 0 are dropped, other AdcTag values become
				// stubs, and any other object is written unchanged.
				if ( !tag.isDeleted() && tag.getDataType() != 0 )
					result = new XmlDataModel.TagStub(tag);
				else
					result = null;
			}
		} else
			result = null;
		return result;
	}

	/**
	 * Returns the bounds of the tag class.
	 * @return the class instance.
	 */
	abstract protected Class<? extends U> getBoundClass();

	public static class AbstractTagAdapter extends TagAdapter<AdcAbstractTag> {
		@Override protected Class<AdcAbstractTag> getBoundClass() {
			return AdcAbstractTag.class;
		}
	}

	public static class ObjectTagAdapter extends TagAdapter<Object> {
		@Override protected Class<Object> getBoundClass() {
			return Object.class;
		}
	}

	/**
	 * An operand's tag: a reference to a tag the project no longer has reads back as OperandAdapter
	 * makes it from its stub, a tag of its name, type and id outside the project, so the rung shows
	 * the name and the compiler reports it undefined.
	 */
	public static class OperandTagAdapter extends ObjectTagAdapter {
		@Override public Object unmarshal(Object obj) {
			Object tag = super.unmarshal(obj);
			return tag != null ? tag : new OperandListCodec.OperandAdapter().unmarshal(new AdcDataOperand(0, obj)).getData();
		}
	}

	/**
	 * A utility class used to map a collection of tags. The collection is converted into a list for marshalling
	 * and each element is mapped with an {@link ObjectTagAdapter}. After unmarshalling, the elements are added to a
	 * new collection again.
	 *
	 */
	public static class CollectionTagAdapter extends CollectionWrapperAdapter {
		private ObjectTagAdapter ota = new ObjectTagAdapter();

		@SuppressWarnings("unchecked")
		@Override public Object unmarshal(Object list) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
			List<Object> tagList = (List<Object>)super.unmarshal(list);
			// The result is a new instance of the unwrapped list's class, so that class needs an
			// accessible no-argument constructor.
			Collection<Object> collection = (Collection<Object>)tagList.getClass().newInstance();
			for (Object obj : tagList) {
				collection.add(ota.unmarshal(obj));
			}
			return collection;
		}

		@SuppressWarnings("unchecked")
		@Override public Object marshal(Object collection) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
			// The input must be a List at runtime, because it is iterated as one; the stubs are
			// gathered in a new instance of its class before wrapping.
			Collection<Object> tagList = (Collection<Object>)collection.getClass().newInstance();
			for (Object obj : (List<Object>)collection) {
				tagList.add(ota.marshal(obj));
			}
			return super.marshal(tagList);
		}
	}
}
