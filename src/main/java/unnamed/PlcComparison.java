/*
 * Compares the project's PLC configuration with the one read from the system, part by part
 * (CPU and its groups, Protos X modules, GS drives), and lists the differences: what the system
 * has that the project has not is new, the reverse missing, and two ids at one place different.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

import unnamed.DiffEntry.DiffType;

public class PlcComparison {

    private PlcComparison() {
    }

    /**
     * The differences of the CPU and its base groups; withGroups also compares the modules of
     * the groups.
     */
    public static List<DiffEntry> compareCpus(AdcPlc projectPlc, AdcPlc systemPlc, boolean withGroups) {
        List<DiffEntry> diffs = new ArrayList<>();
        if (!withGroups) {
            compareModule(diffs, 0, 1, 0, adminId(projectPlc, 0, 1, 0),
                    systemPlc.getOperModuleId(0, 1, 0));
            return diffs;
        }
        Map<Integer, AdcBaseGroup> admin = byNumber(projectPlc.getBaseGroups(), AdcBaseGroup::getGroupNumber);
        Map<Integer, AdcBaseGroup> oper = byNumber(systemPlc.getBaseGroups(), AdcBaseGroup::getGroupNumber);
        for (int group : union(admin, oper)) {
            AdcBaseGroup adminGroup = admin.get(group);
            AdcBaseGroup operGroup = oper.get(group);
            if (adminGroup == null) {
                diffs.add(new DiffEntry(DiffType.NEW_BASEGROUP, group, 1, 0, 0, 0, null, operGroup.getOperModuleId(1, 0)));
            } else if (operGroup == null) {
                diffs.add(new DiffEntry(DiffType.MISSING_BASEGROUP, group, 1, 0, 0, 0, adminId(projectPlc, group, 1, 0), null));
            } else {
                compareChassis(diffs, group, adminGroup, operGroup);
            }
        }
        return diffs;
    }

    private static void compareChassis(List<DiffEntry> diffs, int group, AdcBaseGroup adminGroup, AdcBaseGroup operGroup) {
        Map<Integer, AdcBaseChassis> admin = byNumber(adminGroup.getChassis(), AdcBaseChassis::getBaseNumber);
        Map<Integer, AdcBaseChassis> oper = byNumber(operGroup.getChassis(), AdcBaseChassis::getBaseNumber);
        for (int number : union(admin, oper)) {
            AdcBaseChassis adminChassis = admin.get(number);
            AdcBaseChassis operChassis = oper.get(number);
            if (adminChassis == null) {
                diffs.add(new DiffEntry(DiffType.NEW_CHASSIS, group, number, 0, 0, 0, null, operChassis.getBaseId()));
            } else if (operChassis == null) {
                diffs.add(new DiffEntry(DiffType.MISSING_CHASSIS, group, number, 0, 0, 0, adminChassis.getBaseId(), null));
            } else {
                if (adminChassis.getBaseId() != operChassis.getBaseId()) {
                    diffs.add(new DiffEntry(DiffType.DIFFERENT_CHASSIS, group, number, 0, 0, 0, adminChassis.getBaseId(), operChassis.getBaseId()));
                }
                int slots = Math.max(adminChassis.getNumSlots(), operChassis.getNumSlots());
                for (int slot = 0; slot < slots; slot++) {
                    compareModule(diffs, group, number, slot, adminChassis.getAdminModuleId(slot), operChassis.getOperModuleId(slot));
                }
            }
        }
    }

    /** A module the PLC has and the project has not is new, the reverse missing, two ids differing different. */
    private static void compareModule(List<DiffEntry> diffs, int group, int chassis, int slot, int adminId, int operId) {
        if (adminId == operId) {
            return;
        }
        DiffType type = adminId == 0 ? DiffType.NEW_MODULE : operId == 0 ? DiffType.MISSING_MODULE : DiffType.DIFFERENT_MODULE;
        diffs.add(new DiffEntry(type, group, chassis, slot, slot, 0, adminId, operId));
    }

    private static int adminId(AdcPlc plc, int group, int chassis, int slot) {
        AdcModule module = plc.getAdminModule(group, chassis, slot);
        return module != null ? module.getModuleId() : 0;
    }

    private static <T> Map<Integer, T> byNumber(Iterable<? extends T> items, Function<T, Integer> number) {
        Map<Integer, T> map = new TreeMap<>();
        if (items != null) {
            for (T item : items) {
                map.put(number.apply(item), item);
            }
        }
        return map;
    }

    private static TreeSet<Integer> union(Map<Integer, ?> first, Map<Integer, ?> second) {
        TreeSet<Integer> keys = new TreeSet<>(first.keySet());
        keys.addAll(second.keySet());
        return keys;
    }

    private static List<Integer> moduleIds(AdcBaseGroup group) {
        List<Integer> ids = new ArrayList<>();
        for (AdcBaseChassis chassis : group.getChassis()) {
            for (int slot = 0; slot < chassis.getNumSlots(); slot++) {
                ids.add(Math.max(chassis.getAdminModuleId(slot), chassis.getOperModuleId(slot)));
            }
        }
        return ids;
    }

    /** The differences of the Protos X groups and their modules. */
    public static List<DiffEntry> compareProtosX(AdcPlc projectPlc, AdcPlc systemPlc) {
        List<DiffEntry> diffs = new ArrayList<>();
        Map<Integer, AdcBaseGroup> admin = byNumber(projectPlc.getPxSystem(), AdcBaseGroup::getGroupNumber);
        Map<Integer, AdcBaseGroup> oper = byNumber(systemPlc.getPxSystem(), AdcBaseGroup::getGroupNumber);
        for (int group : union(admin, oper)) {
            AdcBaseGroup adminGroup = admin.get(group);
            AdcBaseGroup operGroup = oper.get(group);
            DiffType type = adminGroup == null ? DiffType.NEW_PX_GROUP : operGroup == null ? DiffType.MISSING_PX_GROUP
                    : moduleIds(adminGroup).equals(moduleIds(operGroup)) ? null : DiffType.DIFFERENT_PX_GROUP;
            if (type != null) {
                diffs.add(new DiffEntry(type, group, 1, 0, 0, 0, adminGroup, operGroup));
            }
        }
        return diffs;
    }

    /** The differences of the GS drives. */
    public static List<DiffEntry> compareGsDrives(AdcPlc projectPlc, AdcPlc systemPlc) {
        List<DiffEntry> diffs = new ArrayList<>();
        Map<Integer, AdcGsDriveModule> admin = byNumber(projectPlc.getEdrives(), AdcGsDriveModule::getNodeNumber);
        Map<Integer, AdcGsDriveModule> oper = byNumber(systemPlc.getEdrives(), AdcGsDriveModule::getNodeNumber);
        for (int node : union(admin, oper)) {
            Integer adminId = admin.containsKey(node) ? admin.get(node).getModuleId() : null;
            Integer operId = oper.containsKey(node) ? oper.get(node).getModuleId() : null;
            DiffType type = adminId == null ? DiffType.NEW_GSDRIVE : operId == null ? DiffType.MISSING_GSDRIVE
                    : Objects.equals(adminId, operId) ? null : DiffType.DIFFERENT_GSDRIVE;
            if (type != null) {
                diffs.add(new DiffEntry(type, 0, 0, 0, 0, node, adminId, operId));
            }
        }
        return diffs;
    }
}
