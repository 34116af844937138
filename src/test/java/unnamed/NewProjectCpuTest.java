package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcChassis_P1_BASE;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.PlcModelDef;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.p1.AdcModule_P1_540;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class NewProjectCpuTest {

    @Test
    void everyCpuOfTheCatalogueStartsAProjectInABaseOfItsPlatform() {
        Stream.of(AdcModuleDefine.P3ModelDef.values(), AdcModuleDefine.P2ModelDef.values(), AdcModuleDefine.P1ModelDef.values())
                .flatMap(Stream::of)
                .filter(def -> def.getFormType() == PlcModelDef.FormType.CPU && def.isAvailable())
                .forEach(def -> {
                    NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(def);
                    AdcBaseChassis base = choice.createBase();
                    AdcCpuModule cpu = choice.createCpuModule();
                    base.addModule(0, cpu);
                    assertSame(((Enum<?>) def).getDeclaringClass(), ((Enum<?>) base.getModelDef()).getDeclaringClass());
                    assertEquals(def.getPartNumber(), base.getAdminModule(0).getPartNumber());
                    assertNotNull(base.getIcon(), def.getPartNumber());
                });
    }

    @Test
    void p1ProjectReadBackWithItsBaseAndCpuPorts() throws Exception {
        AdcPlc plc = new AdcPlc();
        plc.setLocalBaseGroup(new AdcLocalBaseGroup());
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P1ModelDef.P1_540);
        AdcBaseChassis base = choice.createBase();
        plc.getLocalBaseGroup().setBaseChassis(1, base);
        base.addModule(0, choice.createCpuModule());
        // The tenth I/O slot is the extended one.
        assertEquals(11, base.getNumSlots());

        File file = Files.createTempFile("p1", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));
        AdcBaseChassis read = new PlcXml().loadPlc(file.getPath()).getLocalBaseGroup().getChassis(0);
        assertTrue(read instanceof AdcChassis_P1_BASE);
        AdcModule_P1_540 cpu = (AdcModule_P1_540) read.getAdminModule(0);
        assertNotNull(cpu.getEnetPort());
        assertNotNull(cpu.getRs485Port());
        assertFalse(cpu.getStatusItems().isEmpty());
    }
}
