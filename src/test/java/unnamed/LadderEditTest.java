/*
 * Tests of program editing: a task created, a rung with a tagged contact and coil inserted and
 * deleted, and all of it undone through the program's own edits and undo history; and the rule
 * that a task name is taken once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LadderEditTest {

    private AdcProject project;

    @BeforeEach
    void openProject() {
        ProjectManager.resetState();
        project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        UndoHistory.discardAll();
    }

    /** The steps NewTaskAction takes once the name is entered: one undo group. */
    private AdcTask createTask(String name) {
        assertTrue(project.validateTaskName(name));
        AdcTask task = ProjectManager.newTask(name);
        task.setScanOptionAndSeq(0, Integer.MAX_VALUE);
        UndoHistory.beginGroup();
        NewTaskEdit createEdit = new NewTaskEdit(task, ProjectManager.getNewTaskIndex(), 0);
        if (createEdit.performEdit())
            UndoHistory.postEdit(createEdit);
        NamedCompoundEdit sequenceEdit = TaskEdits.createSequenceEdit(project.getTasks());
        if (sequenceEdit.performEdit())
            UndoHistory.postEdit(sequenceEdit);
        UndoHistory.endGroup();
        return task;
    }

    @Test
    void newTaskRungWithContactAndCoilThenUndo() {
        AdcTag start = new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0);
        AdcTag motor = new AdcTag("Motor", 14, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(start);
        TagRegistry.getInstance().addTag(motor);
        UndoHistory.discardAll();

        AdcTask task = createTask("Main");
        assertSame(task, project.findTask("Main"));
        assertSame(task, ProjectManager.getCurrentTask());

        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcInst_NO contact = new AdcInst_NO();
        contact.init();
        contact.setOperand(new AdcDataOperand(14, new AdcTag("Start")));
        AdcInst_OUT coil = new AdcInst_OUT();
        coil.init();
        coil.setOperand(new AdcDataOperand(14, new AdcTag("Motor")));
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(contact, 0);
        rung.setInstruction(coil, width - 1);
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        rungs.add(rung);

        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, rungs)));
        assertEquals(1, program.sizeOfRungs());
        assertEquals(width - 1, ((AdcRllLadderRung) program.getRung(0)).getOutputColumn());
        assertTrue(contact.isInUse() && coil.isInUse());
        assertSame(start, contact.getOperand().getTag());
        assertSame(motor, coil.getOperand().getTag());
        assertEquals(1, start.getUseCount());
        assertEquals(1, motor.getUseCount());

        UndoHistory.beginGroup();
        EditErrorHandler.deleteRungs(program, java.util.List.of(0));
        UndoHistory.endGroup();
        assertEquals(0, program.sizeOfRungs());
        assertEquals(0, start.getUseCount());
        UndoHistory.undoWithDialog();
        assertSame(rung, program.getRung(0));
        assertEquals(1, start.getUseCount());

        UndoHistory.undoWithDialog();
        assertEquals(0, program.sizeOfRungs());
        assertFalse(contact.isInUse());
        assertEquals(0, start.getUseCount());

        UndoHistory.undoWithDialog();
        assertNull(project.findTask("Main"));

        UndoHistory.redoWithDialog();
        assertSame(task, project.findTask("Main"));
    }

    @Test
    void taskNameIsTakenOnce() {
        createTask("Main");
        assertFalse(project.validateTaskName("Main"));

        AdcTask twin = ProjectManager.newTask("Main");
        assertFalse(new NewTaskEdit(twin, ProjectManager.getNewTaskIndex(), 0).performEdit());
        assertEquals(1, project.getSizeOfTasks());
    }
}
