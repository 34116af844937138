/*
 * Makes a batch of reflective property changes on an InternetService an undoable edit. The
 * constructor saves the current values for the keys of the new-value map and, when DeviceName is
 * edited, the custom-name instructions tied to the service. Undo walks originalValues and redo
 * walks newValues. For each key they pick the setter's parameter type, swap tag references for
 * object values and call the setter. They then rename custom-name instructions and post an
 * alarm-change event before calling the superclass.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.InternetService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InternetServiceEdit extends PlcStateEdit {

	InternetService internetService;
	HashMap<String, Object> originalValues;
    List<CustomNameInstruction> customNameInstructions;
	HashMap<String, Object> newValues;

	public InternetServiceEdit(InternetService hostComm, HashMap<String, Object> hm) {
		super();
		internetService = hostComm;
		originalValues = new HashMap<>();
		newValues = hm;

        Class<?> theClass = internetService.getClass();
        for (String key : newValues.keySet()) {
        	Method getter;
			try {
				getter = theClass.getMethod("get" + key, (Class[]) null);
				// Failures are logged and the key is left out of originalValues, so undo does not
				// restore that property.
				originalValues.put(key, getter.invoke(internetService, (Object[]) null));
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
        }

        if (newValues.containsKey("DeviceName")) {
            Map<IdentifiablePart,List<CustomNameInstruction>> customNameMap =
                project.getCustomNameInstructions(Arrays.asList(new IdentifiablePart[]{internetService}));
            customNameInstructions = customNameMap.get(internetService);
        }
	}

	@Override
	public void undo() {
		Iterator<String> i = originalValues.keySet().iterator();
		String key;
		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = internetService.getClass();
		while (i.hasNext()) {
			Method getter = null;
			key = i.next();
			value[0] = originalValues.get(key);
			// Integer values always go to a setter taking primitive int, with no getter lookup:
			// key "X" holding Integer 5 resolves setX(int).
			if (value[0] instanceof Integer) {
				valueClass[0] = Integer.TYPE;
			}
			else {
				// Other values use the getter's return type as the setter's parameter type; if the
				// getter lookup fails, the type is left null and the next block ends in a logged
				// exception for this key.
				try {
					getter = theClass.getMethod("get" + key);
					valueClass[0] = getter.getReturnType();
				} catch (Exception e) {
					getter = null;
					valueClass[0] = null;
				}
			}

			try {
				// Primitive properties are set directly with no tag handling; object properties
				// release the outgoing value's tag reference, call the setter, then register the
				// new value's reference.
				if (valueClass[0].isPrimitive()) {
					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(internetService, value);
				}
				else {
					Object refTag = getter.invoke(internetService, (Object[]) null);
					ReleaseTagRefEdit releaseRefTagEdit = new ReleaseTagRefEdit();
					releaseRefTagEdit.dispatchToTags(refTag);

					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(internetService, value);

					TagRefAdjuster tagRefAdjuster = new TagRefAdjuster();
					tagRefAdjuster.dispatchToTags(value[0]);
				}
			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

        // The list is set only when DeviceName was edited, so the DeviceName entry read below is
        // then present unless its getter failed.
        if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
            // Device name changed, update the custom names
            String deviceName = (String) originalValues.get("DeviceName");
            customNameInstructions.forEach(inst -> inst.setCustomName(internetService, deviceName));
            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }

        // Posted on every undo, even when no key could be applied.
        EventBus.post(
            new ProjectEvents.AlarmChangeEvent(internetService,
                ProjectEvents.AlarmChangeEvent.AlarmChangeKind.EDITED));

		super.undo();
	}

	@Override
	public void redo() {

		// Mirrors undo over newValues, including keys whose original value could not be read.
		Iterator<String> i = newValues.keySet().iterator();
		String key;
		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = internetService.getClass();
		while (i.hasNext()) {
			Method getter = null;
			key = i.next();
			value[0] = newValues.get(key);
			if (value[0] instanceof Integer) {
				valueClass[0] = Integer.TYPE;
			}
			else {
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
					setter.invoke(internetService, value);
				}
				else {
					Object refTag = getter.invoke(internetService, (Object[]) null);
					ReleaseTagRefEdit releaseRefTagEdit = new ReleaseTagRefEdit();
					releaseRefTagEdit.dispatchToTags(refTag);

					Method setter = theClass.getMethod("set" + key, valueClass);
					setter.invoke(internetService, value);

					TagRefAdjuster tagRefAdjuster = new TagRefAdjuster();
					tagRefAdjuster.dispatchToTags(value[0]);
				}
			}
			catch (IllegalArgumentException e) {
				System.err.println("IllegalArgumentException: " + e.getMessage());
			}
			catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

        // Custom names take the DeviceName from newValues, matching the value just set.
        if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
            // Device name changed, update the custom names
            String deviceName = (String) newValues.get("DeviceName");
            customNameInstructions.forEach(inst -> inst.setCustomName(internetService, deviceName));
            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }

        EventBus.post(
            new ProjectEvents.AlarmChangeEvent(internetService,
                ProjectEvents.AlarmChangeEvent.AlarmChangeKind.EDITED));

		super.redo();
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}

}
