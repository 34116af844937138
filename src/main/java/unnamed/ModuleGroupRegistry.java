/*
 * Builds, once when the class loads, a registry of tree entries for every model definition, keyed
 * by the enum class that declares each definition, and keeps each entry's enabled state in step
 * with the PLC's CPU module. Each definition is offered to a fixed list of entry constructors. The
 * entry subclasses pair a model class with a support test and a flavor, and some add visibility
 * filters or initializers. buildGroups reads the registry on request, refreshes the visibility of
 * each matching entry for a given root model and parent indices, and returns label-keyed groups
 * for a tree, optionally headed by a favorites group.
 */
package unnamed;

import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.ComponentModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.ExtEIPModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.ConnectionStore;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.PowerSupply;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hmi.HmiModule;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.ModuleEvent.ModuleAction;
import unnamed.ModuleLibraryTree.TreeItem;
import unnamed.TransferFlavor.FlavorKind;
import unnamed.HelpBrowser.SafeCreator;

class ModuleGroupRegistry {

    /**
     * A LinkedHashMap keeps the groups in the order their enum classes were first met. buildGroups
     * also merges them in this order when no group class is given.
     */
    private static Map<Class<?>, List<TreeItem>> itemsByClass = new java.util.LinkedHashMap<>();

    static {
        // Order matters: each definition is offered to these constructors in turn, so an earlier
        // entry type takes precedence over ControllableModuleEntry and over every type after it.
        List<SafeCreator<ModelDef, TreeItem>> creatorList = Arrays.asList(
                EipDeviceEntry::new, MqttClientEntry::new, CustomProtocolEntry::new,
                PeerSyncEntry::new, InternetServiceEntry::new, GsDriveEntry::new,
                AmcModuleEntry::new, ChassisEntry::new, ControllableModuleEntry::new,
                HmiModuleEntry::new);

        // Entries are grouped by the enum class declaring each model definition;
        // the first creator that yields an entry for a definition wins.
        AdcModuleDefine.getModelDefList(true).stream().forEach(modelDef -> {
            Stream.of(((Enum<?>) modelDef).getDeclaringClass()).forEach(groupClass -> {
                // put returns null for a new key, so the next map step fetches the list just
                // inserted. Either way, the one list for this group class reaches the creators.
                Stream.of((itemsByClass.containsKey(groupClass)) ? itemsByClass.get(groupClass) : itemsByClass.put(groupClass, new ArrayList<TreeItem>()))
                        .map(groupList -> (groupList == null) ? itemsByClass.get(groupClass) : groupList)
                        .forEach(pushList -> {
                            // ArrayList.add always returns true, so anyMatch stops at the first
                            // non-null entry, and at most one entry is stored per definition.
                            creatorList.stream()
                            .map(SafeCreator.asFunction(creator -> creator.create(modelDef)))
                            .anyMatch(item -> item != null && pushList.add(item));
                        });
            });
        });

        // Re-evaluates every entry against the current CPU module
        Consumer<Boolean> updater = explicitUpdate -> {
            // Events other than a document open or a CPU addition pass false and leave the entries
            // untouched. The same happens when there is no PLC.
            AdcPlc plc = PlcManager.getPlc();
            if (explicitUpdate && plc != null) {
                AdcCpuModule cpuModule = plc.getCpuModule();
                itemsByClass.values().forEach(list -> list.forEach(item -> item.updateEnabled(cpuModule)));
            }
        };

        ViewListener updateListener = event -> updater.accept(event.getState() == DocumentAction.OPENED || event.getState() == ModuleAction.CPU_ADDED);

        // The one listener is registered for both module and document events. It then runs once,
        // so the entries start in step with any PLC already loaded.
        EventBus.addListener(ModuleEvent.class, updateListener);
        EventBus.addListener(DocumentEvent2.class, updateListener);
        updater.accept(true);
    };

