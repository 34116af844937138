/*
 * The project session through the program's own classes: a new project has no file of its own
 * until Save As gives it one, and is then in this version's format, and none in a folder that
 * cannot take it; Close asks nothing for an
 * unchanged project; the actions that follow the project are off once it closes; the calls of a
 * renamed subtask follow its new name; an edit shows the project unsaved until it is saved, and
 * its rung Not Saved until then and when opened again, and Not Transferred until a transfer; the data view goes into the project file and comes back
 * with its tabs and rows; another project's tag database is read from its file; a second CPU and a
 * CPU edit without write access are refused; New Configuration drops the unused tags of the old
 * modules, its CPU goes into its empty base, the project is checked and undo takes it out, and a group over its module counts is shown and
 * refused; Help Index without help topics gives its message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcModule_P3_08RTD;
import com.renlalio.common.model.plc.AdcModule_P3_ESCM;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class ProjectSessionTest {

    /** A project made as NewProjectAction.createProject makes one, without the CPU dialog. */
    private static AdcProject newProject() {
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550));
        project.setTags(new Vector<>());
        return project;
    }

    @Test
    @Timeout(30)
    void newProjectSavedAsGetsItsFileAndThisVersionsFormat(@TempDir Path dir) throws Exception {
        AdcProject project = newProject();
        assertFalse(project.isSavable());
        assertTrue(project.getPathName().endsWith("No Name"));

        // Save As: the chosen path, the write, then what follows a successful save.
        String path = dir.resolve("Line1.adpro").toString();
        project.setPathName(path);
        assertTrue(project.open());
        assertEquals(0, new ProjectArchiveManager().exportProject(project));
        SaveProjectAsAction.getInstance().afterSave(null, project, null, true);

        assertTrue(new File(path).isFile());
        assertTrue(project.isSavable());
        assertEquals(AppVersion.PROJECT_VERSION, project.getVersionId());
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void saveAsIntoAFolderThatCannotTakeTheFileDoesNotOpenTheProjectThere(@TempDir Path dir) throws Exception {
        AdcProject project = newProject();
        Path saved = Files.createFile(dir.resolve("Line1.adpro"));
        // The chooser's name field held the old path and a new name was typed after it: Save As
        // then goes back to the old path (CANNOT_SAVE) instead of renaming the project.
        project.setPathName(saved.resolve("Line2.adpro").toString());
        assertFalse(project.open());
        project.setPathName(dir.resolve("Line2.adpro").toString());
        assertTrue(project.open());
    }

    @Test
    @Timeout(30)
    void closeOfAnUnchangedProjectAsksNothingAndEndsTheSession() throws Exception {
        AdcProject project = newProject();
        ProjectManager.activate(project);
        // A changed project would ask first (a dialog, not shown in a test without a display).
        assertFalse(AppContext.isDirty(project));
        CloseProjectAction.getInstance().confirmAndClose(new ActionEvent(this, 0, null));
        assertNull(ProjectManager.getProject());
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void anEditShowsTheProjectUnsavedUntilItIsSaved() {
        AdcProject project = newProject();
        ProjectManager.activate(project);
        List<Object> heard = new java.util.ArrayList<>();
        java.beans.PropertyChangeListener listener = e -> {
            if (e.getPropertyName().equals("Modified"))
                heard.add(e.getNewValue());
        };
        PlcManager.addListener(listener);
        try {
            assertTrue(UndoHistory.performActions(() -> { }, () -> { }));
            assertTrue(AppContext.isDirty(project));
            ProjectManager.markSaved();
            assertFalse(AppContext.isDirty(project));
            assertEquals(List.of(true, false), heard);
        } finally {
            PlcManager.removeListener(listener);
            UndoHistory.discardAll();
            ProjectManager.resetState();
        }
    }

    @Test
    void anEditedRungIsNotSavedUntilTheSaveAndOpensAgainUnmarked(@TempDir Path dir) throws Exception {
        AdcProject project = newProject();
        ProjectManager.activate(project);
        try {
            AdcRllLadderRung rung = insertedRung(project);
            assertTrue(rung.isModified());
            String path = dir.resolve("Line1.adpro").toString();
            project.setPathName(path);
            assertTrue(project.open());
            assertEquals(0, new ProjectArchiveManager().exportProject(project));
            ProjectManager.markSaved();
            assertFalse(rung.isModified());
            // The task file keeps no Not Saved mark for the rung to show when the project opens again.
            try (java.nio.file.FileSystem archive = java.nio.file.FileSystems.newFileSystem(Path.of(path), (ClassLoader) null)) {
                String taskFile = Files.readString(archive.getPath("task", project.getTasks().get(0).getTaskName() + ".rll"));
                assertTrue(taskFile.contains("<rungs>") && !taskFile.contains("<modified>"), taskFile);
            }
        } finally {
            UndoHistory.discardAll();
            ProjectManager.resetState();
        }
    }

    @Test
    void anEditedRungIsNotTransferredUntilTheTransferEnds(@TempDir Path dir) {
        AdcProject project = newProject();
        ProjectManager.activate(project);
        try {
            AdcRllLadderRung rung = insertedRung(project);
            rung.setTransferred(true); // as an edit online leaves it: Not Transferred
            // what File > Transfer To PLC calls once the PLC has the project: its accounts file
            // written, the project's accounts handed to the PLC manager, the transferred marks reset
            assertEquals(0, new UserAccountXml().saveAccounts(project, dir.resolve("program.act").toString(), false));
            PlcManager.setUserAccounts(project.getUserAccountList());
            ProjectEdit.resetAllTransferredStatus();
            assertFalse(rung.isTransferred());
            // The edit undone is Out of Date and redone Up to Date again: its project is the PLC's.
            UndoHistory.undoWithDialog();
            assertNotEquals(PlcManager.getCurrentMagicNum(), project.getMagicNum());
            UndoHistory.redoWithDialog();
            assertEquals(PlcManager.getCurrentMagicNum(), project.getMagicNum());
        } finally {
            PlcManager.setUserAccounts(null);
            UndoHistory.discardAll();
            ProjectManager.resetState();
        }
    }

    /** A rung inserted by an undoable edit at the top of the project's first task, made current. */
    private static AdcRllLadderRung insertedRung(AdcProject project) {
        ProjectManager.setCurrentTask(project.getTasks().get(0));
        AdcRllLadderProgram program = (AdcRllLadderProgram) project.getTasks().get(0).getProgram();
        AdcRllLadderRung rung = new AdcRllLadderRung(0, program.getNumElementsPerRung());
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, new Vector<>(List.of(rung)))));
        return rung;
    }

    @Test
    @Timeout(30)
    void actionsThatFollowTheProjectAreOffOnceItCloses() throws Exception {
        ActionBase action = SaveProjectAsAction.getInstance();
        AdcProject project = newProject();
        action.viewChanged(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.OPENED));
        assertTrue(action.isEnabled());
        action.viewChanged(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED));
        assertFalse(action.isEnabled());
        // The File, Tool and Help menus' items that act on the open project follow its opening and
        // closing as the program posts them (Compile Project and Test Data acted on no project).
        List<ActionBase> items = List.of(CompileProjectAction.getInstance(), ExportProjectAction.getInstance(),
                CompareProjectsAction.getInstance(), TestDataAction.getInstance());
        ProjectManager.activate(project);
        try {
            for (ProjectEvents.DocumentEvent2.DocumentAction state : List.of(ProjectEvents.DocumentEvent2.DocumentAction.OPENED,
                    ProjectEvents.DocumentEvent2.DocumentAction.CLOSED)) {
                EventBus.post(new ProjectEvents.DocumentEvent2(project, state));
                SwingUtilities.invokeAndWait(() -> { });
                for (ActionBase item : items) {
                    assertEquals(state == ProjectEvents.DocumentEvent2.DocumentAction.OPENED, item.isEnabled(), item.getClass().getSimpleName());
                }
            }
        } finally {
            ProjectManager.resetState();
        }
    }

    @Test
    void callsOfARenamedSubtaskFollowItsNewName() throws Exception {
        AdcProject project = newProject();
        ProjectManager.activate(project);
        try {
            AdcTask main = project.getTasks().get(0);
            AdcRllLadderProgram program = (AdcRllLadderProgram) main.getProgram();
            AdcInst_CALL call = new AdcInst_CALL();
            call.setSubtaskName("Fill");
            AdcInst_CALL other = new AdcInst_CALL();
            other.setSubtaskName("Drain");
            AdcRllLadderRung rung = new AdcRllLadderRung(0, program.getNumElementsPerRung());
            rung.setInstruction(call, program.getNumElementsPerRung() - 1);
            program.addRung(rung);
            AdcRllLadderRung rung2 = new AdcRllLadderRung(1, program.getNumElementsPerRung());
            rung2.setInstruction(other, program.getNumElementsPerRung() - 1);
            program.addRung(rung2);

            Map<AdcTask, List<AdcInst_CALL>> callers = SafeRunner.findCallers("Fill");
            assertEquals(List.of(call), callers.get(main));
            SafeRunner.renameCalls("FillTank", callers);
            assertEquals("FillTank", call.getSubtaskName());
            assertEquals("Drain", other.getSubtaskName());
            assertTrue(SafeRunner.findCallers("Fill").isEmpty());
        } finally {
            ProjectManager.resetState();
        }
    }

    @Test
    void dataViewIsWrittenAndReadBackWithItsTabsAndRows(@TempDir Path dir) {
        // A row not yet given a tag (the tag lookup belongs to the tag database).
        DataViewRow row = new DataViewRow();
        Vector<DataViewRow> rows = new Vector<>();
        rows.add(row);
        DataViewDataList list = new DataViewDataList();
        list.addData("Motors", rows);
        list.addData("Empty", new Vector<>());
        String path = dir.resolve("program.adv").toString();

        DataViewFileIo io = new DataViewFileIo();
        assertEquals(0, io.write(list, path));
        DataViewDataList read = io.read(path);
        assertEquals(list.getNameList(), read.getNameList());
        assertEquals(1, read.getDataList().get(0).size());
        assertEquals(0, read.getDataList().get(1).size());
        // No data view, nothing written.
        assertEquals(0, io.write(null, dir.resolve("none.adv").toString()));
        assertFalse(new File(dir.toFile(), "none.adv").exists());
        assertSame(null, io.read(dir.resolve("none.adv").toString()));
    }

    @Test
    @Timeout(60)
    void anotherProjectsTagDatabaseIsReadFromItsFileLeavingTheOpenProjectAlone(@TempDir Path dir) throws Exception {
        AdcProject remote = newProject();
        // A tag is made against the dictionary of its project, as the program's tag edits make it.
        AdcSystem.setTagnameDictionary(remote.getTagnameDictionary());
        remote.getTags().add(new AdcTag("Valve", 14, null, 0, Boolean.FALSE, 0));
        AdcSystem.setTagnameDictionary(null);
        String path = dir.resolve("Remote.adpro").toString();
        remote.setPathName(path);
        assertEquals(0, new ProjectArchiveManager().exportProject(remote));

        AdcProject open = newProject();
        ProjectManager.activate(open);
        try {
            TagNameDictionary remoteTags = ProjectManager.loadTagDatabase(path);
            assertTrue(remoteTags.containsTagName("Valve"));
            assertSame(open, ProjectManager.getProject());
            assertFalse(open.getTagnameDictionary().containsTagName("Valve"));

            // A file that is no project gives no database (the dialog then says so).
            Path text = Files.write(dir.resolve("notes.adpro"), "no project".getBytes());
            assertNull(ProjectManager.loadTagDatabase(text.toString()));
        } finally {
            ProjectManager.resetState();
        }
    }

    @Test
    void aSecondCpuAndACpuEditWithoutWriteAccessAreRefused() {
        AdcProject project = newProject();
        assertTrue(ProjectManager.canAddCpu(project));
        AdcBaseChassis base = project.getPlcConfig().getLocalBaseGroup().getChassis(0);
        base.addModule(1, new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550).createCpuModule());
        assertFalse(ProjectManager.canAddCpu(project));

        // No one logged in: the full access of a new account; an account that may only read
        // (upload and monitor) may not edit the CPU.
        assertTrue(ProjectManager.canEditCpu(ProjectManager.currentAccess()));
        AdcUserAccount reader = new AdcUserAccount();
        reader.setAccessMode(1);
        ProjectManager.setActiveAccount(reader);
        try {
            assertFalse(ProjectManager.canEditCpu(ProjectManager.currentAccess()));
        } finally {
            ProjectManager.setActiveAccount(null);
        }
    }

    @Test
    void newConfigurationsCpuGoesIntoItsEmptyBaseAndUndoTakesItOut() {
        AdcProject project = newProject();
        ProjectManager.activate(project);
        AdcPlc plc = project.getPlcConfig();
        PlcManager.setPlc(plc);
        // The tags of the old configuration's modules that nothing uses go, as the reference check
        // of New Configuration registers and applies them.
        AdcLocalBaseGroup oldGroup = (AdcLocalBaseGroup) plc.getLocalBaseGroup();
        AdcBaseChassis oldBase = oldGroup.getChassis(0);
        int tagCount = project.getTags().size();
        AdcModule rtd = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_08RTD.class);
        assertTrue(new ModuleAddEdit(plc, oldGroup, oldBase, 1, rtd, null, null).performEdit());
        assertTrue(project.getTags().size() > tagCount);
        TagReferences.TagReferenceFinder references = new TagReferences.TagReferenceFinder(project, false);
        references.registerModules(rtd, oldGroup.getModuleLocations().get(rtd), null, null);
        assertTrue(references.applyChanges());
        assertEquals(tagCount, project.getTags().size());
        // New Configuration's fresh local group: the chosen base, then the chosen CPU in slot 0.
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P3ModelDef.P3_550);
        AdcLocalBaseGroup group = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(group);
        AdcBaseChassis base = choice.createBase();
        group.setBaseChassis(1, base);
        AdcCpuModule cpu = choice.createCpuModule();

        ModuleAddEdit edit = new ModuleAddEdit(plc, group, base, 0, cpu, false);
        assertTrue(edit.performEdit());
        assertSame(cpu, plc.getCpuModule());
        assertTrue(AppContext.validateProject(project));
        // The CPU heads its group: its place has the CPU's key.
        assertTrue(new AdcModuleKey(group.getModuleLocations().get(cpu), true).isCpuModule());
        edit.undo();
        assertNull(plc.getCpuModule());

        // A group over its module counts: the check shows the first fault (a message, refused
        // without a display) and keeps no change.
        AdcLocalBaseGroup full = (AdcLocalBaseGroup) newProject().getPlcConfig().getLocalBaseGroup();
        plc.setLocalBaseGroup(full);
        AdcModule module = (AdcModule) AdcModuleDefine.createModelObject(AdcModule_P3_ESCM.class);
        for (int i = 0; i < 16; i++) {
            full.incModuleCount(module);
        }
        assertThrows(HeadlessException.class, () -> AppContext.validateProject(project));
    }

    @Test
    void helpIndexWithoutHelpTopicsGivesItsMessageAndNoEmptyWindow() {
        // The help folder of the working directory holds no topics; the message box (refused
        // without a display) comes before any help window would open.
        assertThrows(HeadlessException.class, () -> HelpIndexAction.getInstance().performAction(null));
    }
}
