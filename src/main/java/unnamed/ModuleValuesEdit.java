/*
 * Sets named properties on a target object through reflection and notifies listeners about its
 * host module. The constructor reads each property's current value through a "get" getter. For
 * Boolean values it falls back to an "is" getter, and it records the getter's return type for
 * later setter lookup. undo and redo share one routine that applies old or new values, publishes
 * the factory's event and then calls the superclass.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import unnamed.ProjectEvents.StateEvent;

/**
 * A generic undoable edit that can apply a collection of named property values
 * to a target object.
 */
public class ModuleValuesEdit extends PlcStateEdit {

	private ModelObject target;
	private AdcModule module;
	private Map<String,?> newValues;
	private Function<AdcModule, StateEvent<?>> notificationFactory;
	private Map<String,Object> oldValues;
	private Map<String,Class<?>> propertyTypes;

	/**
	 * Constructs with the {@link ModelObject target} object and attributes
	 * to assign to the target.
	 * @param module The host module that has been updated.
	 * @param target The target object to update.
	 * @param newValues {@link Map} of attribute names to their new values.
	 * @param notificationFactory to construct event upon undo/redo.
	 */
	public ModuleValuesEdit(AdcModule module, ModelObject target, Map<String,?> newValues,
		Function<AdcModule, StateEvent<?>> notificationFactory) {
		oldValues = new HashMap<>();
		propertyTypes = new HashMap<>();
		this.module = module;
		this.target = target;
		this.newValues = newValues;
		this.notificationFactory = notificationFactory;
		Class<?> cls = target.getClass();
		for (String propName : this.newValues.keySet()) {
			String getPrefix = "get";
			// The loop ends when getPrefix becomes null, after success or after the last allowed
			// attempt.
			while (getPrefix != null) {
				try {
					Method getMethod = cls.getMethod(getPrefix + propName);
					Object oldVal = getMethod.invoke(target);
					oldValues.put(propName, oldVal);
					propertyTypes.put(propName, getMethod.getReturnType());
					getPrefix = null;
				}
				catch (Exception ex) {
					// boolean properties may use an "is" getter
					getPrefix = (ex instanceof NoSuchMethodException &&
						this.newValues.get(propName) instanceof Boolean &&
						getPrefix == "get") ? "is" : null;
					// Only the final failure is logged, so a missing "get" getter that is retried
					// with "is" produces no log entry.
					if (getPrefix == null) {
						LegacyLogger.log(ex);
					}
				}
			}
		}
	}

	@Override
	public void undo() {
		// The superclass call is wrapped so it runs only after the values are set and the event is
		// published.
		applyValues(oldValues, (Runnable)() -> super.undo());
	}

	@Override
	public void redo() {
		applyValues(newValues, (Runnable)() -> super.redo());
	}

	private void applyValues(Map<String,?> values, Runnable notifyParent) {
		Class<?> cls = target.getClass();
		for (String propName : values.keySet()) {
			Object propValue = values.get(propName);
			try {
				// The setter's parameter type is the getter's recorded return type.
				Method setMethod = cls.getMethod("set" + propName, propertyTypes.get(propName));
				setMethod.invoke(target, propValue);
			}
			catch (Exception ex) {
				// Unlike the logging in the other edits, a setter failure aborts here: later
				// properties, the event and the superclass call are all skipped.
				throw new IllegalArgumentException(ex);
			}
		}
		EventBus.post(notificationFactory.apply(module));
		notifyParent.run();
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}
}