    /**
     * A null groupClass merges every registry list. A class with no registered list gives an empty
     * result, without even a favorites group. Only entries whose model fits itemClass are used,
     * and treeParent is passed on to each entry's visibility update. Example: matching entries
     * labelled A, B, A give group A with two items and group B with one, in first-seen order,
     * after "Favorites" when showFavorites is true.
     */
    static List<SimpleEntry<String, Collection<TreeItem>>> buildGroups(ModelDef rootModel, Class<?> groupClass, Class<? extends ModelAware> itemClass, boolean showFavorites, int... treeParent) {
        LinkedHashMap<String, List<TreeItem>> groupMap = new LinkedHashMap<>();
        List<SimpleEntry<String, Collection<TreeItem>>> resultList = new ArrayList<>();
        List<TreeItem> favoriteList = new ArrayList<>();
        List<TreeItem> sourceList;

        if (groupClass != null) {
            sourceList = itemsByClass.get(groupClass);
        } else {
            sourceList = new ArrayList<>();

            for (List<TreeItem> groupList : itemsByClass.values()) {
                sourceList.addAll(groupList);
            }
        }

        if (sourceList != null) {
            for (TreeItem formatItem : sourceList) {
                // Visibility is recomputed on every call, so it follows the latest rootModel and
                // treeParent rather than the state from an earlier build.
                if (formatItem.isModelOf(itemClass)) {
                    formatItem.updateVisibility(rootModel, treeParent);

                    String groupLabel = formatItem.getLabel();
                    List<TreeItem> groupItems = groupMap.get(groupLabel);

                    if (groupItems == null) {
                        groupItems = new ArrayList<>();
                        groupMap.put(groupLabel, groupItems);
                    }

                    formatItem.insertSorted(groupItems);

                    // A favorite also stays in its own label group, so the favorites list holds a
                    // second reference to the same entry.
                    if (showFavorites && formatItem.isFavorite()) {
                        formatItem.insertSorted(favoriteList);
                    }
                }
            }

            if (showFavorites) {
                // The favorites group always comes first and is added even when it is empty.
                resultList.add(new SimpleEntry<>("Favorites", favoriteList));
            }

            for (String key : groupMap.keySet()) {
                resultList.add(new SimpleEntry<String, Collection<TreeItem>>(key, groupMap.get(key)));
            }
        }

        return resultList;
    }

    /**
     * An entry made by the registry's creator has no connection store, so it cannot be edited or
     * renamed and shows its default text. The public constructor builds a generic client entry
     * backed by a store.
     */
    public static class EipDeviceEntry extends TreeItem {

        private ConnectionStore store;

        EipDeviceEntry(ModelDef modelDef) {
            super(modelDef, AdcEthernetIPDevice.class, (model, _def) -> model.supportsEip(), FlavorKind.EIP);
            // The initializer reads the store field when it runs, not when it is set up, so the
            // store assigned after this(...) in the second constructor still reaches the client.
            setInitializers(builder -> ((AdcEthernetIPClient) builder).setConnectionStore(store), null);
            setSortStart(1);
        }

        public EipDeviceEntry(ConnectionStore store) {
            this(ExtEIPModelDef.Generic_Client);
            this.store = store;
        }

        @Override
        public boolean isEditable() {
            return (store != null);
        }

        public ConnectionStore getConnectionStore() {
            return store;
        }

        @Override
        public void setName(String newName) {
            // With no store, renaming does nothing.
            if (store != null) {
                store.setName(newName);
            }
        }

        @Override
        public String toString() {
            return (store != null) ? store.getName() : super.toString();
        }
    }

    static class MqttClientEntry extends TreeItem {

        MqttClientEntry(ModelDef modelDef) {
            // A null support test is passed here, unlike every other entry type.
            super(modelDef, AdcMQTTClient.class, null, FlavorKind.MQTT);
        }
    }

    static class CustomProtocolEntry extends TreeItem {

        CustomProtocolEntry(ModelDef modelDef) {
            super(modelDef, AdcCustomProtocolClient.class, (model, _def) -> model.supportsCpe(), FlavorKind.CPE);
        }
    }

    static class PeerSyncEntry extends TreeItem {

        PeerSyncEntry(ModelDef modelDef) {
            super(modelDef, PeerSync.class, (model, _def) -> model.supportsPeerSync(), FlavorKind.PEERSYNC);
        }
    }

