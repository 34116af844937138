package unnamed;

import com.renlalio.common.model.plc.*;
import com.renlalio.common.model.project.AdcProject;
import org.junit.jupiter.api.Test;

class HardwareScratchTest {
    @Test
    void add() {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcPlc plc = new AdcPlc();
        project.setPlcConfig(plc);
        PlcManager.setPlc(plc);
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        AdcBaseChassis chassis = new AdcBaseChassis(true) {};
        chassis.init();
        chassis.setNumSlots(8);
        chassis.setBaseNumber(1);
        group.setBaseChassis(1, chassis);
        AdcModule cpu = (AdcModule) AdcModuleDefine.createModelObject(com.renlalio.common.model.plc.p2.AdcModule_P2_550.class);
        chassis.addModule(0, cpu);
        AdcModule module = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        ModuleAddEdit edit = new ModuleAddEdit(plc, group, chassis, 1, module, null, null);
        System.out.println("perform " + UndoHistory.performAndPost(edit));
        System.out.println(chassis.getAdminModule(1) + " " + project.getTagnameDictionary().values());
        UndoHistory.undoWithDialog();
        System.out.println(chassis.getAdminModule(1));
    }
}
