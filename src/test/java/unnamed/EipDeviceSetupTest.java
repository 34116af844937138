/*
 * An EtherNet/IP client device as Setup > Hardware Configuration makes it: an I/O message whose
 * input and output take all ten elements of an S16 array compiles clean, and one element more
 * than the array holds is the compiler's array-range problem. A value typed into the message's
 * parameter table is put back within its data type's limits.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.DataType;
import com.renlalio.common.model.plc.EthernetIPMessageData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class EipDeviceSetupTest {

    @Test
    void anIoMessageTakingAllOfItsArraysCompilesAndOneElementMoreIsOutOfRange() {
        ProjectManager.resetState();
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550));
        project.open();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcPlc plc = project.getPlcConfig();
        PlcManager.setPlc(plc);
        AdcTag enable = new AdcTag("Msg1Enable", TagDataType.C.getTypeNumber(), null, 0, Boolean.FALSE, 0);
        AdcTag in = new AdcTag("InArr", TagDataType.AR1S16.getTypeNumber(), null, 0, Boolean.FALSE, 0, 10);
        AdcTag out = new AdcTag("OutArr", TagDataType.AR1S16.getTypeNumber(), null, 0, Boolean.FALSE, 0, 10);
        List.of(enable, in, out).forEach(TagRegistry.getInstance()::addTag);

        AdcEthernetIPClient drive = (AdcEthernetIPClient) AdcModuleDefine.createModelObject(AdcEthernetIPClient.class);
        drive.setDeviceName("Drive1");
        drive.setSlaveIpAddress("10.0.0.20");
        AdcEthernetIPIOMessage message = new AdcEthernetIPIOMessage("IO_Message1", 1, null);
        message.setEnable(new AdcDataOperand(14, enable));
        message.getTOData().setDataArray(new AdcDataOperand(14, in));
        message.getTOData().setNumberElements(10);
        message.getOTData().setDataArray(new AdcDataOperand(14, out));
        message.getOTData().setNumberElements(10);
        message.getConfigurationData().setArraySelected(false);
        drive.setMessages(new ArrayList<>(List.of(message)));
        plc.addEipDevice(drive);

        assertEquals(List.of(), new ProjectCompileRunner().compileProject(project, 0, true).getProblems());

        message.getOTData().setNumberElements(11);
        List<CompileException> problems = new ProjectCompileRunner().compileProject(project, 0, true).getProblems();
        assertEquals(List.of(CompileException.ErrorCode.EIPDEVICE_ARRAY_INDEX_OOR),
                problems.stream().map(CompileException::getErrorCode).collect(Collectors.toList()));
        assertEquals(true, problems.get(0).getMessage().contains("O->T (Output)"));
    }

    @Test
    void aValueTypedPastItsDataTypesLimitInTheParameterTableIsPutBackWithinIt() {
        AdcProject project = LadderEditTest.openEmptyProject();
        AdcEthernetIPIOMessage message = new AdcEthernetIPIOMessage("IO_Message1", 1, null);
        // The message's configuration tab, as EipIoMessagePanel makes it (its tabbed pane needs a display).
        ParameterPanel config = new ParameterPanel(new EthernetIpMessageEditor(message) { },
                message.getConfigurationData(), EthernetIPMessageData.MessageDataType.CONFIG);
        EditableTable table = config.parameterTable;
        table.addRows(1);
        assertEquals(DataType.US8, table.getValueAt(0, 1));

        table.editCellAt(0, 4);
        ((NumericTextField) table.getEditorComponent()).setText("999");
        table.getCellEditor().stopCellEditing();

        assertEquals(255, ((Number) table.getValueAt(0, 4)).intValue());

        // A number field given no start value (as Add Tags' fields) takes a typed value on losing focus.
        NumericTextField field = new NumericTextField(true, 0, 100);
        field.setText("150");
        field.commitValue();
        assertEquals("100", field.getText());
    }
}
