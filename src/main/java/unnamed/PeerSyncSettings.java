/*
 * Gives ModuleListPanel the classes, PLC accessors, limits, dialog and add/remove callbacks for
 * peer synchronization devices, which the panel labels ProNET Device. The panel reads the PLC's
 * PeerSync list and node numbers and changes it only through AdcPlc add and remove methods.
 * Changes are announced as ReportChangeEvent, and the panel listens for its ADDED, DELETED and
 * EDITED kinds. The panel applies only to CPUs whose supportsPeerSync is true.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.PeerSync;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import unnamed.TransferFlavor.FlavorKind;
import unnamed.ProjectEvents.StateEvent;
import unnamed.ProjectEvents.ReportChangeEvent;
import unnamed.ProjectEvents.ReportChangeEvent.ReportChangeKind;

/**
 * Display and control panel for Peer Synchronization Device modules.
 */
public class PeerSyncSettings extends ModuleListPanel {

    PeerSyncSettings() {
        // EDITED is listened for in addition to the ADDED and DELETED events this panel creates
        // itself.
        setViewEvents(ReportChangeKind.ADDED, ReportChangeKind.DELETED,
                ReportChangeKind.EDITED);
    }

    @Override
    Class<? extends AdcModuleDefine.ModelDef> getModelDefClass() {
        return AdcModuleDefine.PeerSyncModelDef.class;
    }

    @Override
    Class<? extends AdcExternalDeviceModule> getDeviceClass() {
        return PeerSync.class;
    }

    @Override
    Class<? extends StateEvent<?>> getEventClass() {
        return ReportChangeEvent.class;
    }

    @Override
    String getDeviceLabel() {
        return "ProNET Device";
    }

    @Override
    List<Integer> getAvailableNumbers(AdcPlc plc) {
        return plc.getPeerSyncDeviceNodes();
    }

    @Override
    FlavorKind getTransferType() {
        return FlavorKind.PEERSYNC;
    }

    @Override
    List<? extends AdcExternalDeviceModule> getDevices(AdcPlc plc) {
        return plc.getPeerSyncDevices();
    }

    @Override
    void loadDevices(AdcPlc plc) {
        // Only sorts the PLC's peer sync devices; nothing else is loaded here.
        plc.sortPeerSyncDevices();
    }

    @Override
    int getMaxDeviceCount(AdcCpuModule cpu) {
        // Gives the CPU's own limit when peer sync is supported, otherwise 0.
        return cpu.supportsPeerSync() ? cpu.getMaxNumPeerSyncDevices() : 0;
    }

    @Override
    int getMinNumber() {
        return 1;
    }

    @Override
    int getMaxNumber() {
        return 32;
    }

    @Override
    BaseDialog createEditDialog(Window window, AdcExternalDeviceModule device) {
        // Casts without a check, so only PeerSync devices may reach this dialog factory.
        return new PeerSyncDialog(window, (PeerSync) device);
    }

    @Override
    List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> getAddRemoveSetters() {
        // Add comes first and remove by id number second, matching the ADDED then DELETED order of
        // getAddRemoveGetters.
        return Arrays.asList(
                (plc, device) -> plc.addPeerSyncDevice((PeerSync) device),
                (plc, device)
                        -> plc.removePeerSyncDevice(device.getIdNumber()));
    }

    @Override
    List<Function<AdcExternalDeviceModule, StateEvent<?>>> getAddRemoveGetters() {
        return Arrays.asList(
                device -> new ReportChangeEvent(device, ReportChangeKind.ADDED),
                device -> new ReportChangeEvent(device, ReportChangeKind.DELETED));
    }

    @Override
    String getDeviceTypeName() {
        return "PEERSYNCDEVICE";
    }

    @Override
    public boolean supportsModule(AdcCpuModule cpu) {
        return cpu.supportsPeerSync();
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc) {
        return plc.getPeerSyncDevices().isEmpty();
    }
}
