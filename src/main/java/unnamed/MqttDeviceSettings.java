/*
 * Gives ModuleListPanel what it needs to list and edit MQTT client devices: the model and device
 * classes, the PLC's MQTT list and node numbers, and the add and remove callbacks. Changes are
 * signalled with ResourceChangeEvent, and the panel listens for its ADDED, DELETED and EDITED
 * kinds. Unlike the other device panels here, availability depends only on the MQTT feature flag,
 * and the device limit is fixed rather than read from the CPU.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import unnamed.TransferFlavor.FlavorKind;
import unnamed.FeatureRegistry.Feature;
import unnamed.ProjectEvents.StateEvent;
import unnamed.ProjectEvents.ResourceChangeEvent;
import unnamed.ProjectEvents.ResourceChangeEvent.ResourceChangeKind;

/**
 * Display and control panel for MQTT devices.
 */
public class MqttDeviceSettings extends ModuleListPanel {

    MqttDeviceSettings() {
        setViewEvents(ResourceChangeKind.ADDED, ResourceChangeKind.DELETED,
                ResourceChangeKind.EDITED);
    }

    @Override
    Class<? extends AdcModuleDefine.ModelDef> getModelDefClass() {
        return AdcModuleDefine.ExtMQTTModelDef.class;
    }

    @Override
    Class<? extends AdcExternalDeviceModule> getDeviceClass() {
        return AdcMQTTClient.class;
    }

    @Override
    Class<? extends StateEvent<?>> getEventClass() {
        return ResourceChangeEvent.class;
    }

    @Override
    String getDeviceLabel() {
        return "MQTT Device";
    }

    @Override
    List<Integer> getAvailableNumbers(AdcPlc plc) {
        return plc.getMQTTDeviceNodes();
    }

    @Override
    FlavorKind getTransferType() {
        return FlavorKind.MQTT;
    }

    @Override
    List<? extends AdcExternalDeviceModule> getDevices(AdcPlc plc) {
        return plc.getMQTTDevices();
    }

    @Override
    void loadDevices(AdcPlc plc) {
        // Only sorts the PLC's MQTT devices; no other loading happens here.
        plc.sortMQTTDevices();
    }

    @Override
    int getMaxDeviceCount(AdcCpuModule cpu) {
        // Always 4; the cpu argument is not consulted.
        return 4;
    }

    @Override
    int getMinNumber() {
        return 1;
    }

    @Override
    int getMaxNumber() {
        return 4;
    }

    @Override
    BaseDialog createEditDialog(Window window, AdcExternalDeviceModule device) {
        // Casts without a check, so the device handed in must be an AdcMQTTClient.
        return new MqttClientDialog(window, (AdcMQTTClient) device);
    }

    @Override
    List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> getAddRemoveSetters() {
        // Index 0 adds the cast client and index 1 removes by id number, matching the ADDED then
        // DELETED order of getAddRemoveGetters.
        return Arrays.asList(
                (plc, device) -> plc.addMQTTDevice((AdcMQTTClient) device),
                (plc, device)
                        -> plc.removeMQTTDevice(device.getIdNumber()));
    }

    @Override
    List<Function<AdcExternalDeviceModule, StateEvent<?>>> getAddRemoveGetters() {
        return Arrays.asList(
                device -> new ResourceChangeEvent(device, ResourceChangeKind.ADDED),
                device -> new ResourceChangeEvent(device, ResourceChangeKind.DELETED));
    }

    @Override
    String getDeviceTypeName() {
        return "MQTTDEVICE";
    }

    @Override
    public boolean supportsModule(AdcCpuModule cpu) {
        // Ignores the cpu entirely, so any CPU shows this panel whenever Feature.MQTT is enabled.
        return Feature.MQTT.isEnabled();
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc) {
        return plc.getMQTTDevices().isEmpty();
    }
}
