/*
 * Changes named properties of a module through reflection. For each property name, the getter is
 * found and called to save the old value and its type. Setters with that type then apply either
 * the saved values on undo or the new values on redo. The edit counts as significant only if some
 * new value differs from the current one. Both directions refresh the module's custom-name
 * instructions and publish an edit event.
 */
package unnamed;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProjectEvents.ModuleChangeEvent;
import unnamed.ProjectEvents.ModuleChangeEvent.ModuleChangeKind;
import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

public class ModulePropertyEdit extends PlcStateEdit {

	private AdcAmcModule module;
	/**
	 * Holds only properties whose getter was found and called; a failed lookup leaves the property
	 * out.
	 */
	private HashMap<String, Object> currentValues;
	private HashMap<String, Object> newValues;
	/**
	 * Each getter's return type, reused as the parameter type when looking up the matching setter.
	 */
	private HashMap<String, Class<?>> propertyTypes;
	private Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions;
	private boolean hasChanges;

	public ModulePropertyEdit(AdcAmcModule module, HashMap<String, Object> newValues) {
		super();
		this.module = module;
		currentValues = new HashMap<String, Object>();
		propertyTypes = new HashMap<>();
		this.newValues = newValues;
		Class<? extends AdcAmcModule> cls = this.module.getClass();
		for (String propertyName : this.newValues.keySet()) {
			try {
				// cache the property's type
				Method m = cls.getMethod("get" + propertyName);
				propertyTypes.put(propertyName, m.getReturnType());
				// call the get method to get the value
				currentValues.put(propertyName, m.invoke(this.module));
			}
			catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
		customNameInstructions = project.getCustomNameInstructions(this.module);
		// scan for changes
		hasChanges = this.newValues.keySet().stream()
			.anyMatch(propertyName -> !valuesEqual(this.newValues.get(propertyName), currentValues.get(propertyName)));
	}

	@Override
	public boolean isSignificant() {
		return hasChanges;
	}

	@Override
	public void undo() {
		Class<? extends AdcAmcModule> cls = module.getClass();
		for (String propName : currentValues.keySet()) {
			try {
				Method m = cls.getMethod("set" + propName, propertyTypes.get(propName));
				m.invoke(module, currentValues.get(propName));
			}
			catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
		// Identical in both directions; the address is built from the module's node number with 1,
		// 1.
		module.applyCustomNames(project, true, null, new int[] {module.getNodeNumber(), 1, 1}, customNameInstructions);
		EventBus.post(new ModuleChangeEvent(module, ModuleChangeKind.EDITED));
		if (!customNameInstructions.isEmpty()) {
			EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
		}
		super.undo();
	}

	@Override
	public void redo() {
		Class<? extends AdcAmcModule> cls = module.getClass();
		for (String propName : newValues.keySet()) {
			try {
				Method m = cls.getMethod("set" + propName, propertyTypes.get(propName));
				m.invoke(module, newValues.get(propName));
			}
			catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
		module.applyCustomNames(project, true, null, new int[] {module.getNodeNumber(), 1, 1}, customNameInstructions);
		EventBus.post(new ModuleChangeEvent(module, ModuleChangeKind.EDITED));
		if (!customNameInstructions.isEmpty()) {
			EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
		}
		super.redo();
	}

	private boolean valuesEqual(Object newValue, Object oldValue) {
		boolean equal = false;
		// Identity covers both-null and the same object; after this, exactly one null means not
		// equal.
		if (newValue == oldValue) {
			equal = true;
		}
		else if (newValue != null && oldValue != null) {
			// Arrays are compared element by element and recursively. Example: [1, 2] vs [1, 3]
			// stops at idx 1, which is not 2, so the result is false.
			if (newValue.getClass().isArray() && oldValue.getClass().isArray()) {
				int len = Array.getLength(newValue);
				if (len == Array.getLength(oldValue)) {
					int idx = 0;
					while (idx < len && valuesEqual(Array.get(newValue, idx), Array.get(oldValue, idx))) {
						++idx;
					}
					if (idx == len) {
						equal = true;
					}
				}
			}
			else {
				// Any other pair, including an array against a non-array, falls back to equals.
				equal = newValue.equals(oldValue);
			}
		}
		return equal;
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}
}
