/*
 * Configures the Internet Service list panel by giving ModuleListPanel the types, PLC accessors,
 * limits and callbacks for InternetService devices. The PLC's own Internet Service list and node
 * numbers back the panel, and every add or remove goes through AdcPlc methods. Changes are
 * announced with AlarmChangeEvent rather than a dedicated event type, so the panel listens for its
 * ADDED, DELETED and EDITED kinds. A CPU qualifies only when supportsIntSvc reports true.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.InternetService;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import unnamed.TransferFlavor.FlavorKind;
import unnamed.ProjectEvents.AlarmChangeEvent;
import unnamed.ProjectEvents.AlarmChangeEvent.AlarmChangeKind;
import unnamed.ProjectEvents.StateEvent;

/**
 * Display and control panel for Internet Service blocks.
 */
public class InternetServiceSettings extends ModuleListPanel {

    InternetServiceSettings() {
        // Listens for the two AlarmChangeKind values that getAddRemoveGetters creates, ADDED and
        // DELETED, plus EDITED for property changes.
        setViewEvents(AlarmChangeKind.ADDED, AlarmChangeKind.DELETED,
                AlarmChangeKind.EDITED);
    }

    @Override
    Class<? extends AdcModuleDefine.ModelDef> getModelDefClass() {
        return AdcModuleDefine.InternetServicesModelDef.class;
    }

    @Override
    Class<? extends AdcExternalDeviceModule> getDeviceClass() {
        return InternetService.class;
    }

    @Override
    Class<? extends StateEvent<?>> getEventClass() {
        return AlarmChangeEvent.class;
    }

    @Override
    String getDeviceLabel() {
        return "Mail Account";
    }

    @Override
    List<Integer> getAvailableNumbers(AdcPlc plc) {
        return plc.getInternetServiceNodes();
    }

    @Override
    FlavorKind getTransferType() {
        return FlavorKind.INETSVC;
    }

    @Override
    List<? extends AdcExternalDeviceModule> getDevices(AdcPlc plc) {
        return plc.getInternetServices();
    }

    @Override
    void loadDevices(AdcPlc plc) {
        // Does no loading itself; it only asks the PLC to sort its Internet Services.
        plc.sortInternetServices();
    }

    @Override
    int getMaxDeviceCount(AdcCpuModule cpu) {
        // Yields 0 for a CPU without Internet Service support, so the cast to IntSvcInterface is
        // reached only once supportsIntSvc is true.
        return cpu.supportsIntSvc()
                ? ((AdcCpuModule.IntSvcInterface) cpu).getMaxNumIntSvcDevices() : 0;
    }

    @Override
    protected Dimension getPanelSize() {
        return new Dimension(200, 400);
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
    BaseDialog createEditDialog(Window window, AdcExternalDeviceModule device) {
        InternetService m = (InternetService) device;
        // The dialog title joins the service title with " Properties", so a service titled Alerts
        // gets "Alerts Properties".
        return new InternetServiceDialog(window, m, m.getServiceTitle()
                + " Properties");
    }

    @Override
    List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> getAddRemoveSetters() {
        // The first entry adds and the second removes by id number; this order matches
        // getAddRemoveGetters, so the add pairs with ADDED and the remove with DELETED.
        return Arrays.asList(
                (plc, device) -> plc.addInternetService(
                        (InternetService) device),
                (plc, device)
                        -> plc.removeInternetService(device.getIdNumber()));
    }

    @Override
    List<Function<AdcExternalDeviceModule, StateEvent<?>>> getAddRemoveGetters() {
        return Arrays.asList(
                device -> new AlarmChangeEvent(device, AlarmChangeKind.ADDED),
                device -> new AlarmChangeEvent(
                        device, AlarmChangeKind.DELETED));
    }

    @Override
    String getDeviceTypeName() {
        return "INTERNET_SERVICE";
    }

    @Override
    public boolean supportsModule(AdcCpuModule cpu) {
        return cpu.supportsIntSvc();
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc) {
        return plc.getInternetServices().isEmpty();
    }
}
