/*
 * JAXB adapter for collections and maps, which JAXB cannot write as they are: on write the
 * collection becomes an XmlDataModel.CollectionWrapper holding the collection's class name and its
 * items (a map's keys and values alternate, collections within wrapped in turn); on read the
 * collection is made again from that class and filled. Anything else passes through unchanged. ValueAdapter writes a single value with its
 * class so that numbers come back as the same number type.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.XmlDataModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CollectionWrapperAdapter extends XmlAdapter<Object, Object> {

	@SuppressWarnings("unchecked")
	@Override public Object unmarshal(Object value) throws
		ClassNotFoundException, IllegalAccessException, InstantiationException {
		if (!(value instanceof XmlDataModel.CollectionWrapper)) {
			return value;
		}
		XmlDataModel.CollectionWrapper wrapper = (XmlDataModel.CollectionWrapper)value;
		Object container = newInstance(Class.forName(wrapper.getType()));
		List<Object> items = new ArrayList<>();
		// Items that are collections themselves were wrapped too.
		if (wrapper.getItems() != null) {
			for (Object item : wrapper.getItems()) {
				items.add(item instanceof XmlDataModel.CollectionWrapper ? unmarshal(item) : item);
			}
		}
		if (container instanceof Map) {
			Map<Object, Object> map = (Map<Object, Object>)container;
			for (Iterator<Object> it = items.iterator(); it.hasNext();) {
				Object key = it.next();
				map.put(key, it.hasNext() ? it.next() : null);
			}
		} else {
			((Collection<Object>)container).addAll(items);
		}
		return container;
	}

	@Override public Object marshal(Object value) throws
		ClassNotFoundException, IllegalAccessException, InstantiationException {
		if (value instanceof Map) {
			List<Object> items = new ArrayList<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet()) {
				items.add(marshal(entry.getKey()));
				items.add(marshal(entry.getValue()));
			}
			return new XmlDataModel.CollectionWrapper(value.getClass().getName(), items);
		}
		if (value instanceof Collection) {
			// A collection of collections (a Vector of Vectors) has its items wrapped as well.
			List<Object> items = new ArrayList<>();
			for (Object item : (Collection<?>)value) {
				items.add(item instanceof Collection ? marshal(item) : item);
			}
			return new XmlDataModel.CollectionWrapper(value.getClass().getName(), items);
		}
		return value;
	}

	private static Object newInstance(Class<?> type) throws IllegalAccessException, InstantiationException {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException | InvocationTargetException ex) {
			InstantiationException ie = new InstantiationException("Cannot make " + type.getName());
			ie.initCause(ex);
			throw ie;
		}
	}

	/** A value written as "class:text", read back with the class's valueOf(String) or its String constructor. */
	public static class ValueAdapter extends XmlAdapter<String, Object> {

		@Override public Object unmarshal(String text) throws Exception {
			if (text == null) {
				return null;
			}
			int colon = text.indexOf(':');
			if (colon < 0) {
				return text;
			}
			Class<?> type = Class.forName(text.substring(0, colon));
			String body = text.substring(colon + 1);
			if (type == String.class) {
				return body;
			}
			try {
				return type.getMethod("valueOf", String.class).invoke(null, body);
			} catch (NoSuchMethodException ex) {
				return type.getConstructor(String.class).newInstance(body);
			}
		}

		@Override public String marshal(Object value) {
			return value == null ? null : value.getClass().getName() + ":" + value;
		}
	}
}
