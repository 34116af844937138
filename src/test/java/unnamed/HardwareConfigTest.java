/*
 * Hardware configuration through the program's own edits and rules: a module added to a base with
 * the edit the slot view posts gets its I/O tags and is taken out again by undo; a second Protos X
 * coupler is refused where the group already has one; more Protos X modules than the CPU allows
 * are refused. A new project's base is drawn from its own image and a plain supply; point tags are
 * renamed through the point table's edit (a named point is no longer a placeholder, so a data view
 * tab takes it) and the rename undone; the display names in use are listed with their modules; a
 * remote slave's hot swap option goes to each module of its group.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTableModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.PxModelDef.StackType;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcModule_P3_04DA;
import com.renlalio.common.model.plc.AdcModule_P3_08AD;
import com.renlalio.common.model.plc.AdcModule_P3_08TD1S;
import com.renlalio.common.model.plc.AdcModule_P3_550;
import com.renlalio.common.model.plc.AdcModule_P3_ESCM;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.P2Chassis;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.p2.AdcModule_P2_550;
import com.renlalio.common.model.plc.p2.AdcModule_P2_RS;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.px.AdcModule_PX_901;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.px.PxAnalogInputModule;
import com.renlalio.common.model.plc.px.PxChassis;
import com.renlalio.common.model.plc.px.PxCouplerModule;
import com.renlalio.common.model.plc.px.PxDiscreteComboModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class HardwareConfigTest {

    @Test
    void moduleAddedThroughEditGetsItsIoTagsAndUndoRemovesIt() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, null);
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        // A base of no catalogued model, as discovery makes for an unknown one, with the CPU in slot 0.
        AdcBaseChassis base = new AdcBaseChassis(true) {};
        base.init();
        base.setNumSlots(8);
        group.setBaseChassis(1, base);
        base.addModule(0, (AdcModule_P2_550) AdcModuleDefine.createModelObject(AdcModule_P2_550.class));

        AdcModule_P3_08AD module = (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        assertTrue(addModule(plc, 3, module));

        assertSame(module, base.getAdminModule(3));
        assertEquals(8, module.getPoints().size());
        for (AdcIoPoint point : module.getPoints()) {
            AdcAbstractTag tag = project.getTagnameDictionary().findTagBySysId(point.getRefName());
            assertEquals("0.1.3." + point.getPointNumber(), tag.getSystemId());
        }

        UndoHistory.undoWithDialog();
        assertNull(base.getAdminModule(3));
        assertNull(project.getTagnameDictionary().findTagBySysId("0.1.3.1"));
    }

    @Test
    void modulesMovedSwappedAndDeletedTakeTheirTagsAlong() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcBaseChassis base = group.getChassis(0);
        AdcModule_P3_08AD input = (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        AdcModule_P3_04DA output = (AdcModule_P3_04DA) AdcModuleDefine.createModelObject(AdcModule_P3_04DA.class);
        assertTrue(addModule(plc, 1, input));
        assertTrue(addModule(plc, 3, output));
        TagNameDictionary tags = project.getTagnameDictionary();
        AdcAbstractTag inputTag = tags.findTagBySysId(input.getPoints().get(0).getRefName());

        // Dragged from slot 1 to the empty slot 5, as the slot view's drop moves it.
        assertTrue(UndoHistory.performAndPost(new MoveSlottedModuleEdit(plc, 0, 1, 1, 0, 1, 5, null, null)));
        assertSame(input, base.getAdminModule(5));
        assertNull(base.getAdminModule(1));
        assertSame(inputTag, tags.findTagBySysId("0.1.5.1"));

        // Dropped on the output module's slot and swapped.
        assertTrue(UndoHistory.performAndPost(new SwapModuleEdit(plc, 0, 1, 5, 0, 1, 3)));
        assertSame(input, base.getAdminModule(3));
        assertSame(output, base.getAdminModule(5));
        assertSame(inputTag, tags.findTagBySysId(input.getPoints().get(0).getRefName()));
        assertEquals("0.1.3.1", input.getPoints().get(0).getRefName());

        // Deleted with the slot view's check of the tags it uses (none in the program).
        assertTrue(TagReferences.checkModuleReferences(null, output, new AdcModuleKey.Location(0, 1, 5), project));
        assertTrue(UndoHistory.performAndPost(new ModuleDeleteEdit(plc, group, base, 5)));
        assertNull(base.getAdminModule(5));
        UndoHistory.undoWithDialog();
        assertSame(output, base.getAdminModule(5));
    }

    @Test
    void newProjectBaseIsDrawnFromItsImageAndAPlainSupply() {
        AdcBaseChassis base = new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550).createBase();
        assertEquals(P2Chassis.graphicInfo.getMaxBaseWidth(), base.getIcon().getIconWidth());
        assertNotNull(base.getVisualPowerSupply().getIcon());
        assertNull(base.getPowerSupply());
    }

    @Test
    void everyFamilysPartsHaveACardPictureThatPaintsAndAHotSwapMark() {
        List<javax.swing.Icon> icons = new java.util.ArrayList<>();
        for (AdcModuleDefine.ModelDef def : AdcModuleDefine.getModelDefList(false)) {
            if (def.createModelObject() instanceof AdcModule) {
                icons.add(((AdcModule) def.createModelObject()).getIcon());
            }
        }
        icons.add(new AdcBaseChassis.GraphicInfo().getHotSwapIcon());
        for (javax.swing.Icon icon : icons) {
            java.awt.image.BufferedImage card = new java.awt.image.BufferedImage(icon.getIconWidth(),
                    icon.getIconHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
            icon.paintIcon(null, card.getGraphics(), 0, 0);
            assertTrue(card.getRGB(icon.getIconWidth() - 2, icon.getIconHeight() / 2) != 0, icon.toString());
        }
    }

    @Test
    void pointTagRenamedInTheTableAndUndone() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcModule_P3_08AD module = (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        assertTrue(addModule(plc, 2, module));

        AbstractModulePanel panel = new AbstractModulePanel() {
            @Override
            protected AdcIoModule getIoModule() {
                return module;
            }
        };
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Point", "User Tagname" }));
        panel.fillPointTable(table);
        AdcTag tag = (AdcTag) project.getTagnameDictionary().findTagBySysId(module.getPoints().get(0).getRefName());
        String oldName = tag.getTagName();
        assertEquals(oldName, table.getValueAt(0, 1));

        table.setValueAt("Pump_Speed", 0, 1);
        ModuleEditorDialog.TagNameEdit edit = new ModuleEditorDialog.TagNameEdit();
        panel.applyConfig(edit, new HashMap<>());
        assertFalse(edit.isEmpty());
        edit.performEdit();
        assertSame(tag, project.getTagnameDictionary().findTag("Pump_Speed"));
        // Named, the point is no longer a placeholder: a data view tab takes it.
        DataViewTagTableModel tab = new DataViewTagTableModel();
        tab.setRows(new Vector<>(List.of(new DataViewRow())));
        tab.setValueAt("Pump_Speed", 0, DataViewTagTableModel.Column.Tagname.ordinal());
        assertSame(tag, tab.getRows().get(0).getTag());
        edit.undo();
        assertEquals(oldName, tag.getTagName());
        assertTrue(tag.isIOPlaceholder());

        // A name another tag holds (the second point's) is refused as the Tag Database refuses it.
        String otherName = ((AdcTag) project.getTagnameDictionary().findTagBySysId(module.getPoints().get(1).getRefName())).getTagName();
        table.setValueAt(otherName, 0, 1);
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> panel.applyConfig(new ModuleEditorDialog.TagNameEdit(), new HashMap<>()));
        assertEquals("Tag name \"" + otherName + "\" already exists.", refused.getMessage());
    }

    @Test
    void displayNamesInUseListedWithTheirModules() {
        AdcPlc plc = new AdcPlc();
        PlcManager.setPlc(plc);
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        AdcBaseChassis base = new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550).createBase();
        group.setBaseChassis(1, base);
        AdcModule_P2_550 cpu = (AdcModule_P2_550) AdcModuleDefine.createModelObject(AdcModule_P2_550.class);
        base.addModule(0, cpu);
        cpu.setLcdName("Line 1");

        EditValue names = ProjectManager.getDisplayEditValue();
        assertTrue(names.containsName("Line 1"));
        assertFalse(names.containsName("Line 2"));
        assertSame(cpu, plc.getAdminModule(((AdcModuleKey) names.findItem("Line 1").getData()).getGroup(),
                ((AdcModuleKey) names.findItem("Line 1").getData()).getBase(),
                ((AdcModuleKey) names.findItem("Line 1").getData()).getSlot()));
    }

    @Test
    void secondCouplerRefusedWhereTheGroupHasOne() {
        PxChassis chassis = (PxChassis) AdcModuleDefine.PxModelDef.PX_BASE.createBase();
        chassis.addModule(new PxCouplerModule());
        chassis.addModule(new AdcModule_PX_901());

        assertTrue(chassis.isConstructible(StackType.PX_BC1, StackType.PX_A, StackType.PX_BE));
        assertFalse(chassis.isConstructible(StackType.PX_BC1, StackType.PX_BC1, StackType.PX_BE));
    }

    @Test
    void moreProtosXModulesThanTheCpuAllowsRefused() throws Exception {
        AdcModule_P2_550 cpu = (AdcModule_P2_550) AdcModuleDefine.createModelObject(AdcModule_P2_550.class);
        PxSystem system = new PxSystem();
        PxGroup group = new PxGroup(1);
        PxChassis chassis = (PxChassis) AdcModuleDefine.PxModelDef.PX_BASE.createBase();
        group.setBaseChassis(1, chassis);
        system.add(group);
        chassis.addModule(new PxCouplerModule());
        while (chassis.getNumModules() < cpu.getMaxNumPxModules()) {
            chassis.addModule((PxDiscreteComboModule) AdcModuleDefine.createModelObject(PxDiscreteComboModule.class));
        }
        ResourceUsageKeeper keeper = system.getResourceUsageKeeper(cpu);
        keeper.validateResourceUsage();

        chassis.addModule(new AdcModule_PX_901());
        assertThrows(ResourceUsageKeeper.ResourceUsageException.class, keeper::validateResourceUsage);
    }

    @Test
    void p3ModulesListedInTheCatalogAddedAndReadBackFromTheSavedConfiguration() throws Exception {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcBaseChassis base = group.getChassis(0);

        // The catalog of the base offers the P3 I/O modules, under their form, enabled for the P3 CPU.
        java.util.List<ModuleLibraryTree.TreeItem> io = ModuleGroupRegistry.buildGroups(AdcModuleDefine.P3ModelDef.P3_BASE,
                AdcModuleDefine.P3ModelDef.class, AdcIoModule.class, true, 0, 1).stream()
                .filter(entry -> entry.getKey().equals("I/O")).findFirst().get().getValue().stream()
                .filter(item -> item.isVisible()).collect(java.util.stream.Collectors.toList());
        assertTrue(io.stream().anyMatch(item -> item.isModelOf(AdcModule_P3_08AD.class)));
        assertTrue(plc.getCpuModule().supportsModel(AdcModule_P3_08AD.class));
        assertFalse(plc.getCpuModule().supportsModel(com.renlalio.common.model.plc.p2.AdcModule_P2_550.class));

        // A dragged module arrives as a serialized copy.
        AdcModule_P3_04DA output = (AdcModule_P3_04DA) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(
                serialize(AdcModuleDefine.createModelObject(AdcModule_P3_04DA.class)))).readObject();
        assertTrue(addModule(plc, 1, (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class)));
        assertTrue(addModule(plc, 2, output));
        output.setAutoVerifyOption(1);
        // The Ethernet/serial module is a communication module: its Ethernet port is set and kept.
        AdcModule_P3_ESCM escm = (AdcModule_P3_ESCM) AdcModuleDefine.createModelObject(AdcModule_P3_ESCM.class);
        assertTrue(addModule(plc, 3, escm));
        escm.getEthernetPorts()[0].setIpAddress("192.168.2.20");

        File file = Files.createTempFile("plc", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));
        AdcBaseChassis read = new PlcXml().loadPlc(file.getPath()).getLocalBaseGroup().getChassis(0);
        assertTrue(read.getAdminModule(0) instanceof AdcModule_P3_550);
        assertNotNull(((AdcModule_P3_550) read.getAdminModule(0)).getEnetPort());
        assertTrue(read.getAdminModule(1) instanceof AdcModule_P3_08AD);
        assertEquals(1, read.getAdminModule(2).getAutoVerifyOption());
        assertEquals("192.168.2.20", ((AdcModule_P3_ESCM) read.getAdminModule(3)).getEthernetPorts()[0].getIpAddress());
    }

    @Test
    void highSpeedModuleNamedAndScaledInItsTabsSavedAndReadBack() throws Exception {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = plc.getLocalBaseGroup();
        assertTrue(plc.getCpuModule().supportsModel(AdcHsInputModule.class));
        AdcHsInputModule module = (AdcHsInputModule) AdcModuleDefine.createModelObject(AdcHsInputModule.class);
        assertTrue(addModule(plc, 1, module));

        HsModulePanel panel = new HsModulePanel(module);
        javax.swing.JTable name = tabView(panel, 0).getTables().get(0);
        javax.swing.JTable channel2 = tabView(panel, 2).getTables().get(0);
        name.setValueAt("Counter1", 0, 1);
        channel2.setValueAt("Feed", 0, 1);
        channel2.setValueAt("250", 1, 1);
        assertTrue(panel.validateTabs());
        assertTrue(UndoHistory.performAndPost(new ModuleEdit(plc.getPlcSystem(), 0, 1, 1, module, panel.collectValues())));
        assertTrue(ProjectManager.getInstance().isNameInUse("Counter1"));

        // A second module of the same name, or a scale that is not a number, is refused.
        HsModulePanel second = new HsModulePanel((AdcHsInputModule) AdcModuleDefine.createModelObject(AdcHsInputModule.class));
        tabView(second, 0).getTables().get(0).setValueAt("Counter1", 0, 1);
        assertEquals("Counter1", ((UniqueNameView) tabView(second, 0)).getUniqueName());
        tabView(second, 1).getTables().get(0).setValueAt("-3", 1, 1);
        assertTrue(second.collectValues().containsKey("ModuleName"));
        assertFalse(second.collectValues().containsKey("Ch1Setup"));

        File file = Files.createTempFile("plc", ".cfg").toFile();
        file.deleteOnExit();
        assertEquals(0, new PlcXml().savePlc(plc, file.getPath()));
        AdcHsInputModule read = (AdcHsInputModule) new PlcXml().loadPlc(file.getPath()).getLocalBaseGroup().getChassis(0).getAdminModule(1);
        assertEquals("Counter1", read.getModuleName());
        assertEquals(250, read.getCh2Setup().getPulsesPerUnit());
        assertEquals(2, read.getChannelDisplayNumber("Feed"));
    }

    @Test
    void amcModuleAddedThenNamedWithItsAxesAndUndone() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, null);
        AdcAmcModule module = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        module.setNodeNumber(2);
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(plc, module)));
        assertEquals(java.util.Arrays.asList(2), plc.getAmcModuleNodes());

        AmcConfigPanel panel = new AmcConfigPanel(module, project.getTagnameDictionary(), null);
        java.util.List<javax.swing.JTextField> names = java.util.Arrays.stream(panel.getComponents())
                .filter(c -> c instanceof javax.swing.JTextField).map(c -> (javax.swing.JTextField) c)
                .collect(java.util.stream.Collectors.toList());
        names.get(0).setText("Gantry");
        names.get(1).setText("X");
        names.get(2).setText(" Y ");
        assertTrue(panel.save());
        assertSame(module, plc.getAmcModule("Gantry"));
        assertEquals(2, module.getChannelDisplayNumber("Y"));
        assertTrue(ProjectManager.getInstance().isNameInUse("Gantry"));

        UndoHistory.undoWithDialog();
        assertNull(module.getModuleName());
        assertEquals(0, module.getChannelDisplayNumber("X"));
    }

    @Test
    void gsDrivesAddedToTheNodeGridRatedAndDeleted() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        GsDriveList grid = new GsDriveList();
        grid.setPlc(plc);
        // The catalogue's GS1 entry, as Conf > GS Drives lists it, is one the grid's drop takes.
        ModuleLibraryTree.TreeItem gs1 = ModuleGroupRegistry.buildGroups(plc.getCpuModule().getModelDef(),
                AdcModuleDefine.GSModelDef.class, AdcGsDriveModule.class, true).get(1).getValue().iterator().next();
        assertTrue(((DragDropTransferHandler) grid.getTransferHandler()).canImport(grid, gs1.createTransferable()));
        AdcGsDriveModule first = AdcModuleDefine.createGsDrive(1, 0, 3);
        AdcGsDriveModule second = AdcModuleDefine.createGsDrive(4, 0, 1);
        assertTrue(UndoHistory.performAndPost(grid.createEdit(plc, first)));
        assertTrue(UndoHistory.performAndPost(grid.createEdit(plc, second)));
        assertEquals(java.util.Arrays.asList(first, second), plc.getEdrives());

        GsDrivePanel settings = new GsDrivePanel(first);
        ((javax.swing.JTextField) ((javax.swing.JPanel) settings.getComponent(0)).getComponent(5)).setText("7");
        assertTrue(settings.saveSettings());
        assertEquals(7, first.getModelType());
        UndoHistory.undoWithDialog();
        assertEquals(0, first.getModelType());

        assertTrue(UndoHistory.performAndPost(grid.createNumberEdit(plc, 3)));
        assertEquals(java.util.Arrays.asList(second), plc.getEdrives());
        grid.destroy();
    }

    @Test
    void remoteAmcGroupAndGsDrivesAreSavedWithTheProjectsPlc(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) {
        AdcProject project = new AdcProject();
        project.setTempProjDirName(dir.toString());
        project.setVersionId(AppVersion.PROJECT_VERSION);
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        amc.setNodeNumber(2);
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(plc, amc)));
        amc.setModuleName("Press");
        amc.getAxisSetup(1).setAxisName("Ram");
        amc.getAxisSetup(1).setAxisUsesAtRest(1);
        // The AMC dialog refuses an axis name another module's axis has.
        assertTrue(ProjectManager.getInstance().isNameInUse("Ram"));
        plc.addEdrive(AdcModuleDefine.createGsDrive(1, 0, 3));
        plc.addEdrive(AdcModuleDefine.createGsDrive(5, 2, 4));

        // Saved and read as the project's save and open write and read program.cfg.
        assertEquals(0, new PlcController().saveProgramConfig(project));
        AdcPlc read = new PlcController().loadProgram(project, AppVersion.current());
        assertEquals(java.util.Arrays.asList(2), read.getRemoteBaseGroupNumbers());
        AdcAmcModule readAmc = read.getAmcModule("Press");
        assertEquals(2, readAmc.getNodeNumber());
        assertEquals("Ram", readAmc.getAxisSetup(1).getAxisName());
        assertEquals(1, readAmc.getAxisSetup(1).getAxisUsesAtRest());
        assertEquals(4, readAmc.getAxesSetup().size());
        assertEquals(java.util.Arrays.asList(3, 4), read.getEdrives().stream()
                .map(AdcGsDriveModule::getNodeNumber).collect(java.util.stream.Collectors.toList()));
        assertEquals(java.util.Arrays.asList(1, 5), read.getEdrives().stream()
                .map(AdcGsDriveModule::getDriveType).collect(java.util.stream.Collectors.toList()));
        assertEquals(2, read.getEdrive(4).getModelType());
    }

    @Test
    void aRemoteSlaveDroppedOnTheOverviewHeadsAGroupThatIsSavedAndCompiles(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) {
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550));
        project.setTempProjDirName(dir.toString());
        project.setTempXferDirName(dir.toString());
        project.setVersionId(AppVersion.PROJECT_VERSION);
        project.open();
        ProjectManager.activate(project);
        AdcPlc plc = project.getPlcConfig();
        PlcManager.setPlc(plc);
        // As the overview's drop tile takes a P2-RS: its model builds the base, the CPU takes it,
        // and the group and the slave are added by the program's edits.
        AdcRemoteSlaveModule slave = (AdcRemoteSlaveModule) AdcModuleDefine.P2ModelDef.P2_RS.createModelObject();
        AdcBaseChassis base = ((AdcModuleDefine.StackableModelDef) slave.getModelDef()).createBase();
        assertTrue(plc.getCpuModule().supportsModel(base.getClass()));
        assertTrue(UndoHistory.performAndPost(new BaseGroupAddEdit(plc, 3)));
        AdcBaseGroup group = plc.getBaseGroup(3);
        group.setBaseChassis(1, base); // what ChassisAddEdit does behind its progress dialog
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, base, 0, slave)));
        slave.setAutoVerifyOption(1);

        assertEquals(0, new PlcController().saveProgramConfig(project));
        AdcPlc read = new PlcController().loadProgram(project, AppVersion.current());
        assertEquals(java.util.Arrays.asList(3), read.getRemoteBaseGroupNumbers());
        assertTrue(read.getBaseGroup(3).getHubModule() instanceof AdcModule_P2_RS);
        assertEquals(1, read.getBaseGroup(3).getHeadModule().getAutoVerifyOption());
        assertEquals(java.util.List.of(), new ProjectCompileRunner().compileProject(project, 0, true).getProblems());
    }

    /** A remote slave's hot swap option set in its editor is given to each module of its group. */
    @Test
    void aRemoteSlavesHotSwapOptionGoesToEachModuleOfItsGroup() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        AdcRemoteSlaveModule slave = (AdcRemoteSlaveModule) AdcModuleDefine.P2ModelDef.P2_RS.createModelObject();
        AdcBaseChassis base = ((AdcModuleDefine.StackableModelDef) slave.getModelDef()).createBase();
        assertTrue(UndoHistory.performAndPost(new BaseGroupAddEdit(plc, 2)));
        AdcBaseGroup group = plc.getBaseGroup(2);
        group.setBaseChassis(1, base);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, base, 0, slave)));
        AdcModule input = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class);
        AdcModule output = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_04DA.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, base, 1, input, null, null)));
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, base, 2, output, null, null)));
        output.setAutoVerifyOption(1);

        HotSwapOptionPanel panel = new HotSwapOptionPanel(slave);
        ((javax.swing.JRadioButton) panel.getComponent(1)).setSelected(true);
        HashMap<Object, HashMap<String, Object>> changes = new HashMap<>();
        panel.applyConfig(null, changes);
        assertEquals(List.of(1, 1), List.of(changes.get(input).get("AutoVerifyOption"), changes.get(output).get("AutoVerifyOption")));
    }

    /**
     * New Configuration takes the base groups out by their numbers and puts them back on undo: the
     * Protos X groups, numbered on their own (2 beside remote group 2, and 5), stay where they are,
     * and the CPU put back is announced, so that the catalogue follows it again.
     */
    @Test
    void newConfigurationsGroupsTakenOutAndPutBackLeaveTheProtosXGroups() throws Exception {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        AdcRemoteSlaveModule slave = (AdcRemoteSlaveModule) AdcModuleDefine.P2ModelDef.P2_RS.createModelObject();
        AdcBaseChassis base = ((AdcModuleDefine.StackableModelDef) slave.getModelDef()).createBase();
        assertTrue(UndoHistory.performAndPost(new BaseGroupAddEdit(plc, 2)));
        plc.getBaseGroup(2).setBaseChassis(1, base);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, plc.getBaseGroup(2), base, 0, slave)));
        BaseGroupPanel panel = new BaseGroupPanel();
        panel.setModel(plc, plc.getPxSystem());
        for (int number : new int[] { 2, 5 }) {
            PxCouplerModule coupler = (PxCouplerModule) AdcModuleDefine.createModelObject(PxCouplerModule.class);
            assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(panel.createGroup(number, coupler))));
        }
        List<AdcModule> announced = new java.util.ArrayList<>();
        ViewListener listener = event -> {
            if (event.getState() == ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED) {
                announced.add(((ProjectEvents.ModuleEvent) event).getModule());
            }
        };
        EventBus.addListener(ProjectEvents.ModuleEvent.class, listener);
        try {
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
            java.util.Deque<RemoveGroupEdit> removals = new java.util.ArrayDeque<>();
            plc.getBaseGroups().forEach(group -> removals.add(new RemoveGroupEdit(plc, group.getGroupNumber())));
            UndoHistory.beginGroup();
            removals.descendingIterator().forEachRemaining(UndoHistory::performAndPost);
            UndoHistory.endGroup();
            assertNull(plc.getLocalBaseGroup());
            assertEquals(List.of(), plc.getRemoteBaseGroupNumbers());
            UndoHistory.undoWithDialog();
            assertEquals(List.of(2), plc.getRemoteBaseGroupNumbers());
            assertEquals(List.of(2, 5), plc.getPxSystem().stream().map(AdcBaseGroup::getGroupNumber).collect(java.util.stream.Collectors.toList()));
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(plc.getCpuModule()), announced);
        } finally {
            EventBus.removeListener(ProjectEvents.ModuleEvent.class, listener);
        }
    }

    /**
     * A PX-AI added to Protos X group 2 gets a PX-970 in front of it, as the slot view's repair of
     * the stack posts it: the PX-AI's tags follow it to slot 2, system id, I/O address and module
     * references alike, and undo of the insert takes them out again.
     */
    @Test
    void protosXAdapterAddedInFrontOfAModuleMovesTheModulesTags() {
        AdcProject project = new AdcProject();
        AdcBaseGroup group = addProtosXGroup(project);
        PxChassis chassis = (PxChassis) group.getChassis(0);
        PxAnalogInputModule input = (PxAnalogInputModule) AdcModuleDefine.createModelObject(PxAnalogInputModule.class);
        UndoHistory.beginGroup();
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, input, 1, null, new HashMap<>())));
        StackableChassis.ModuleChange change = new StackableChassis.ModuleChange();
        chassis.adjustModules(group, 1, new ResourceUsageKeeper.ResourceCapacity(), change);
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, change.getModule(), change.getModuleIndex(), new HashMap<>())));
        UndoHistory.endGroup();
        assertSame(input, chassis.getAdminModule(2));
        TagNameDictionary tags = project.getTagnameDictionary();
        List<AdcTag> moved = input.getTags(tags);
        assertFalse(moved.isEmpty());
        for (int i = 0; i < moved.size(); i++) {
            AdcTag tag = moved.get(i);
            assertEquals("2.1.2." + (i + 1), tag.getSystemId());
            assertEquals(tag.getSystemId(), tag.getIOAddress());
            assertSame(tag, tags.findTagByIoAddress(tag.getIOAddress()));
            assertNull(tags.findTagByIoAddress("2.1.1." + (i + 1)));
        }
        UndoHistory.undoWithDialog();
        assertEquals(2, chassis.getNumModules());
        assertNull(tags.findTagBySysId("2.1.2.1"));
        assertNull(tags.findTagByIoAddress("2.1.1.1"));
    }

    /**
     * A deleted Protos X terminal's tags follow the rule of a base's module: the unused ones go, the
     * one a contact uses stays without its I/O address, and undo brings all back. A deleted coupler's
     * tags go with it.
     */
    @Test
    void protosXTerminalDeletedTakesItsTagsAlongAndUndoBringsThemBack() throws Exception {
        AdcProject project = new AdcProject();
        AdcBaseGroup group = addProtosXGroup(project);
        PxDiscreteComboModule combo = (PxDiscreteComboModule) AdcModuleDefine.createModelObject(PxDiscreteComboModule.class);
        PxDiscreteComboModule next = (PxDiscreteComboModule) AdcModuleDefine.createModelObject(PxDiscreteComboModule.class);
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, combo, 1, null, new HashMap<>())));
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, next, 2, null, new HashMap<>())));
        TagNameDictionary tags = project.getTagnameDictionary();
        List<AdcTag> deleted = combo.getTags(tags);
        AdcTag moved = next.getTags(tags).get(0);
        assertEquals(16, deleted.size());
        AdcTag used = deleted.get(0);
        AdcTask task = ProjectManager.newTask("Main");
        project.getTasks().add(task);
        AdcInst_NO contact = new AdcInst_NO();
        contact.init();
        contact.setOperand(new AdcDataOperand(used.getDataType(), used));
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        AdcRllLadderRung rung = new AdcRllLadderRung(0, program.getNumElementsPerRung());
        rung.setInstruction(contact, 0);
        assertTrue(program.insertRung(rung));

        // As the chassis view's Delete does it, in one undo group.
        UndoHistory.beginGroup();
        assertTrue(UndoHistory.performAndPost(new DeleteModuleEdit(group, 1, new HashMap<>())));
        UndoHistory.endGroup();
        assertEquals(List.of(used), project.getTags().stream().filter(deleted::contains).collect(Collectors.toList()));
        assertEquals("", used.getIOAddress());
        assertSame(moved, tags.findTagBySysId("2.1.1.1"));

        UndoHistory.undoWithDialog();
        assertSame(used, tags.findTagBySysId("2.1.1.1"));
        assertEquals("2.1.1.1", used.getIOAddress());
        assertSame(moved, tags.findTagBySysId("2.1.2.1"));
        assertEquals(deleted, combo.getTags(tags));

        // The coupler's Delete takes every module of the group, the coupler's own tags too.
        StackableChassis chassis = (StackableChassis) group.getChassis(0);
        List<AdcTag> couplerTags = ((PxCouplerModule) chassis.getAdminModule(0)).getTags(tags);
        for (int slot = chassis.getNumModules() - 1; slot >= 0; slot--) {
            assertTrue(UndoHistory.performAndPost(new DeleteModuleEdit(group, slot, new HashMap<>())));
        }
        assertFalse(project.getTags().stream().anyMatch(couplerTags::contains));
        assertTrue(project.getTags().contains(used));
    }

    /**
     * Organize puts the discrete terminal of Protos X group 2 in front of the analog one; the
     * accepted change moves each terminal's tags to its new slot, as the system panel's edit does.
     */
    @Test
    void protosXOrganizeMovesTheTerminalsTagsWithThem() {
        AdcProject project = new AdcProject();
        AdcBaseGroup group = addProtosXGroup(project);
        PxAnalogInputModule input = (PxAnalogInputModule) AdcModuleDefine.createModelObject(PxAnalogInputModule.class);
        PxDiscreteComboModule combo = (PxDiscreteComboModule) AdcModuleDefine.createModelObject(PxDiscreteComboModule.class);
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, input, 1, null, new HashMap<>())));
        assertTrue(UndoHistory.performAndPost(new AddModuleEdit(group, combo, 2, null, new HashMap<>())));
        TagNameDictionary tags = project.getTagnameDictionary();
        AdcTag discrete = combo.getTags(tags).get(0);
        AdcTag analog = input.getTags(tags).get(0);
        PxSystem system = project.getPlcConfig().getPxSystem();
        AdcBaseGroup organized = system.organize(true).getGroup(2);
        new ControllerSystemPanel().new TagRemapper(system, List.of(group)).applyLocations(organized.getModuleLocations());
        assertEquals("2.1.1.1", discrete.getIOAddress());
        assertSame(discrete, tags.findTagBySysId("2.1.1.1"));
        assertEquals("2.1.3.1", analog.getIOAddress());
    }

    @Test
    void dataViewModuleTableShowsThePointsOfEachModuleAndSetsTheirFlags() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcBaseChassis base = group.getChassis(0);
        assertTrue(addModule(plc, 1, (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class)));
        assertTrue(addModule(plc, 2, (AdcModule_P3_08TD1S) AdcModuleDefine.createModelObject(AdcModule_P3_08TD1S.class)));

        ModuleTable table = new ModuleTable(new ChassisTableModel(base));
        assertEquals(3, table.getColumnCount());
        assertTrue(table.getValueAt(0, 1) instanceof AnalogModuleCell);
        DiscreteModuleCell discrete = (DiscreteModuleCell) table.getValueAt(0, 2);
        assertEquals(16, table.getRowTags(0).size());
        javax.swing.JTable points = (javax.swing.JTable) discrete.getComponent(0);
        assertEquals("0.1.2.3", points.getValueAt(2, 1));

        points.setRowSelectionInterval(1, 2);
        table.changeSelection(0, 2, false, false);
        table.setSelectedRowFlag(true);
        assertEquals(java.util.Arrays.asList(false, true, true, false), java.util.Arrays.asList(points.getValueAt(0, 0),
                points.getValueAt(1, 0), points.getValueAt(2, 0), points.getValueAt(3, 0)));
        table.clearSelections();
        assertEquals(0, points.getSelectedRowCount());
        table.setAllFlags(true);
        assertEquals(Boolean.TRUE, ((javax.swing.JTable) ((ModuleCell) table.getValueAt(0, 1)).getComponent(0)).getValueAt(7, 0));
        table.setAllFlags(false);
        // Forcing every point off forces each discrete point, held off.
        table.setAllFlagsAlt(false);
        assertEquals(Boolean.TRUE, points.getValueAt(1, 0));
    }

    /** The module table reloaded after a module was deleted holds the tags of the modules left only. */
    @Test
    void moduleTableReloadedAfterADeleteDropsTheDeletedModulesCell() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcBaseChassis base = group.getChassis(0);
        assertTrue(addModule(plc, 1, (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class)));
        assertTrue(addModule(plc, 2, (AdcModule_P3_08TD1S) AdcModuleDefine.createModelObject(AdcModule_P3_08TD1S.class)));
        ChassisTableModel model = new ChassisTableModel(base);

        assertTrue(UndoHistory.performAndPost(new ModuleDeleteEdit(plc, group, base, 2)));
        model.loadChassis(base);
        assertEquals(new ChassisTableModel(base).getTags().size(), model.getTags().size());
    }

    /** A module table the data view dropped no longer reloads its chassis on a wiring label change. */
    @Test
    void moduleTableCleanedUpNoLongerReloadsOnAWiringLabelChange() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseChassis base = plc.getLocalBaseGroup().getChassis(0);
        assertTrue(addModule(plc, 1, (AdcModule_P3_08TD1S) AdcModuleDefine.createModelObject(AdcModule_P3_08TD1S.class)));
        ModuleTable table = new ModuleTable(new ChassisTableModel(base));
        AdcTag point = (AdcTag) table.getRowTags(0).get(0);

        table.cleanUp();
        point.setWiringLabel("Pump");
        assertEquals(0, table.getRowTags(0).size());
    }

    @Test
    void protosXGroupTakesModulesOnlyWithinTheCpuLimit() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        AdcModule_P2_550 cpu = (AdcModule_P2_550) plc.getCpuModule();
        PxSystem system = new PxSystem();
        PxGroup group = new PxGroup(1);
        PxChassis chassis = (PxChassis) AdcModuleDefine.PxModelDef.PX_BASE.createBase();
        group.setBaseChassis(1, chassis);
        system.add(group);
        chassis.addModule(new PxCouplerModule());

        BaseGroupPanel panel = new BaseGroupPanel();
        panel.setModel(plc, system);
        panel.init();
        assertTrue(panel.trySelect(group, 2));
        assertEquals(0, panel.getSelectedIndex());
        assertFalse(panel.trySelect(group, cpu.getMaxNumPxModules()));
        panel.destroy();
    }

    @Test
    void aConfigurationCopiedForConversionChangesItsProtosXGroupsWithoutTheSources() {
        AdcProject project = new AdcProject();
        AdcBaseGroup group = addProtosXGroup(project);
        List<AdcModule> modules = group.getChassis(0).getModules();
        AdcPlc converted = new AdcPlc(project.getPlcConfig(), false, true);
        converted.getPxSystem().first().getChassis(0).deleteModule(0);
        assertEquals(modules, group.getChassis(0).getModules());
    }

    @Test
    void baseConvertedToAnotherFamilyKeepsTheModulesItHasAndDropsTheOthers() {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcPlc plc = p3PlcWithAnalogInput(project);
        AdcBaseChassis base = plc.getLocalBaseGroup().getChassis(0);
        ModuleTableEditor.ModuleTableModel rows = new ModuleTableEditor.ModuleTableModel(0, base,
                AdcModuleDefine.P3ModelDef.P3_550.getPlcFamilyClass(), new TagReferences.TagReferenceFinder(project, false), null);

        ModuleTableEditor.ModuleTableModel.ModuleRowValue before = rows.changeFamily(
                AdcModuleDefine.P2ModelDef.P2_550.getPlcFamilyClass(), true);
        assertSame(AdcModuleDefine.P2ModelDef.P2_550, rows.getValueAt(0, 2));
        assertNull(rows.getValueAt(1, 2));
        assertTrue(rows.hasChanges());
        assertEquals(java.util.Collections.emptyList(),
                rows.getModuleLocations().get(java.util.Collections.singletonList(new AdcModuleKey.Location(0, 1, 1))));

        AdcPlc converted = p3PlcWithAnalogInput(project);
        rows.applyTo(converted);
        assertTrue(converted.getLocalBaseGroup().getChassis(0).getAdminModule(0) instanceof AdcModule_P2_550);
        // The P2 CPU takes the base of its own platform.
        assertSame(AdcModuleDefine.P2ModelDef.P2_BASE, converted.getLocalBaseGroup().getChassis(0).getModelDef());
        assertNull(converted.getLocalBaseGroup().getChassis(0).getAdminModule(1));
        before.revert();
        assertFalse(rows.hasChanges());
    }

    /**
     * The converted CPU's status-bit tags, added by the conversion's tag edits, keep the I/O system
     * id by which their module's status items name them (ST-0.0.0.1, not a number handed out)
     * through undo and redo.
     */
    @Test
    void statusBitTagsAddedByTheirEditsKeepTheirIoSystemIdThroughUndoAndRedo() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        List<AdcTag> tags = plc.getLocalBaseGroup().getChassis(0).createTags(0, 0, plc.getCpuModule(), true, null);
        UndoHistory.beginGroup();
        tags.forEach(tag -> assertTrue(UndoHistory.performAndPost(new AddTagEdit(tag, null))));
        UndoHistory.endGroup();
        TagNameDictionary dictionary = project.getTagnameDictionary();
        String sysId = plc.getCpuModule().getStatusItems().get(0).getRefName();
        assertEquals("ST-0.0.0.1", sysId);
        assertSame(tags.get(0), dictionary.findTagBySysId(sysId));
        UndoHistory.undoWithDialog();
        assertNull(dictionary.findTagBySysId(sysId));
        UndoHistory.redoWithDialog();
        assertSame(tags.get(0), dictionary.findTagBySysId(sysId));
    }

    /**
     * A CPU converted to another family keeps its status-bit tags: the reference finder pairs the
     * old CPU's status items with the new one's, so that the conversion makes none of them again (a
     * second conversion made ST-0.0.0.1 twice, and its undo failed).
     */
    @Test
    void aConvertedCpusStatusBitTagsArePairedWithTheNewCpus() {
        AdcProject project = new AdcProject();
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        AdcBaseChassis base = plc.getLocalBaseGroup().getChassis(0);
        base.createTags(0, 0, plc.getCpuModule(), true, null).forEach(tag -> project.getTagnameDictionary().addTag(tag));
        TagReferences.TagReferenceFinder finder = new TagReferences.TagReferenceFinder(project, false);
        ModuleTableEditor.ModuleTableModel rows = new ModuleTableEditor.ModuleTableModel(0, base,
                AdcModuleDefine.P3ModelDef.P3_550.getPlcFamilyClass(), finder, null);
        rows.changeFamily(AdcModuleDefine.P2ModelDef.P2_550.getPlcFamilyClass(), true);
        rows.applyTo(p3PlcWithAnalogInput(project));
        assertTrue(finder.getIoAddressStrings(List.of(plc.getCpuModule())).contains("ST-0.0.0.1"));
    }

    @Test
    void ioOverviewListsEachModuleWithItsDescription() {
        p3PlcWithAnalogInput(new AdcProject());
        GeneralTab tab = new GeneralTab();
        tab.createRefreshTask().run();
        javax.swing.JTable table = (javax.swing.JTable) tab.getViewport().getView();
        assertEquals("P3-08AD", table.getValueAt(1, 0));
        assertEquals("P3-08AD module", table.getValueAt(1, 1));
        assertEquals("SNTP module", table.getValueAt(2, 1));
    }

    private static AdcPlc p3PlcWithAnalogInput(AdcProject project) {
        AdcPlc plc = openPlc(project, AdcModuleDefine.P3ModelDef.P3_550);
        plc.getLocalBaseGroup().getChassis(0).addModule(1, (AdcModule_P3_08AD) AdcModuleDefine.createModelObject(AdcModule_P3_08AD.class));
        return plc;
    }

    /** The project made the open one, with the PLC New Project makes for the CPU (no base without one). */
    private static AdcPlc openPlc(AdcProject project, AdcModuleDefine.PlcModelDef cpu) {
        ProjectManager.activate(project);
        AdcPlc plc = cpu != null ? NewProjectAction.newProject(new NewProjectAction.CpuChoice(cpu)).getPlcConfig() : new AdcPlc();
        project.setPlcConfig(plc);
        PlcManager.setPlc(plc);
        return plc;
    }

    /** A P2-550 project's Protos X group 2 with its coupler, added as the Protos X tab's drop adds it. */
    private static AdcBaseGroup addProtosXGroup(AdcProject project) {
        AdcPlc plc = openPlc(project, AdcModuleDefine.P2ModelDef.P2_550);
        BaseGroupPanel panel = new BaseGroupPanel();
        panel.setModel(plc, plc.getPxSystem());
        AdcBaseGroup group = panel.createGroup(2, (PxCouplerModule) AdcModuleDefine.createModelObject(PxCouplerModule.class));
        assertTrue(UndoHistory.performAndPost(panel.new AddGroupEdit(group)));
        return group;
    }

    /** Adds the module at the slot of the local base through the program's own edit. */
    private static boolean addModule(AdcPlc plc, int slot, AdcModule module) {
        AdcBaseGroup group = plc.getLocalBaseGroup();
        return UndoHistory.performAndPost(new ModuleAddEdit(plc, group, group.getChassis(0), slot, module, null, null));
    }

    private static ModuleTestView tabView(HsModulePanel panel, int tab) {
        return (ModuleTestView) ((javax.swing.JScrollPane) panel.tabs.getComponentAt(tab)).getViewport().getView();
    }

    private static byte[] serialize(Object object) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }
}
