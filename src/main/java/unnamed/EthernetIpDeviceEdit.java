/*
 * Records a batch of property changes on a device settings object so they can be undone and redone
 * as one edit. The constructor reads the current value of every edited key through reflective
 * getters. Undo and redo both go through applyValues, which writes either the saved snapshot or
 * the edited map back through matching setters and moves tag references from the old value to the
 * new one. It then renames custom-name instructions bound to the device when the name changed, and
 * posts a symbol-change event.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcModule;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EthernetIpDeviceEdit extends PlcStateEdit {

    private AdcEthernetIPDevice ethernetDevice;
    private Map<String, Object> currentValues;
    private ModelObject device;
    private List<? extends CustomNameInstruction> customNameInstructions;
    private Map<String, Object> editedValues;

    public EthernetIpDeviceEdit(AdcModule ethernetDevice, ModelObject device, Map<String, Object> editedValues) {
        super();
        // The module passed in must be an AdcEthernetIPDevice, or this cast throws
        // ClassCastException.
        this.ethernetDevice = (AdcEthernetIPDevice) ethernetDevice;
        this.device = device;
        this.editedValues = editedValues;
        currentValues = new HashMap<>();
        Class<?> theClass = this.device.getClass();
        // Each key K stands for a getK()/setK() pair on the settings object; a key whose getter is
        // missing or throws is logged and left out of currentValues, so undo never touches that
        // property.
        for (String key : this.editedValues.keySet()) {
            try {
                Method getter = theClass.getMethod("get" + key);
                currentValues.put(key, getter.invoke(this.device));
            } catch (Exception e) {
                LegacyLogger.log(e);
            }
        }

        // Custom-name instructions are fetched only when DeviceName is among the edited keys;
        // otherwise the field stays null and applyValues skips the rename step.
        if (this.editedValues.containsKey("DeviceName")) {
            Map<IdentifiablePart,List<CustomNameInstruction>> customNameMap =
                project.getCustomNameInstructions(Arrays.asList(new IdentifiablePart[]{this.ethernetDevice}));
            customNameInstructions = customNameMap.get(this.ethernetDevice);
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

        Class<?> theClass = device.getClass();
        for (String key : applyValues.keySet()) {
            value[0] = applyValues.get(key);
            try {
                // The getter runs before the setter so refTag holds the value being replaced, and
                // its return type selects the setter: a key "DeviceName" with a String getter
                // resolves setDeviceName(String).
                Method getter = theClass.getMethod("get" + key);
                Object refTag = getter.invoke(device);
                valueClass[0] = getter.getReturnType();
                Method setter = theClass.getMethod("set" + key, valueClass);
                setter.invoke(device, value);
                // Primitive values carry no tag reference, so only object values release the
                // outgoing reference and register the incoming one.
                if (!valueClass[0].isPrimitive()) {
                    new ReleaseTagRefEdit().dispatchToTags(refTag);
                    new TagRefAdjuster().dispatchToTags(value[0]);
                }
            } catch (Exception e) {
                LegacyLogger.log(e);
            }
        }

        // The name is read from the map being applied, so undo writes back the name captured at
        // construction and redo writes the edited one.
        if (customNameInstructions != null && !customNameInstructions.isEmpty()) {
            // Device name changed, update the custom names
            String deviceName = (String) applyValues.get("DeviceName");
            customNameInstructions.forEach(inst -> inst.setCustomName(ethernetDevice, deviceName));
            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }


        // Posted on every apply, even when no key could be set.
        EventBus.post(
            new ProjectEvents.SymbolChangeEvent(ethernetDevice, ProjectEvents.SymbolChangeEvent.SymbolChangeKind.EDITED));
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "EDIT_MODULE");
    }


}
