package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.AdcModule_PX_901;
import com.renlalio.common.model.plc.px.AdcModule_PX_970;
import com.renlalio.common.model.plc.px.BaseResourceUsageException;
import com.renlalio.common.model.plc.px.PxAnalogInputModule;
import com.renlalio.common.model.plc.px.PxAnalogOutputModule;
import com.renlalio.common.model.plc.px.PxChassis;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxDiscreteComboModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxModbusAddrAssignment;
import com.renlalio.common.model.plc.px.PxModbusAddrAssignment.FunctionCode;
import com.renlalio.common.model.plc.px.PxModbusAddrAssignment.ModbusAddrBlock;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.core.comm.OperationMessageQueue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

class ProtosXTest {

    private static <T> T create(Class<T> modelClass) {
        return modelClass.cast(AdcModuleDefine.createModelObject(modelClass));
    }

    /** A P2-550 project, as New Project makes it, whose hardware panel shows its Protos X system. */
    private static BaseGroupPanel openProtosXPanel() {
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550));
        ProjectManager.activate(project);
        PlcManager.setPlc(project.getPlcConfig());
        BaseGroupPanel panel = new BaseGroupPanel();
        panel.setModel(project.getPlcConfig(), project.getPlcConfig().getPxSystem());
        return panel;
    }

    @Test
    void groupsWithTheirTerminalsAndTagsSavedAndReadBack() throws Exception {
        BaseGroupPanel panel = openProtosXPanel();
        AdcProject project = ProjectManager.getProject();
        AdcPlc plc = panel.getPlc();
        TagNameDictionary dictionary = project.getTagnameDictionary();

        PxCouplerModule coupler = create(PxCouplerModule.class);
        PxGroup group = (PxGroup) panel.createGroup(1, coupler);
        assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(group)));
        assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(panel.createGroup(3, create(PxCouplerModule.class)))));
        assertTrue(group.getChassis(0).getAdminModule(1) instanceof AdcModule_PX_901);
        // The coupler has a settings page; the end terminal has none and is not offered for editing.
        PxChassis chassis = (PxChassis) group.getChassis(0);
        assertTrue(chassis.isModuleEditable(coupler));
        assertTrue(!chassis.isModuleEditable(chassis.getAdminModule(1)));
        assertSame(coupler.getModuleReady(), dictionary.findTagBySysId(coupler.getModuleReady().getSystemId()));

        PxDiscreteComboModule combo = create(PxDiscreteComboModule.class);
        PxAnalogInputModule input = create(PxAnalogInputModule.class);
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, combo, 1, null, null)));
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, input, 2, null, null)));
        // Eight inputs and eight outputs, each a tag of its own.
        java.util.Set<Object> points = new java.util.HashSet<>(combo.getInputTags(dictionary));
        points.addAll(combo.getOutputTags(dictionary));
        assertEquals(16, points.size());
        assertEquals(4, input.getInputTags(dictionary).size());
        // The Tag Database shows the I/O type of each point.
        assertEquals("DISCRETE_OUT", combo.getOutputTags(dictionary).get(0).getDataTypeName());
        assertEquals("ANALOG32_IN", input.getInputTags(dictionary).get(0).getDataTypeName());
        UndoHistory.undoWithDialog();
        assertTrue(input.getInputTags(dictionary).isEmpty());
        UndoHistory.redoWithDialog();

        coupler.setScanBaseOption(1);
        coupler.setTimeBaseIoRate(20);
        File file = Files.createTempFile("px", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));
        AdcPlc read = new PlcXml().loadPlc(file.getPath());

        assertEquals(Arrays.asList(1, 3), read.getPxSystem().stream().map(g -> g.getGroupNumber()).collect(java.util.stream.Collectors.toList()));
        List<AdcModule> modules = ((PxGroup) read.getPxSystem().first()).getModules();
        assertEquals(Arrays.asList("PX-COUPLER", "PX-DIO", "PX-AI", "PX-901"),
                modules.stream().map(AdcModule::getPartNumber).collect(java.util.stream.Collectors.toList()));
        assertEquals(20, ((PxCouplerModule) modules.get(0)).getTimeBaseIoRate());
        assertEquals(combo.getOutputTags(dictionary), ((PxDiscreteComboModule) modules.get(1)).getOutputTags(dictionary));
        assertEquals(input.getInputTags(dictionary), ((PxAnalogInputModule) modules.get(2)).getInputTags(dictionary));
    }

    /** A terminal double-clicked in the catalogue goes to the group row; a second end terminal does not. */
    @Test
    void aTerminalPickedInTheCatalogueIsTakenByTheGroupsRow() {
        BaseGroupPanel panel = openProtosXPanel();
        assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(panel.createGroup(1, create(PxCouplerModule.class)))));
        panel.init();
        DragDropTransferHandler handler = (DragDropTransferHandler) panel.getTransferHandler();

        for (AdcModule terminal : Arrays.asList(create(PxDiscreteComboModule.class), create(AdcModule_PX_901.class))) {
            // The catalogue's transfer of a module, as ModuleLibraryTree makes it.
            assertEquals(terminal instanceof PxDiscreteComboModule,
                    handler.canImport(panel, new TransferableData(terminal, TransferFlavor.FlavorKind.MODULE, terminal)));
        }
    }

    /**
     * The Protos X tab's upload on a connected CPU: the system read on the scan route finds the
     * groups of the project the CPU holds and offers them (771) before the read configuration comes back.
     */
    @Test
    @Timeout(value = 120, unit = TimeUnit.SECONDS)
    void theProtosXSystemReadFromTheCpuOffersTheGroupsOfItsProject(@TempDir Path dir) throws Exception {
        BaseGroupPanel panel = openProtosXPanel();
        AdcProject project = ProjectManager.getProject();
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        for (int number : new int[] {1, 3}) {
            PxGroup group = (PxGroup) panel.createGroup(number, create(PxCouplerModule.class));
            assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(group)));
            assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, create(PxDiscreteComboModule.class), 1, null, null)));
            assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, create(PxAnalogInputModule.class), 2, null, null)));
        }
        project.setPathName(dir.resolve("Px.adpro").toString());
        assertEquals(0, new ProjectArchiveManager().exportProject(project));

        try (PlcStandIn cpu = PlcStandIn.start(0)) {
            cpu.holdProject(Files.readAllBytes(dir.resolve("Px.adpro")));
            AdcProjectLink probe = new AdcProjectLink(cpu.getAddress());
            probe.setPortNumber(cpu.getPort());
            AdcProjectLink link = (AdcProjectLink) PlcController.connect(probe).getData();
            try {
                List<Object> offered = new ArrayList<>();
                CompletableFuture<Reply> read = new CompletableFuture<>();
                new PlcController().sendRequest(new Request(link, SystemCommand.RETRIEVE_IO_CONFIG,
                        SystemGroup.PX, (target, reply) -> {
                            if (reply.getStatus() == 771) {
                                offered.add(reply.getData());
                            } else if (reply.getStatus() < 656 || reply.getStatus() > 659) {
                                read.complete(reply);
                            }
                        }));
                Reply reply = read.get(60, TimeUnit.SECONDS);

                assertEquals(0, reply.getStatus());
                PxSystem system = ((AdcPlc) reply.getData()).getPxSystem();
                assertEquals(List.of(system), offered);
                assertEquals(Arrays.asList(1, 3), system.stream().map(g -> g.getGroupNumber()).collect(java.util.stream.Collectors.toList()));
                assertEquals(Arrays.asList("PX-COUPLER", "PX-DIO", "PX-AI", "PX-901"),
                        ((PxGroup) system.last()).getModules().stream().map(AdcModule::getPartNumber).collect(java.util.stream.Collectors.toList()));
            } finally {
                OperationMessageQueue.getInstance().findHolder(link).getHeartbeat().stop();
                OperationMessageQueue.getInstance().closeConnection(link);
            }
        }
    }

    @Test
    void compileSetsUpTheGroupWithItsCouplerAndModbusBlocks(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        BaseGroupPanel panel = openProtosXPanel();
        AdcProject project = ProjectManager.getProject();
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        PxCouplerModule coupler = create(PxCouplerModule.class);
        PxGroup group = (PxGroup) panel.createGroup(2, coupler);
        assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(group)));
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, create(PxDiscreteComboModule.class), 1, null, null)));
        coupler.setTimeBaseIoRate(20);
        coupler.setScanBaseOption(1);
        project.setTempXferDirName(dir.toString());

        CompileContext result = new ProjectCompileRunner().compileProject(project, 0, true);

        assertEquals(List.of(), result.getProblems());
        assertEquals(0, result.getStatus());
    }

    @Test
    void modbusRegistersOfAGroupInputsFirstDiscreteBeforeAnalog() {
        PxGroup group = new PxGroup(2);
        PxChassis chassis = (PxChassis) AdcModuleDefine.PxModelDef.PX_BASE.createBase();
        group.setBaseChassis(1, chassis);
        PxDiscreteComboModule combo = create(PxDiscreteComboModule.class);
        PxAnalogInputModule input = create(PxAnalogInputModule.class);
        PxAnalogOutputModule output = create(PxAnalogOutputModule.class);
        for (AdcModule module : Arrays.asList(create(PxCouplerModule.class), output, input, create(AdcModule_PX_970.class), combo,
                create(AdcModule_PX_901.class))) {
            chassis.addModule(module);
        }
        PxModbusAddrAssignment assignment = new PxModbusAddrAssignment(group);

        ModbusAddrBlock read = assignment.getModbusAddrBlocks(FunctionCode.holdingRegisterRead)[0];
        ModbusAddrBlock write = assignment.getModbusAddrBlocks(FunctionCode.multiRegisterWrite)[1];
        assertEquals(Arrays.asList(0, 5), Arrays.asList(read.getAddress(), read.getTotalSize()));
        assertEquals(Arrays.asList(5, 5), Arrays.asList(write.getAddress(), write.getTotalSize()));
        assertEquals(0, assignment.getModbusAddrBlocks(FunctionCode.multiRegisterWrite)[0].getTotalSize());
        assertEquals(0, assignment.get(combo).get(FunctionCode.holdingRegisterRead).get(0).getOffset());
        assertEquals(1, assignment.get(input).get(FunctionCode.holdingRegisterRead).get(0).getOffset());
        assertEquals(6, assignment.get(output).get(FunctionCode.holdingRegisterRead).get(0).getOffset());
        assertEquals(6, assignment.get(output).get(FunctionCode.multiRegisterWrite).get(0).getOffset());
        assertTrue(assignment.get(input).get(FunctionCode.multiRegisterWrite).isEmpty());
    }

    @Test
    void moreInputDataThanOneModbusReadRefusedWhenTheGroupIsResolved() {
        PxChassis chassis = (PxChassis) AdcModuleDefine.PxModelDef.PX_BASE.createBase();
        chassis.addModule(create(PxCouplerModule.class));
        chassis.addModule(create(AdcModule_PX_970.class));
        for (int i = 0; i < 31; i++) {
            chassis.addModule(create(PxAnalogInputModule.class));
        }
        chassis.addModule(create(AdcModule_PX_901.class));
        assertEquals(34, chassis.resolve().getNumModules());

        chassis.addModule(chassis.getNumModules() - 1, create(PxAnalogInputModule.class));
        BaseResourceUsageException thrown = assertThrows(BaseResourceUsageException.class, chassis::resolve);
        assertEquals(Arrays.asList("The input data usage 256 exceeds the group maximum of 250 bytes"),
                thrown.getEntries().stream().map(BaseResourceUsageException.Entry::getMessage).collect(java.util.stream.Collectors.toList()));
    }
}
