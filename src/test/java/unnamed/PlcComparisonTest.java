/*
 * The comparison of the project's PLC configuration with the one read from the system, as the
 * transfer's discovery makes it: a module only in the system is new, one only in the project
 * missing, two ids in one slot different, a whole group only in the system a new group; the CPU
 * alone is compared when the groups are left out.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModule_P3_08AD;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteBaseGroup;
import com.renlalio.common.model.plc.p2.AdcModule_P2_550;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PlcComparisonTest {

    private static final int CPU = AdcModuleDefine.getModelDef(AdcModule_P2_550.class).getId();
    private static final int ANALOG = AdcModuleDefine.getModelDef(AdcModule_P3_08AD.class).getId();

    private static AdcBaseChassis base(AdcPlc plc) {
        AdcLocalBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        AdcBaseChassis base = new AdcBaseChassis(true) {};
        base.init();
        base.setNumSlots(4);
        group.setBaseChassis(1, base);
        return base;
    }

    @Test
    void modulesAndGroupsOnlyOnOneSideOrDifferingAreListed() {
        AdcPlc project = new AdcPlc();
        AdcBaseChassis projectBase = base(project);
        projectBase.addModule(0, (AdcModule_P2_550) AdcModuleDefine.createModelObject(AdcModule_P2_550.class));
        projectBase.addModule(1, (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class));
        projectBase.addModule(2, (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class));

        AdcPlc system = new AdcPlc();
        AdcBaseChassis systemBase = base(system);
        systemBase.setOperModuleId(0, CPU);
        systemBase.setOperModuleId(2, CPU);
        systemBase.setOperModuleId(3, ANALOG);
        AdcRemoteBaseGroup remote = new AdcRemoteBaseGroup(2);
        system.addRemoteBaseGroup(remote);

        List<DiffEntry> diffs = PlcComparison.compareCpus(project, system, true);
        assertEquals(List.of(DiffEntry.DiffType.MISSING_MODULE, DiffEntry.DiffType.DIFFERENT_MODULE,
                DiffEntry.DiffType.NEW_MODULE, DiffEntry.DiffType.NEW_BASEGROUP),
                diffs.stream().map(DiffEntry::getType).collect(Collectors.toList()));
        assertEquals(List.of(1, 2, 3, 0), diffs.stream().map(DiffEntry::getSlotNumber).collect(Collectors.toList()));
        assertEquals(ANALOG, diffs.get(1).getAdminValue());
        assertEquals(CPU, diffs.get(1).getOperValue());

        assertTrue(PlcComparison.compareCpus(project, system, false).isEmpty());
        systemBase.setOperModuleId(0, ANALOG);
        assertEquals(DiffEntry.DiffType.DIFFERENT_MODULE, PlcComparison.compareCpus(project, system, false).get(0).getType());
    }
}
