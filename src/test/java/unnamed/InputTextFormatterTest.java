/*
 * The texts the high-speed and motion output editors show: a high-speed output module's outputs
 * and an AMC axis's outputs are labelled from the configured modules, an AMC trigger input by its
 * description; the module the editor shows when the instruction names none is the one written,
 * and the notice that none is configured is not.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.project.AdcProject;

import java.util.List;

import org.junit.jupiter.api.Test;

class InputTextFormatterTest {

    @Test
    void outputsOfAHighSpeedModuleAndOfAnAxisAreLabelled() {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcPlc plc = new AdcPlc();
        project.setPlcConfig(plc);
        PlcManager.setPlc(plc);
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseChassis base = choice.createBase();
        group.setBaseChassis(1, base);
        base.addModule(0, choice.createCpuModule());
        AdcHsOutputModule pulse = (AdcHsOutputModule) AdcModuleDefine.createModelObject(AdcHsOutputModule.class);
        pulse.setModuleName("Pulse1");
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, base, 1, pulse, null, null)));
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(2);
        amc.setModuleName("Gantry");
        amc.getAxisSetup(1).setAxisName("X");
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(plc, amc)));

        assertEquals(List.of("Output 1", "Output 2", "Output 3", "Output 4"), InputTextFormatter.getOutputLabels("Pulse1"));
        assertEquals(List.of("Output 3", "Output 4", "Output 5", "Output 6"),
                InputTextFormatter.getOutputLabels("Pulse1", true));
        assertEquals(AdcAmcModule.AMC_INFO.GetGeneralOutputPointDescriptions(), InputTextFormatter.getOutputLabels("X", false));
        // A name no module or axis has gets no labels, so the editor shows its own.
        assertTrue(InputTextFormatter.getOutputLabels("Y", false).isEmpty());
        assertEquals("Input 3", InputTextFormatter.getInputText("Gantry", 3));
        assertEquals("X3", InputTextFormatter.getInputText("Pulse1", 3));
    }

    @Test
    void theOnlyModuleShownIsWrittenWhenTheInstructionNamesNone() {
        ValueComboBox modules = new ValueComboBox(List.of("Pulse1"));
        modules.setValue("");
        assertEquals("Pulse1", modules.getValue());
        assertTrue(modules.isModified());
        modules.setValue("Pulse1");
        assertTrue(!modules.isModified());
        // The notice that no module is configured is not written as a module's name.
        modules.setPorts(List.of("No HS Modules Configured"));
        modules.setValue("");
        assertTrue(!modules.isModified());
    }
}