    static class InternetServiceEntry extends TreeItem {

        InternetServiceEntry(ModelDef modelDef) {
            super(modelDef, InternetServiceSMTP.class, (model, _def) -> model.supportsIntSvc(), FlavorKind.INETSVC);
            setSortStart(1);
        }
    }

    static class GsDriveEntry extends TreeItem {

        GsDriveEntry(ModelDef modelDef) {
            super(modelDef, AdcGsDriveModule.class, (model, _def) -> model.supportsGs(), FlavorKind.GS);
            // With no PLC yet, the enabled state is left for the registry's updater to set later.
            // The same holds for the AMC, HMI, chassis and controllable module entries.
            AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                updateEnabled(plc.getCpuModule());
            }
        }
    }

    static class AmcModuleEntry extends TreeItem {

        AmcModuleEntry(ModelDef modelDef) {
            // Uses the same supportsGs test as GsDriveEntry.
            super(modelDef, AdcAmcModule.class, (model, _def) -> model.supportsGs(), FlavorKind.AMC);
            AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                updateEnabled(plc.getCpuModule());
            }
        }
    }

    static class HmiModuleEntry extends TreeItem {

        HmiModuleEntry(ModelDef modelDef) {
            super(modelDef, HmiModule.class, (model, _def) -> model.supportsHmi(), FlavorKind.HMI);
            AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                updateEnabled(plc.getCpuModule());
            }
        }
    }

    static class ChassisEntry extends TreeItem {

        ChassisEntry(ModelDef modelDef) {
            // Support depends on whether the CPU model supports this definition's model class, so
            // chassis entries are enabled per definition rather than per feature.
            super(modelDef, AdcBaseChassis.class, (model, _def) -> model.supportsModel(_def.getModelClass()), FlavorKind.BASE);
            setInitializers(null, builder -> new Object[]{builder});
            // With no parent, every chassis entry is visible. Otherwise the parent decides by the
            // class of the definition.
            setVisibilityFilter((parent, _unused) -> (parent == null) || parent.allows(modelDef.getClass()));

            AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                updateEnabled(plc.getCpuModule());
            }
            setSortStart(0);
        }
    }

    static class ControllableModuleEntry extends TreeItem {

        /**
         * Stays true for definitions that are not a ComponentModelDef, so such entries are always
         * visible.
         */
        private boolean isUniversal = true;
        private boolean powerSupplyModel;
        private boolean cpuModel;
        private boolean remoteSlaveModel;

        ControllableModuleEntry(ModelDef modelDef) {
            super(modelDef, AdcModule.class, (model, _def) -> model.supportsModel(_def.getModelClass()), FlavorKind.MODULE);
            setInitializers(null, builder -> new Object[]{builder});

            AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                updateEnabled(plc.getCpuModule());
            }

            // The three kind flags are computed once from the model class and read by the
            // visibility filter below.
            if (modelDef instanceof ComponentModelDef) {
                Class<?> modelClass = modelDef.getModelClass();

                isUniversal = ((ComponentModelDef) modelDef).isUniversal();
                powerSupplyModel = PowerSupply.class.isAssignableFrom(modelClass);
                cpuModel = AdcCpuModule.class.isAssignableFrom(modelClass);
                remoteSlaveModel = AdcRemoteSlaveModule.class.isAssignableFrom(modelClass);
            }

            // choices is the int array handed to the filter. Universal entries are always visible.
            // With two or more values, only choices[1] == 1 allows anything: power supplies are
            // always shown, remote slaves when choices[0] > 0, and CPUs when it is 0. With fewer
            // values, the parent decides, or the entry is visible with no parent. Example: {0, 1}
            // shows CPUs and power supplies, {2, 1} shows remote slaves and power supplies, and
            // {0, 2} shows only universal entries.
            setVisibilityFilter((parent, choices) -> {
                return (isUniversal || ((choices.length > 1)
                        ? (choices[1] == 1 && (powerSupplyModel || ((choices[0] > 0) ? remoteSlaveModel : cpuModel)))
                        : (parent == null) || parent.allows(modelDef.getClass())));
            });

            setSortStart(0);
        }
    }
}
