/*
 * Undoable edit that sets reflective properties on a ModuleSettings object owned by a module. The
 * constructor saves the current value of each key through its getter. Undo replays the originals
 * and redo the new values through setters, swapping tag references for object values. Both then
 * post a report-change event for the module and call the superclass; an undo in which a key failed
 * throws CannotUndoException instead.
 */
package unnamed;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.plc.AdcModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.CannotUndoException;

public class SettingsEdit extends PlcStateEdit {

	AdcModule module;
	/**
	 * Raw maps; the keys are treated as Strings, since every iterator over them is typed
	 * Iterator<String>.
	 */
	HashMap originalValues;
	EditableModel settings;
	HashMap newValues;

	public SettingsEdit(AdcModule module, EditableModel reportCall, HashMap hm) {
		super();

		this.module = module;
		this.settings = reportCall;
		originalValues = new HashMap();
		newValues = hm;

		Class<?> theClass = this.settings.getClass();
		// A failing getter is logged and its key is left out of originalValues, so undo skips that
		// property.
		for (Iterator<String> i = newValues.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			Method getter;
			try {
				getter = theClass.getMethod("get" + key, (Class[]) null);
				originalValues.put(key, getter.invoke(this.settings, (Object[]) null));
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}
	}

	@Override
	public void undo() {
		Iterator<String> i = originalValues.keySet().iterator();
		boolean failed = false;
		String key;
		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = settings.getClass();
		while (i.hasNext()) {
			key = i.next();
			value[0] = originalValues.get(key);
			Method getter = null;
			// Integer values always go to a setter taking primitive int, with no getter lookup:
			// Integer 3 under key K resolves setK(int).
			if (value[0] instanceof Integer) {
				valueClass[0] = Integer.TYPE;
			} else {
				try {
					getter = theClass.getMethod("get" + key);
					valueClass[0] = getter.getReturnType();
				} catch (Exception e) {
					getter = null;
					valueClass[0] = null;
				}
			}

			// Primitive properties are set directly; object properties release the outgoing
			// value's tag reference, call the setter, and then register the new value's reference.
			try {
				if (valueClass[0].isPrimitive()) {
					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(settings, value);
				} else {
					Object refTag = getter.invoke(settings, (Object[]) null);
					ReleaseTagRefEdit releaseRefTagEdit = new ReleaseTagRefEdit();
					releaseRefTagEdit.dispatchToTags(refTag);

					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(settings, value);

					TagRefAdjuster tagRefAdjuster = new TagRefAdjuster();
					tagRefAdjuster.dispatchToTags(value[0]);
				}

			} catch (Exception e) {
				LegacyLogger.log(e);
				failed = true;
			}
		}

		// Posted once after all keys, including when some of them failed.
		EventBus.post(new ProjectEvents.ReportChangeEvent(module,
				ProjectEvents.ReportChangeEvent.ReportChangeKind.EDITED));

		if (failed) {
			throw new CannotUndoException();
		}
		super.undo();
	}

	@Override
	public void redo() {

		// Mirrors undo over newValues, including keys whose original could not be read.
		Iterator<String> i = newValues.keySet().iterator();
		String key;
		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = settings.getClass();
		while (i.hasNext()) {
			key = i.next();
			value[0] = newValues.get(key);
			Method getter = null;
			if (value[0] instanceof Integer) {
				valueClass[0] = Integer.TYPE;
			} else {
				try {
					getter = theClass.getMethod("get" + key);
					valueClass[0] = getter.getReturnType();
				} catch (Exception e) {
					getter = null;
					valueClass[0] = null;
				}
			}
			try {
				if (valueClass[0].isPrimitive()) {
					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(settings, value);
				} else {
					Object refTag = getter.invoke(settings, (Object[]) null);
					ReleaseTagRefEdit releaseRefTagEdit = new ReleaseTagRefEdit();
					releaseRefTagEdit.dispatchToTags(refTag);

					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(settings, value);

					TagRefAdjuster tagRefAdjuster = new TagRefAdjuster();
					tagRefAdjuster.dispatchToTags(value[0]);
				}
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

		EventBus.post(new ProjectEvents.ReportChangeEvent(module,
				ProjectEvents.ReportChangeEvent.ReportChangeKind.EDITED));

		super.redo();
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}

}
