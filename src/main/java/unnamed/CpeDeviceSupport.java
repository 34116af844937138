/*
 * Configures the generic module list panel for custom-protocol client (CPe) devices. It supplies
 * the model and device classes, the transfer flavor, and the PLC accessors for listing, adding and
 * removing CPe devices. It also supplies the script-change events that go with additions and
 * removals. The CPU's CPe support caps the device count and answers the CpuFeatureCheck queries.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import unnamed.TransferFlavor.FlavorKind;
import unnamed.ProjectEvents.ScriptChangeEvent;
import unnamed.ProjectEvents.ScriptChangeEvent.ScriptChangeKind;
import unnamed.ProjectEvents.StateEvent;

public class CpeDeviceSupport extends ModuleListPanel {
    CpeDeviceSupport() {
        // The panel reacts to three script-change kinds, two of which getAddRemoveGetters itself
        // creates.
        setViewEvents(ScriptChangeKind.ADDED, ScriptChangeKind.DELETED, ScriptChangeKind.EDITED);
    }

    @Override
    Class<? extends AdcModuleDefine.ModelDef> getModelDefClass() {
        return AdcModuleDefine.ExtCPEModelDef.class;
    }

    @Override
    Class<? extends AdcExternalDeviceModule> getDeviceClass() {
        return AdcCustomProtocolClient.class;
    }

    @Override
    Class<? extends StateEvent<?>> getEventClass() {
        return ScriptChangeEvent.class;
    }

    @Override
    String getDeviceLabel() {
        return "CPe Device";
    }

    @Override
    List<Integer> getAvailableNumbers(AdcPlc plc) {
        return plc.getCpeDeviceNodes();
    }

    @Override
    FlavorKind getTransferType() {
        return FlavorKind.CPE;
    }

    @Override
    List<? extends AdcExternalDeviceModule> getDevices(AdcPlc plc) {
        return plc.getCpeDevices();
    }

    @Override
    void loadDevices(AdcPlc plc) {
        // Loading here only asks the PLC to sort its CPe devices; getDevices then returns that
        // list.
        plc.sortCpeDevices();
    }

    @Override
    int getMaxDeviceCount(AdcCpuModule cpu) {
        // The cast to CpeInterface is reached only after supportsCpe is true; a CPU without CPe
        // support allows 0 devices.
        return cpu.supportsCpe() ? ((AdcCpuModule.CpeInterface) cpu).getMaxNumCpeDevices() : 0;
    }

    @Override
    int getMinNumber() {
        return 1;
    }

    @Override
    int getMaxNumber() {
        return 99;
    }

    @Override
    BaseDialog createEditDialog(Window window, AdcExternalDeviceModule module) {
        // The module is cast to AdcCustomProtocolClient, the class that getDeviceClass reports.
        return new CustomProtocolPropertiesDialog(window, (AdcCustomProtocolClient) module);
    }

    @Override
    List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> getAddRemoveSetters() {
        // Index 0 adds and index 1 removes by id number; the add casts to AdcCustomProtocolClient,
        // as the edit dialog does.
        return Arrays.asList((plc, m) -> plc.addCpeDevice((AdcCustomProtocolClient) m), (plc, m) -> plc.removeCpeDevice(m.getIdNumber()));
    }

    @Override
    List<Function<AdcExternalDeviceModule, StateEvent<?>>> getAddRemoveGetters() {
        // Same order as the setters: index 0 builds the ADDED event and index 1 the DELETED event.
        return Arrays.asList(m -> new ScriptChangeEvent(m, ScriptChangeKind.ADDED),
                m -> new ScriptChangeEvent(m, ScriptChangeKind.DELETED));
    }

    @Override
    String getDeviceTypeName() {
        return "CPEDEVICE";
    }

    @Override
    public boolean supportsModule(AdcCpuModule module) {
        // Together with hasNoDevices, this feeds isUsable: a PLC qualifies with CPe devices or
        // with a CPe-capable CPU.
        return module.supportsCpe();
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc) {
        return plc.getCpeDevices().isEmpty();
    }
}
