/*
 * Tests of tag import and export: the project's tags written to CSV by the export of instruction
 * tags come back with their types, shapes and Modbus addresses in another project; third-party
 * logs of both layouts are read, and a malformed record or initial value is named, a failed import
 * leaving no undo step. Rung comments exported from one
 * project land on the rungs of another.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TagImportExportTest {

    @TempDir
    Path dir;

    @BeforeEach
    void openProject() {
        ProjectManager.activate(new AdcProject());
        AdcSystem.setTagnameDictionary(null);
    }

    @AfterEach
    void closeProject() {
        ProjectManager.release(ProjectManager.getProject());
    }

    @Test
    void exportedTagsImportIntoAnotherProject() {
        AdcTag drive = new AdcTag("Motor1", 43, "5", 0, Boolean.TRUE, 0);
        drive.setComment("Main drive");
        TagRegistry.getInstance().addTag(drive);
        TagRegistry.getInstance().addTag(new AdcTag("Levels", 65, "2.5", 0, Boolean.FALSE, 400001, 4));
        UDS structure = new UDS("Motor", "", List.of(new UDS.UDSField()), false);
        structure.getMembers().get(0).setName("Speed");
        structure.getMembers().get(0).setBasicDataType(43);
        UDSDefinitions.getInstance().addDefinition(structure);
        TagRegistry.getInstance().addTag(new AdcTag("Pumps", 205, "Motor", true, 3));
        String file = dir.resolve("tags.csv").toString();
        assertEquals(0, new ProjectFileManager().exportCsvTags(ProjectManager.getProject(), file, ProjectArchiveManager.ImportFormat.csvFileExtended, 0));

        ProjectManager.activate(new AdcProject());
        UDSDefinitions.getInstance().addDefinition(structure.clone());
        AdcTagList read = new ProjectFileManager().importCsvTags(ProjectManager.getProject(), file, ProjectArchiveManager.ImportFormat.csvFile, 0);
        assertTrue(Importable.addTags(read.getTags()).isEmpty());
        AdcTag motor = TagRegistry.getInstance().getTagByName("Motor1");
        AdcTag levels = TagRegistry.getInstance().getTagByName("Levels");
        assertEquals(43, motor.getDataType());
        assertTrue(motor.isRetentiveMode());
        assertEquals("5", motor.getInitValue().toString());
        assertEquals(4, levels.getNumCols());
        assertEquals("[2.5, 2.5, 2.5, 2.5]", levels.getInitValue().toString());
        assertEquals(400001, levels.getModbusStartAddr());
        AdcTag pumps = TagRegistry.getInstance().getTagByName("Pumps");
        assertEquals("Motor", pumps.getStructureTypeName());
        assertArrayEquals(new int[] {3}, pumps.getDimensions());
        assertEquals(List.of("Pumps.Speed"), pumps.getStructElementTags().stream().map(AdcAbstractTag::getTagName).collect(java.util.stream.Collectors.toList()));
        // Imported again, every name is taken: each is left out, Levels without claiming its Modbus
        // range again, and the project is left as it was.
        UndoHistory.discardAll();
        AppContext.markClean();
        assertEquals("0 tags imported.\nThese names are taken already and were left out: Motor1, Levels, Pumps",
                InstTagsDialog.importTags(() -> new ProjectFileManager().importCsvTags(ProjectManager.getProject(), file, ProjectArchiveManager.ImportFormat.csvFile, 0)));
        assertEquals(List.of(), UndoHistory.getUndoEdits(javax.swing.undo.UndoableEdit.class));
        assertFalse(ProjectManager.getProject().getDirty());

        // A project that closes (as Import Project closes it before opening the file) takes its
        // import out of the undo history, so the next project has nothing of it to undo.
        Importable.addTags(List.of(new AdcTag("Spare", 43, "0", 0, Boolean.FALSE, 0)));
        assertFalse(UndoHistory.getUndoEdits(javax.swing.undo.UndoableEdit.class).isEmpty());
        ProjectManager.closeProject(ProjectManager.getProject());
        assertEquals(List.of(), UndoHistory.getUndoEdits(javax.swing.undo.UndoableEdit.class));
    }

    @Test
    void thirdPartyLogsOfBothLayoutsAreRead() throws Exception {
        // A bad initial value is named with its record, and the failed import leaves no undo step
        // and the project unchanged (the comment of the record read before it was an edit of its own).
        Path badValue = Files.write(dir.resolve("d.csv"), "Heat;BOOL;1;Heater\nSetpoint;REAL;warm;Oven\n".getBytes(StandardCharsets.UTF_8));
        UndoHistory.discardAll();
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> InstTagsDialog.importTags(
                () -> new CsvLogImporter(ProjectArchiveManager.ImportFormat.csvFile, 101, false, "", ';', true).importLog(ProjectManager.getProject(), badValue.toString())));
        assertEquals("Record 2 has the invalid initial value warm for REAL: Setpoint;REAL;warm;Oven", refused.getMessage());
        assertEquals(List.of(), UndoHistory.getUndoEdits(javax.swing.undo.UndoableEdit.class));
        assertFalse(ProjectManager.getProject().getDirty());

        Path names = Files.write(dir.resolve("a.csv"), "Start,BOOL,Start button\nSpeed , DINT,Line speed\n".getBytes(StandardCharsets.UTF_8));
        AdcTagList tags = new CsvLogImporter(ProjectArchiveManager.ImportFormat.csvFile, 100, false, "", ',', true).importLog(ProjectManager.getProject(), names.toString());
        assertEquals(List.of("Start", "Speed"), tags.getTags().stream().map(AdcAbstractTag::getTagName).collect(java.util.stream.Collectors.toList()));
        assertEquals(14, tags.getTag(0).getDataType());
        assertEquals("Line speed", tags.getTag(1).getComment());

        Path values = Files.write(dir.resolve("b.csv"), "Temp;REAL;21.5;Oven|Count;INT;7;Parts".getBytes(StandardCharsets.UTF_8));
        tags = new CsvLogImporter(ProjectArchiveManager.ImportFormat.csvFile, 101, true, "|", ';', true).importLog(ProjectManager.getProject(), values.toString());
        assertEquals("21.5", tags.getTag(0).getInitValue().toString());
        assertEquals("", String.valueOf(tags.getTag(1).getComment() == null ? "" : tags.getTag(1).getComment()));

        Path bad = Files.write(dir.resolve("c.csv"), "Valve,FOO,x\n".getBytes(StandardCharsets.UTF_8));
        refused = assertThrows(IllegalArgumentException.class,
                () -> new CsvLogImporter(ProjectArchiveManager.ImportFormat.csvFile, 100, false, "", ',', true).importLog(ProjectManager.getProject(), bad.toString()));
        assertTrue(refused.getMessage().contains("FOO"));
        Path quote = Files.write(dir.resolve("e.csv"), "Pipe,REAL,2\" pipe\n".getBytes(StandardCharsets.UTF_8));
        refused = assertThrows(IllegalArgumentException.class,
                () -> new CsvLogImporter(ProjectArchiveManager.ImportFormat.csvFile, 100, false, "", ',', true).importLog(ProjectManager.getProject(), quote.toString()));
        assertEquals("A quote is not closed: Pipe,REAL,2\" pipe", refused.getMessage());
    }

    @Test
    void exportedRungCommentsLandOnTheRungsOfAnotherProject() throws Exception {
        AdcRllLadderProgram program = activateProjectWithRungs(3);
        program.getRung(0).setComment("Start the conveyor");
        program.getRung(2).setComment("Stop, then wait");
        String file = dir.resolve("comments.csv").toString();
        assertEquals(0, new RungCommentCsv().exportComments(ProjectManager.getProject(), file));

        program = activateProjectWithRungs(3);
        assertEquals(0, new RungCommentCsv().importComments(ProjectManager.getProject(), file));
        assertEquals("Start the conveyor", program.getRung(0).getComment());
        assertEquals("", program.getRung(1).getComment());
        assertEquals("Stop, then wait", program.getRung(2).getComment());

        // A row written by hand as the file's header line tells: \c for a comma, \n for a new line.
        Path hand = Files.write(dir.resolve("hand.csv"), "MAIN TASK,Task1,2,Fill\\cthen drain\\nslowly,\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new RungCommentCsv().importComments(ProjectManager.getProject(), hand.toString()));
        assertEquals("Fill,then drain\nslowly", program.getRung(1).getComment());

        // A rung number that is no number ends the import with the program's failure status.
        Path bad = Files.write(dir.resolve("bad.csv"), "MAIN TASK,Task1,two,Oops,\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, new RungCommentCsv().importComments(ProjectManager.getProject(), bad.toString()));
    }

    /** A new project with Task1 of the given number of empty rungs, opened as the program opens it. */
    private static AdcRllLadderProgram activateProjectWithRungs(int rungs) {
        AdcProject project = new AdcProject();
        project.addDefaultTask();
        ProjectManager.activate(project);
        ProjectManager.openTask(project.getAllTasks()[0]);
        AdcRllLadderProgram program = (AdcRllLadderProgram) project.getAllTasks()[0].getProgram();
        for (int number = program.sizeOfRungs(); number < rungs; number++) {
            program.insertRung(new AdcRllLadderRung(number, program.getNumElementsPerRung()), number);
        }
        return program;
    }
}
