/*
 * The project file: a project saved through the program's own writers (program.prj, program.tag)
 * opens again with the same tasks and tags, each with its initial value; a task's program file keeps each instruction in its
 * rung element, contacts on a bit of a word and on an array element among them, a constant
 * operand with its value; a damaged project file is refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileRoundTripTest {

    @Test
    void savedProjectOpensWithItsTasksAndTags(@TempDir Path dir) {
        int s16 = AdcTagDefine.TagDataType.S16.getTypeNumber();
        // Built and read with the undo history off, as the program loads a project, so no edit
        // of this test is left on the shared undo stack.
        UndoHistory.disable();
        try {
            saveAndOpen(dir, s16);
        } finally {
            UndoHistory.enable();
        }
    }

    private void saveAndOpen(Path dir, int s16) {
        AdcProject project = new AdcProject();
        project.setProjectName("Line1");
        project.setVersionId(AppVersion.PROJECT_VERSION);
        project.setTempProjDirName(dir.toString());
        project.getTasks().add(new AdcTask("Main", "task", "tester"));
        project.getTasks().add(new AdcTask("Filling", "task", "tester"));
        Vector<AdcTag> tags = new Vector<>();
        tags.add(new AdcTag("Motor1", s16));
        // A tag of each kind of initial value, as Add Tags and the tag import make them; BCD values
        // are shown in hex.
        String[][] initialValues = { {"US32", "4000000000"}, {"BCD16", "9876"}, {"BCD32", "12345678"}, {"F32", "3.25"}, {"US8", "200"}, {"STR", "hello"}, {"C", "true"} };
        for (String[] initial : initialValues) {
            tags.add(new AdcTag(initial[0] + "Tag", AdcTagDefine.TagDataType.valueOf(initial[0]).getTypeNumber(), initial[1], 10, Boolean.FALSE, 0));
        }
        tags.add(new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "-7", 0, Boolean.FALSE, 0, 3));
        // A module point's tag still named by its address, which a module move renames.
        AdcTag point = new AdcTag("0.1.1.1", s16);
        point.setIOPlaceholder(true);
        tags.add(point);
        project.setTags(tags);

        ProjectArchiveManager manager = new ProjectArchiveManager();
        assertEquals(0, manager.saveProjectToTemp(project));
        assertEquals(0, new ProjectDataFacade().writeTags(project));

        AdcProject opened = new ProgramFileIo().readProject(dir.resolve("program.prj").toString());
        assertEquals("Line1", opened.getProjectName());
        assertEquals(List.of("Main", "Filling"),
                opened.getTasks().stream().map(AdcTask::getTaskName).collect(Collectors.toList()));

        opened.setTempProjDirName(dir.toString());
        List<AdcAbstractTag> openedTags = new ProjectDataFacade().readTags(opened).getTags();
        assertEquals(tags.stream().map(AdcAbstractTag::getTagName).collect(Collectors.toList()),
                openedTags.stream().map(AdcAbstractTag::getTagName).collect(Collectors.toList()));
        assertEquals(s16, openedTags.get(0).getDataType());
        for (int i = 0; i < tags.size(); i++) {
            assertEquals(tags.get(i).getInitValue().getValue(), openedTags.get(i).getInitValue().getValue(), tags.get(i).getTagName());
        }
        assertEquals("9876", openedTags.get(2).getInitValue().toFormattedString());
        assertTrue(openedTags.get(tags.size() - 1).isIOPlaceholder());
    }

    @Test
    void theSramUpdatePeriodOfAProjectFileIsReadBack(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("program.prj");
        assertEquals(0, new ProgramFileIo().writeProject(new AdcProject(), file.toString()));
        String text = Files.readString(file);
        assertTrue(text.contains("<sramUpdateTimer>0</sramUpdateTimer>"));
        Files.writeString(file, text.replace("<sramUpdateTimer>0</sramUpdateTimer>", "<sramUpdateTimer>5</sramUpdateTimer>"));
        assertEquals(5, new ProgramFileIo().readProject(file.toString()).getSramUpdateTimer());
    }

    @Test
    void taskProgramKeepsItsInstructionsInTheirElements(@TempDir Path dir) throws Exception {
        // Instructions read back resolve their tags through the open project's dictionary.
        AdcSystem.setTagnameDictionary(new AdcProject().getTagnameDictionary());
        AdcTask task = new AdcTask("Main", "task", "tester");
        AdcRllLadderProgram program = AdcRllLadderProgram.createEmpty();
        task.setProgram(program);
        AdcRllLadderRung rung = new AdcRllLadderRung(0, program.getNumElementsPerRung());
        rung.setInstruction(new AdcInst_NO(), 4);
        rung.setInstruction(new AdcInst_OUT(), program.getNumElementsPerRung() - 1);
        program.insertRung(rung, 0);

        ProgramFileIo io = new ProgramFileIo();
        assertEquals(0, io.writeRllFile(new ProgramFileIo.RllFile(task, dir.toFile(), null)));
        AdcRllLadderProgram opened = io.readRllFile(dir.resolve("Main.rll").toFile()).getProgram();
        assertEquals(2, opened.sizeOfRungs());
        assertTrue(opened.getRung(1) instanceof AdcRllLadderRung);
        assertTrue(opened.getInstructionAt(0, 4) instanceof AdcInst_NO);
        assertTrue(opened.getInstructionAt(0, program.getNumElementsPerRung() - 1) instanceof AdcInst_OUT);
        assertNull(opened.getInstructionAt(0, 0));
        assertEquals(1, opened.getRung(1).getRungNumber());
    }

    @Test
    void constantOperandKeepsItsValue(@TempDir Path dir) throws Exception {
        AdcProject project = new AdcProject();
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcInst_MAP profile = new AdcInst_MAP();
        // A cycle typed as a number in the editor is a constant operand.
        profile.setMasterCycle(TagUtils.parseOperand("250", project.getTagnameDictionary(),
                new TagFilter(ItemKind.NUMBER_IN, true, true), false));
        // Use Structure ticked in its editor is kept too.
        profile.setUsingStructure(true);
        AdcInst_MAP read = (AdcInst_MAP) writtenAndRead(dir, lastColumn(), profile).getInstructionAt(0, lastColumn());
        assertTrue(read.isUsingStructure());
        AdcDataOperand opened = read.getMasterCycle();
        assertEquals("250", opened.getTagNameData());
        assertEquals(250, opened.getConstantData());

        // An older build saved no text: the operand's constant data gives the value to monitor.
        Path file = dir.resolve("Main.rll");
        String text = Files.readString(file);
        assertTrue(text.contains("<constText>250</constText>"));
        Files.writeString(file, text.replace("<constText>250</constText>", ""));
        opened = ((AdcInst_MAP) new ProgramFileIo().readRllFile(file.toFile()).getProgram()
                .getInstructionAt(0, lastColumn())).getMasterCycle();
        assertEquals("250", opened.getTagNameData());
        assertEquals(250, opened.getConstantData());
    }

    @Test
    void openedRungsOperandsAreBoundToTheProjectsTags(@TempDir Path dir) throws Exception {
        AdcProject project = new AdcProject();
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        Vector<AdcTag> tags = new Vector<>();
        tags.add(new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0));
        project.setTags(tags);
        AdcInst_NO contact = new AdcInst_NO();
        contact.setOperand(new AdcDataOperand(14, new AdcTag("Start")));
        // As ProjectLoader reads the task programs: with the project's dictionary installed.
        AdcRllLadderProgram opened = writtenAndRead(dir, 0, contact);
        AdcSystem.setTagnameDictionary(null);
        assertSame(tags.get(0), ((AdcInst_NO) opened.getInstructionAt(0, 0)).getOperand().getTag());
        // A tag on a rung of the opened project is in use (the Tag Database warns before deleting it).
        assertTrue(tags.get(0).isUsed());
    }

    @Test
    void contactOnATagDeletedBeforeTheSaveOpensWithItsName(@TempDir Path dir) throws Exception {
        AdcProject project = new AdcProject();
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcInst_NO contact = new AdcInst_NO();
        // The tag was deleted in the Tag Database after the answer Yes to "The tag is in use".
        contact.setOperand(new AdcDataOperand(14, new AdcTag("Gone", 14, null, 0, Boolean.FALSE, 0)));
        AdcRllLadderProgram opened = writtenAndRead(dir, 0, contact);
        // The rung draws the name and the compiler reports it undefined, as before the save.
        AdcAbstractTag tag = ((AdcInst_NO) opened.getInstructionAt(0, 0)).getOperand().getTag();
        assertEquals("Gone", tag.getTagName());
        assertNull(project.getTagnameDictionary().findTag("Gone"));
    }

    @Test
    void contactsOnABitOfAWordAndAnArrayElementOpenAgain(@TempDir Path dir) throws Exception {
        AdcProject project = new AdcProject();
        project.setBitOfWordEnabled(true);
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcTag speed = new AdcTag("Speed", 33, "0", 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(speed);
        TagRegistry.getInstance().addTag(new AdcTag("Flags", 15, null, 0, Boolean.FALSE, 0, 4));
        String[] names = { "Speed:3", "Flags(2)" };
        Object[] contacts = new Object[2 * names.length];
        for (int i = 0; i < names.length; i++) {
            AdcInst_NO contact = new AdcInst_NO();
            contact.setOperand(TagUtils.parseOperand(names[i], project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_IN), false));
            contacts[2 * i] = i;
            contacts[2 * i + 1] = contact;
        }
        AdcRllLadderProgram opened = writtenAndRead(dir, contacts);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((AdcInst_NO) opened.getInstructionAt(0, i)).getOperand().getTagName());
        }
        assertSame(speed, ((AdcInst_NO) opened.getInstructionAt(0, 0)).getOperand().getTag().getRootTag());
        ProjectManager.release(project);
    }

    @Test
    void forceFileEntriesAreTheOpenedProjectsTags(@TempDir Path dir) {
        AdcProject project = new AdcProject();
        project.setTempProjDirName(dir.toString());
        project.setForceData(new Vector<>(List.of(new AdcForceTagEntry(new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0)))));
        assertEquals(0, new ProjectFileManager().saveForceData(project));

        AdcProject opened = new AdcProject();
        opened.setTempProjDirName(dir.toString());
        AdcTag start = new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0);
        opened.getTagnameDictionary().addTag((AdcAbstractTag) start, (Integer) null);
        assertSame(start, new ProjectFileManager().loadForceData(opened).get(0).getForceTag());
    }

    @Test
    void damagedProjectFileIsRefused(@TempDir Path dir) throws Exception {
        Path prj = dir.resolve("program.prj");
        Files.write(prj, "<adcProject><tasks><taskName>Ma".getBytes(StandardCharsets.UTF_8));
        assertNull(new ProgramFileIo().readProject(prj.toString()));
    }

    /**
     * Writes the program file of a task Main whose one rung holds each given instruction at the
     * column before it, and reads the program back from that file.
     */
    private static AdcRllLadderProgram writtenAndRead(Path dir, Object... columnsAndInstructions) throws Exception {
        AdcTask task = new AdcTask("Main", "task", "tester");
        AdcRllLadderProgram program = AdcRllLadderProgram.createEmpty();
        task.setProgram(program);
        AdcRllLadderRung rung = new AdcRllLadderRung(0, program.getNumElementsPerRung());
        for (int i = 0; i < columnsAndInstructions.length; i += 2) {
            rung.setInstruction((AdcInstruction) columnsAndInstructions[i + 1], (Integer) columnsAndInstructions[i]);
        }
        program.insertRung(rung, 0);
        ProgramFileIo io = new ProgramFileIo();
        assertEquals(0, io.writeRllFile(new ProgramFileIo.RllFile(task, dir.toFile(), null)));
        return io.readRllFile(dir.resolve("Main.rll").toFile()).getProgram();
    }

    /** The column of a rung's output. */
    private static int lastColumn() {
        return AdcRllLadderProgram.createEmpty().getNumElementsPerRung() - 1;
    }
}
