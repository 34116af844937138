/*
 * Saves and reapplies a set of property values on the editable settings object that belongs to an
 * AdcMQTTDevice. The constructor records the current getter value for each edited key. Undo and
 * redo pass either that snapshot or the edited map to applyValues. applyValues sets each property,
 * moves tag references for object values, renames custom-name instructions when DeviceName was
 * edited, and posts a resource-change event for the device.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcMQTTDevice;
import com.renlalio.common.model.plc.AdcModule;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MqttDeviceEdit extends PlcStateEdit {

	private AdcMQTTDevice mqttDevice;
	private Map<String, Object> currentValues;
	private EditableModel mqttSettings;
    private List<? extends CustomNameInstruction> customNameInstructions;
	private Map<String, Object> editedValues;

	public MqttDeviceEdit(AdcModule mqttDevice, EditableModel mqttEdit, Map<String, Object> editedValues) {
		super();
		// Throws ClassCastException unless the module is an AdcMQTTDevice.
		this.mqttDevice = (AdcMQTTDevice)mqttDevice;
		this.mqttSettings = mqttEdit;
		this.editedValues = editedValues;
	    currentValues = new HashMap<>();
	    Class<?> theClass = mqttSettings.getClass();
	    // A key whose getter is missing or throws is logged and left out of currentValues, so undo
	    // leaves that property at its edited value.
	    for (String key : this.editedValues.keySet()) {
	    	try {
			    Method getter = theClass.getMethod("get" + key);
			    currentValues.put(key, getter.invoke(mqttSettings));
		    }
		    catch (Exception e) {
			    LegacyLogger.log(e);
		    }
		}

        if (this.editedValues.containsKey("DeviceName")) {
            Map<IdentifiablePart,List<CustomNameInstruction>> customNameMap =
                    project.getCustomNameInstructions(Arrays.asList(new IdentifiablePart[]{this.mqttDevice}));
            customNameInstructions = customNameMap.get(this.mqttDevice);
        }
	}

	@Override
	public void undo() {
		applyValues(currentValues);
		super.undo();
	}

	@Override
	public void redo() {
		applyValues(editedValues);
		super.redo();
	}

	private void applyValues(Map<String, Object> applyValues) {

		Object[] value = new Object[1];
		Class<?>[] valueClass = new Class<?>[1];

		Class<?> theClass = mqttSettings.getClass();
		for (String key : applyValues.keySet()) {
			value[0] = applyValues.get(key);
			try {
				// The getter is read first to capture the outgoing value, and its return type
				// picks the setter: a boolean getter for key K resolves setK(boolean).
				Method getter = theClass.getMethod("get" + key);
				Object refTag = getter.invoke(mqttSettings);
				valueClass[0] = getter.getReturnType();
				Method setter = theClass.getMethod("set" + key, valueClass);
				setter.invoke(mqttSettings, value);
				// Only object-typed values have tag references to release and register.
				if (!valueClass[0].isPrimitive()) {
					new ReleaseTagRefEdit().dispatchToTags(refTag);
					new TagRefAdjuster().dispatchToTags(value[0]);
				}
			}
			catch (Exception e) {
				LegacyLogger.log(e);
			}
		}

        // The name comes from the map being applied, so undo restores the saved name and redo the
        // edited one.
        if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
            // Device name changed, update the custom names
            String deviceName = (String) applyValues.get("DeviceName");
            customNameInstructions.forEach(inst -> inst.setCustomName(mqttDevice, deviceName));
            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }


		EventBus.post(new ProjectEvents.ResourceChangeEvent(mqttDevice,
				ProjectEvents.ResourceChangeEvent.ResourceChangeKind.EDITED));
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
	}
}
