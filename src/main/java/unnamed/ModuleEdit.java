/*
 * Undoable edit for property changes on a PLC module at a given group, slot and module index. The
 * constructor records each key's getter return type and original value, fetches custom-name
 * instructions for identifiable modules, and decides whether anything actually differs. Undo and
 * redo share one order: drop the module's tag use counts, set values through setters found by the
 * recorded types, and reapply custom names at the module's location. They then restore tag use
 * counts and post module events before calling the superclass.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.UserDataProvider;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleEdit extends PlcStateEdit {

    private ControllerSystem controllerSystem;
    private AdcModule module;
    /**
     * These indices locate the module inside controllerSystem; they build the Location used for
     * custom names and events and select the group passed with each event.
     */
    private int groupIndex, slotIndex, moduleIndex;
    /**
     * Set once from the key set; it adds a REVISION_CHANGED event on both undo and redo.
     */
    private boolean revisionChanged;

	// The original field values
	private HashMap<String, Object> originalValues = new HashMap<> ();

	// The edited field values
	private HashMap<String, Object> newValues;

    // Getter return types, used to look up the setters during undo and redo.
    private HashMap<String,Class<?>> valueTypes = new HashMap<> ();

    // Saved custom name map
    private Map<IdentifiablePart,List<CustomNameInstruction>> customNameMap;

    /**
     * Computed once in the constructor and never recomputed.
     */
    private boolean significant;

	public ModuleEdit(ControllerSystem controllerSystem,
						int groupIndex, int slotIndex, int moduleIndex,
						AdcModule module, HashMap<String, Object> hm) {
		this.controllerSystem = controllerSystem;
		this.groupIndex = groupIndex;
		this.slotIndex = slotIndex;
		this.moduleIndex = moduleIndex;
		this.module = module;
		this.newValues = hm;
        // Uses containsKey, so this is true even when the new revision equals the old one.
        this.revisionChanged = this.newValues.containsKey("Revision");

		Class<?> theClass = this.module.getClass();
		for (String key : this.newValues.keySet()) {
			try {
                // A key whose getter fails gets neither a recorded type nor an original value, so
                // undo never sets it.
                Method getter = theClass.getMethod("get" + key);
                valueTypes.put(key, getter.getReturnType());
				originalValues.put(key, getter.invoke(this.module));
			}
			catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

        if (module instanceof IdentifiableModule) {
            customNameMap = project.getCustomNameInstructions((IdentifiableModule) module);
        }

        // Significant when at least one key's new value differs; a key whose original could not be
        // read compares against null, so any non-null new value counts as a change.
        significant = newValues.keySet()
                               .stream()
                               .anyMatch(key -> !valuesEqual(newValues.get(key),
                                                             originalValues.get(key)));
	}

    @Override
    public boolean isSignificant() {
        return significant;
    }

    // Check for equality of the original and new values.
    // Handle arrays by comparing component values.
    private boolean valuesEqual(Object first, Object second) {
        // Handles the case where both first and second are null
        // along with other like values.
        if (first == second) {
            return true;
        }
        if ((first == null) ^ (second == null)) {
            // Either first or second is null,
            // but not both.
            return false;
        }

        // Arrays are compared element by element because equals on arrays is identity: two
        // separate int[]{1,2} are equal here, since Array.get boxes each element and the recursion
        // compares 1 with 1 and 2 with 2, also reaching nested arrays.
        boolean firstClassIsArray = first.getClass().isArray();
        if (firstClassIsArray ^ second.getClass().isArray()) {
            // One of these is not an array
            return false;
        }

        if (firstClassIsArray) {
            int firstLength = Array.getLength(first);
            if (firstLength != Array.getLength(second)) {
                return false;
            }
            for (int i = 0; i < firstLength; ++i) {
                if (!valuesEqual(Array.get(first, i), Array.get(second, i))) {
                    return false;
                }
            }
            // Every element is equal
            return true;
        }

        // Non-array values use the first object's equals.
        return first.equals(second);
    }

	@Override
	public void undo() {
        // Counts are dropped while the module still holds the values being replaced and restored
        // after the setters run, so each step sees the values it belongs to.
        if (module instanceof UserDataProvider) {
            // Decrement all tag counts for this module
            ((UserDataProvider)module).decTagUseCounts();
        }

		Class<?> theClass = module.getClass();
		for (String key : originalValues.keySet()) {
			try {
				// The setter's parameter type comes from the recorded getter return type, not from
				// the value's runtime class, so primitive properties resolve; Method.invoke
				// unboxes the stored wrapper.
				Method setter = theClass.getMethod("set" + key, valueTypes.get(key));
				setter.invoke(module, originalValues.get(key));
			}
			catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

        AdcModuleKey.Location loc = new AdcModuleKey.Location(groupIndex, slotIndex, moduleIndex);

        if (module instanceof IdentifiableModule) {
            // The same gbs array is passed for both location arguments; customNameMap is always
            // assigned for an IdentifiableModule, so it is non-null here.
            int[] gbs = loc.getGbs();
            ((IdentifiableModule) module).applyCustomNames(project, true, gbs, gbs, customNameMap);
            // The validation event is posted only when some custom-name instructions were found.
            if (!customNameMap.isEmpty()) {
                EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
            }
        }

        if (module instanceof UserDataProvider) {
            // Increment all tag counts for this module
            ((UserDataProvider)module).incTagUseCounts();
        }

        AdcBaseGroup group = controllerSystem.getGroup(groupIndex);
        EventBus.post(new ProjectEvents.ModuleEvent(group, loc, module,
                                                      ProjectEvents.ModuleEvent.ModuleAction.EDITED));

        // The revision event follows the EDITED event for the same location.
        if (revisionChanged) {
            EventBus.post(new ProjectEvents.ModuleEvent(controllerSystem.getGroup(groupIndex), loc, module, ProjectEvents.ModuleEvent.ModuleAction.REVISION_CHANGED));
        }

		super.undo();
	}

	@Override
	public void redo() {

        if (module instanceof UserDataProvider) {
            // Decrement all tag counts for this module
            ((UserDataProvider)module).decTagUseCounts();
        }

		Class<?> theClass = module.getClass();
		// Mirrors undo with newValues, including keys whose getter failed in the constructor.
		for (String key : newValues.keySet()) {
			try {
                Method setter = theClass.getMethod("set" + key, valueTypes.get(key));
				setter.invoke(module, newValues.get(key));
			}
			catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

        AdcModuleKey.Location loc = new AdcModuleKey.Location(groupIndex, slotIndex, moduleIndex);

        if (module instanceof IdentifiableModule) {
            int[] gbs = loc.getGbs();
            ((IdentifiableModule) module).applyCustomNames(project, true, gbs, gbs, customNameMap);
            if (!customNameMap.isEmpty()) {
                EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
            }
        }

        if (module instanceof UserDataProvider) {
            // Increment all tag counts for this module
            ((UserDataProvider)module).incTagUseCounts();
        }

        AdcBaseGroup group = controllerSystem.getGroup(groupIndex);
        EventBus.post(new ProjectEvents.ModuleEvent(group, loc, module,
                ProjectEvents.ModuleEvent.ModuleAction.EDITED));

        if (revisionChanged) {
            EventBus.post(new ProjectEvents.ModuleEvent(controllerSystem.getGroup(groupIndex), loc, module, ProjectEvents.ModuleEvent.ModuleAction.REVISION_CHANGED));
        }

		super.redo();
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}

}
