/*
 * Tests of program editing: a task created, a rung with a tagged contact and coil inserted and
 * deleted, and all of it undone through the program's own edits and undo history; the rule that
 * a task name is taken once; an undone task leaves nothing to undo; the ladder view of a task laid out and drawn with a contact's tag name
 * above it, its cursor moved by pointer and keys and put on an inserted subrung, a subrung after
 * the selection put into the active view's program, and Ctrl+End and
 * Ctrl+Home scrolling a long task's view to the cursor; rungs taken
 * out together and put back keep their numbers, as do the rungs after a deleted rung on undo; a
 * rung copied and pasted through the view's transfer handler; a copied CPY has its own rows; a CALL offers the tasks run when
 * called; a timer drawn as a box in its row; an instruction blocks deleting a wire; tasks
 * numbered before a transfer; a deleted subrung leaves no wire down to it, and one inserted with no view open is kept; a database exchange keeps its procedure's mappings and lists them;
 * comments typed row by row in the rung list (RCmt) go to their rungs, the last one kept by Save;
 * a rung converted to the repeat layout and written back keeps its repeated controls.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.instruction.AdcInst_CPY;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInst_TMR;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LadderEditTest {

    private AdcProject project;

    @BeforeEach
    void openProject() {
        project = openEmptyProject();
        UndoHistory.discardAll();
    }

    /** A fresh session with a new, empty project open and active, as the ladder tests start. */
    static AdcProject openEmptyProject() {
        ProjectManager.resetState();
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        return project;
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

    /** The ladder view of the task, laid out as when its frame is first shown. */
    static RowListView laidOutView(AdcTask task) {
        RowListView view = new RowListView(new LadderTableModel(task), event -> { });
        view.new SizeEvent().dispatch();
        return view;
    }

    /** The laid out view painted at its preferred size into an image. */
    static BufferedImage paint(RowListView view) {
        view.setSize(view.getPreferredSize());
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, view.getWidth(), view.getHeight());
        view.paintComponent(g);
        g.dispose();
        return image;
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
        // The new task shows one empty rung to type into.
        assertEquals(1, program.sizeOfRungs());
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
        assertEquals(2, program.sizeOfRungs());
        assertEquals(width - 1, ((AdcRllLadderRung) program.getRung(0)).getOutputColumn());
        assertTrue(contact.isInUse() && coil.isInUse());
        assertSame(start, contact.getOperand().getTag());
        assertSame(motor, coil.getOperand().getTag());
        assertEquals(1, start.getUseCount());
        assertEquals(1, motor.getUseCount());

        UndoHistory.beginGroup();
        RungEditSupport.deleteRungs(program, java.util.List.of(0));
        UndoHistory.endGroup();
        assertEquals(1, program.sizeOfRungs());
        assertEquals(0, start.getUseCount());
        UndoHistory.undoWithDialog();
        assertSame(rung, program.getRung(0));
        assertEquals(1, start.getUseCount());

        UndoHistory.undoWithDialog();
        assertEquals(1, program.sizeOfRungs());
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

    @Test
    void undoneTaskLeavesNothingToUndo() {
        createTask("Main");
        UndoHistory.undoWithDialog();
        assertNull(project.findTask("Main"));
        // With every step undone, the created task is offered only for redo.
        assertTrue(UndoHistory.getUndoEdits(javax.swing.undo.UndoableEdit.class).isEmpty());
        assertFalse(UndoHistory.getRedoEdits(javax.swing.undo.UndoableEdit.class).isEmpty());
    }

    /** A rung with a NO contact in its first element and an OUT coil in its last. */
    private AdcRllLadderRung contactAndCoilRung(AdcRllLadderProgram program) {
        int width = program.getNumElementsPerRung();
        AdcInst_NO contact = new AdcInst_NO();
        contact.init();
        AdcInst_OUT coil = new AdcInst_OUT();
        coil.init();
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(contact, 0);
        rung.setInstruction(coil, width - 1);
        return rung;
    }

    @Test
    void ladderViewLaysOutAndDrawsRungsAndMovesItsCursor() throws Exception {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcRllLadderRung drawn = contactAndCoilRung(program);
        drawn.getInstruction(0).setOperand(new AdcDataOperand(14, new AdcTag("Start")));
        program.insertRung(drawn, 0);

        RowListView view = new RowListView(new LadderTableModel(task), event -> { });
        assertFalse(view.isReady());
        view.new SizeEvent().dispatch();
        assertTrue(view.isReady());
        assertEquals(width + 1, view.getNumColumns());
        assertTrue(view.getRowHeight(0) > 0 && view.getColumnWidth(1) > 0);
        // A cell's origin lies in that cell, and the rows follow each other.
        Point coilCell = view.getCellOrigin(0, width);
        assertEquals(0, view.rowAt(coilCell.y + 1));
        assertEquals(width, view.columnAt(coilCell.x + 1));
        assertEquals(1, view.rowAt(view.getRowTop(1) + view.getRowSpacing(1) + 1));
        assertEquals(-1, view.rowAt(view.getRowSpan(0, 1) + 1));

        // The coil is drawn in the wire colour inside its cell.
        BufferedImage image = paint(view);
        Color wire = view.getDisplaySettings().getWireColor();
        boolean coilDrawn = false;
        for (int x = coilCell.x; x < coilCell.x + view.getColumnWidth(width); x++) {
            for (int y = coilCell.y; y < coilCell.y + view.getRowHeight(0); y++) {
                coilDrawn |= image.getRGB(x, y) == wire.getRGB();
            }
        }
        assertTrue(coilDrawn);
        // The contact's tag name is written above it, in its own column and not in the next one.
        int background = view.getDisplaySettings().getBackgroundColor().getRGB();
        assertTrue(textAbove(image, view, 1, background) > 0);
        assertEquals(0, textAbove(image, view, 2, background));

        // A click selects the cell under the pointer; the keys move the cursor one instruction
        // column (two grid columns) at a time, and the view's cursor point follows, at the start
        // of the cursor's instruction column (the connection cell on the cell's left).
        RowModel cursor = view.getModel();
        Point first = view.getCellOrigin(0, 2);
        cursor.select(new Point(first.x + 2, first.y + 2));
        assertTrue(cursor.isCellSelected());
        assertEquals(2, cursor.getStartColumn());
        cursor.moveRight();
        cursor.moveDown();
        assertEquals(1, view.rowAt(view.getCursorPoint().y));
        assertEquals(3, view.columnAt(view.getCursorPoint().x));
        cursor.moveDown();
        assertEquals(1, cursor.getRow());
        cursor.moveEnd();
        assertEquals(width, cursor.getColumn());
        // Home, and a task opened, put the cursor on the first instruction cell (element 1), not
        // on the connection cell at the rail: an instruction typed there has a cell on its left.
        cursor.moveHome();
        cursor.moveLeft();
        assertEquals(2, cursor.getColumn());
        cursor.setPosition(0, 0);
        assertEquals(2, cursor.getColumn());
        // Go To column 2 (element 3) puts the cursor on that instruction cell, not on the wire before it.
        cursor.setPosition(0, 3);
        assertEquals(4, cursor.getColumn());
        Point rail = view.getCellOrigin(0, 1);
        cursor.select(new Point(rail.x + 1, rail.y + 2));
        assertEquals(2, cursor.getStartColumn());
        // A click in the margin selects the whole rung, as a click on its number beside the view
        // does, wherever it falls across the numbers.
        cursor.select(new Point(1, first.y + 2));
        assertTrue(cursor.isRungSelected());
        Point beside = new Point(first.x + 2, view.getCellOrigin(1, 2).y + 2);
        cursor.selectAt(beside);
        assertTrue(cursor.isRungSelected());
        assertEquals(1, cursor.getStartRow());
        // So the rung is selected where it is clicked again (a right click opens its menu there).
        assertTrue(cursor.isSelected(beside));
    }

    @Test
    void insertedSubrungTakesTheCursorWhenTheViewIsLaidOutAgain() throws Exception {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.insertRung(contactAndCoilRung(program), 0);
        RowListView view = laidOutView(task);
        RowModel cursor = view.getModel();
        cursor.selectCell(0, 1);

        // As Insert Subrung: the edit adds subrung 1.1 and selects its element 1, the first cell
        // an instruction goes in (grid column 2).
        program.addSubrung(new AdcRllLadderRung(0, 1, -1));
        cursor.selectRows(java.util.List.of(1), 1);
        view.new SizeEvent().dispatch();
        assertEquals(1, cursor.getRow());
        assertEquals(2, cursor.getColumn());
        // The rung's contact takes a tag name drawn above it: the cursor stays on the subrung.
        program.getInstructionAt(0, 0).setOperand(new AdcDataOperand(14, new AdcTag("Start")));
        view.new SizeEvent().dispatch();
        assertEquals(1, view.rowAt(view.getCursorPoint().y));
        assertEquals(1, view.columnAt(view.getCursorPoint().x));
    }

    @Test
    void subrungInsertedWithNoLadderViewOpenIsAddedAndRecorded() {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.insertRung(contactAndCoilRung(program), 0);
        // As Insert Subrung on rung 1, done again by Redo after the task's view was closed.
        assertTrue(UndoHistory.performAndPost(new SubrungInsertEdit(program, new java.util.TreeSet<>(java.util.List.of(0)))));
        assertEquals(1, program.getRung(1).getSubRungNumber());
    }

    @Test
    void subrungAfterSelectionGoesIntoTheActiveViewsProgram() {
        AdcRllLadderProgram first = (AdcRllLadderProgram) createTask("Main").getProgram();
        first.insertRung(contactAndCoilRung(first), 0);
        AdcTask task = createTask("Other");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.insertRung(contactAndCoilRung(program), 0);
        LadderScrollPane host = new LadderScrollPane(new LadderTableModel(task));
        host.getModel().new SizeEvent().dispatch();
        host.getModel().getModel().selectRung(0);
        host.setModelEnabled(true); // its frame selected
        // Made for the first task's program, run with the second task's view active.
        LadderEditorAction action = new InsertSubrungAfterSelectionAction(first);
        assertTrue(action.prepare(host) && action.execute());
        assertEquals(1, program.getRung(1).getSubRungNumber());
        assertEquals(0, first.getRung(1).getSubRungNumber());
    }

    @Test
    void anInstructionInsertedOnTheCoilFindsTheCoil() throws Exception {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        AdcRllLadderRung rung = contactAndCoilRung(program);
        program.insertRung(rung, 0);
        LadderScrollPane host = new LadderScrollPane(new LadderTableModel(task));
        host.getModel().new SizeEvent().dispatch();
        host.getModel().getModel().moveEnd();
        // As Edit > Insert > Instruction with the cursor on the coil: the cell after the action's
        // element column is the coil's, which the instruction replaces.
        InsertInstructionAction action = new InsertInstructionAction(AdcInst_TMR.class);
        action.prepare(host);
        action.release();
        assertSame(rung.getInstruction(rung.getOutputColumn()), rung.getInstruction(action.elementColumn + 1));
    }

    @Test
    void ctrlEndAndCtrlHomeScrollTheLadderViewToTheCursor() throws Exception {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        for (int i = 0; i < 30; i++) {
            program.insertRung(contactAndCoilRung(program), 0);
        }
        LadderScrollPane host = new LadderScrollPane(new LadderTableModel(task));
        RowListView view = host.getModel();
        view.new SizeEvent().dispatch();
        host.setSize(600, 300);
        host.doLayout();
        host.getViewport().doLayout();
        SelectProgramRangeAction end = new SelectProgramRangeAction("Select Program End");
        end.prepare(host);
        end.execute();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(program.getLastRungIndex(), view.getLastVisibleRow());
        SelectProgramRangeAction home = new SelectProgramRangeAction("Select Program Begin");
        home.prepare(host);
        home.execute();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, view.getFirstVisibleRow());
    }

    /** The pixels of a column of rung 1 above its wire that are not the background. */
    private static int textAbove(BufferedImage image, RowListView view, int column, int background) {
        Point cell = view.getCellOrigin(0, column);
        int count = 0;
        for (int x = cell.x; x < cell.x + view.getColumnWidth(column); x++) {
            for (int y = cell.y; y < cell.y + view.getColumnStarts()[0] * 2 / 3; y++) {
                count += image.getRGB(x, y) == background ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    void shiftKeysExtendTheCellSelection() throws Exception {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.insertRung(contactAndCoilRung(program), 0);
        RowListView view = laidOutView(task);
        RowModel cursor = view.getModel();

        cursor.selectCell(0, 4);
        cursor.setCoil(); // Shift+Right
        assertEquals(3, cursor.getSelectedCells().size());
        assertEquals(6, cursor.getColumn());
        cursor.resetLatch(); // Shift+Left
        cursor.resetLatch();
        assertEquals(3, cursor.getSelectedCells().size());
        assertEquals(2, cursor.getSelectedCells().first()[1]);
        cursor.resetLatch(); // stops at the first instruction column
        assertEquals(2, cursor.getColumn());
        cursor.selectCell(0, 4);
        cursor.toggleOutput(); // Shift+End
        assertEquals(view.getNumColumns() - 1, cursor.getColumn());
        assertEquals(view.getNumColumns() - 4, cursor.getSelectedCells().size());
        cursor.setModeBU(); // Shift+Home
        assertEquals(3, cursor.getSelectedCells().size());
        assertEquals(2, cursor.getColumn());

        // Shift+Down and Shift+Up take in the rows below and give them back; Ctrl+A takes every
        // rung.
        cursor.selectCell(0, 3);
        cursor.setTimer();
        assertEquals(java.util.List.of(0, 1), cursor.getSelectedRungs());
        assertEquals(2, cursor.getSelectedCells().size());
        cursor.setLatch();
        assertEquals(java.util.List.of(0), cursor.getSelectedRungs());
        cursor.setModeBR();
        assertTrue(cursor.isRungSelected());
        assertEquals(java.util.List.of(0, 1), cursor.getSelectedRungs());
    }

    @Test
    void insertColumnMovesTheElementsRightAndUndoPutsThemBack() {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        AdcRllLadderRung rung = contactAndCoilRung(program);
        program.insertRung(rung, 0);
        AdcInstruction contact = rung.getInstruction(0);
        int coilColumn = rung.getOutputColumn();
        program.insertRung(new AdcRllLadderRung(1, program.getNumElementsPerRung()), 1);
        // Insert Column's rule: a coil in the output column leaves a rung room to grow.
        assertTrue(program.getMaxRungEndPosition() < RllRung.maxElements - 3);

        // As Insert Column of the column header on column 1 of both rungs.
        assertFalse(new InsertEmptyColumnsEdit(program, new java.util.ArrayList<>(java.util.List.of(1)), 0, 2).isSignificant());
        InsertEmptyColumnsEdit edit = new InsertEmptyColumnsEdit(program, new java.util.ArrayList<>(java.util.List.of(0, 1)), 0, 2);
        assertTrue(UndoHistory.performAndPost(edit));
        assertNull(program.getInstructionAt(0, 0));
        assertSame(contact, program.getInstructionAt(0, 2));
        assertEquals(coilColumn + 2, rung.getOutputColumn());
        edit.undo();
        assertSame(contact, program.getInstructionAt(0, 0));
        assertEquals(coilColumn, rung.getOutputColumn());
    }

    @Test
    void rungsRemovedTogetherGoBackWithTheirNumbers() throws Exception {
        AdcRllLadderProgram program = AdcRllLadderProgram.createEmpty();
        Vector<AdcRllLadderRung> added = new Vector<>();
        for (int number = 1; number < 4; number++) {
            AdcRllLadderRung rung = new AdcRllLadderRung(number, program.getNumElementsPerRung());
            program.insertRung(rung, number);
            added.add(rung);
        }
        // As the undo and redo of rungs added after rung 0 take them out and put them back.
        program.removeRungs(added);
        assertEquals(1, program.sizeOfRungs());
        program.insertRungs(added, 1);
        for (int index = 0; index < 4; index++) {
            assertEquals(index, program.getRung(index).getRungNumber());
        }
    }

    @Test
    void deletedRungComesBackBeforeTheRungsAfterItWithTheirNumbers() {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        for (int number = 0; number < 3; number++) {
            program.insertRung(new AdcRllLadderRung(number, program.getNumElementsPerRung()), number);
        }
        RllRung second = program.getRung(1);
        // As Edit > Delete > Delete Rung on rung 2, then Undo.
        RungEditSupport.deleteRungs(program, java.util.List.of(1));
        assertEquals(1, program.getRung(1).getRungNumber());
        UndoHistory.undoWithDialog();
        assertSame(second, program.getRung(1));
        for (int index = 0; index < 3; index++) {
            assertEquals(index, program.getRung(index).getRungNumber());
        }
    }

    @Test
    void copiedRungPastesAsACopyOnTheProjectsTags() throws Exception {
        AdcTag start = new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(start);
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        AdcRllLadderRung rung = contactAndCoilRung(program);
        ((AdcInst_NO) rung.getInstruction(0)).setOperand(new AdcDataOperand(14, new AdcTag("Start")));
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, new Vector<>(java.util.List.of(rung)))));

        RowListView view = laidOutView(task);
        view.getModel().selectRung(0);
        java.awt.datatransfer.Clipboard clipboard = new java.awt.datatransfer.Clipboard("test");
        view.getTransferHandler().exportToClipboard(view, clipboard, javax.swing.TransferHandler.COPY);
        view.getModel().selectRung(1);
        assertTrue(view.getTransferHandler().importData(view, clipboard.getContents(null)));

        assertEquals(3, program.sizeOfRungs());
        AdcInstruction pasted = program.getInstructionAt(1, 0);
        assertTrue(pasted instanceof AdcInst_NO && pasted != rung.getInstruction(0));
        assertSame(start, pasted.getOperand().getTag());
        assertEquals(2, start.getUseCount());

        // Pasted into a new task, on its empty rung 1: the rung goes in before it, Undo takes it out.
        AdcTask mixer = createTask("Mixer");
        RowListView mixerView = laidOutView(mixer);
        mixerView.getModel().selectRung(0);
        assertTrue(mixerView.getTransferHandler().importData(mixerView, clipboard.getContents(null)));
        assertTrue(mixer.getProgram().getRung(0).getInstruction(0) instanceof AdcInst_NO);
        assertEquals(2, mixer.getProgram().sizeOfRungs());
        UndoHistory.undoWithDialog();
        assertEquals(1, mixer.getProgram().sizeOfRungs());
    }

    @Test
    void aCopiedCopyInstructionHasRowsAndOperandsOfItsOwn() {
        AdcInst_CPY original = new AdcInst_CPY();
        original.getCopyTable().add(new Vector<>(java.util.List.of(new AdcDataOperand(14, new AdcTag("Start")),
                new AdcDataOperand(14, new AdcTag("Lamp")))));
        AdcInst_CPY copy = (AdcInst_CPY) original.clone();

        // The copy's destination changed and its source set to a constant leave the original as it was.
        copy.getCopyTable().get(0).set(1, new AdcDataOperand(14, new AdcTag("Motor")));
        copy.getCopyTable().get(0).get(0).setConstantData(5);
        assertEquals(java.util.List.of("Start", "Lamp"), java.util.List.of(original.getCopyTable().get(0).get(0).getTagName(),
                original.getCopyTable().get(0).get(1).getTagName()));
    }

    @Test
    void callOffersTheTasksRunWhenCalled() {
        createTask("Main");
        createTask("Filler").setScanOptionAndSeq(4, Integer.MAX_VALUE);
        assertEquals(java.util.List.of("Filler"), new AdcInst_CALL().getSubtaskNameDictionary());
    }

    @Test
    void timerIsDrawnAsABoxInTheOutputColumnOfItsRow() throws Exception {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcRllLadderRung rung = contactAndCoilRung(program);
        rung.setInstruction(new AdcInst_TMR(), width - 1);
        program.insertRung(rung, 0);

        RowListView view = laidOutView(task);
        // A block without a widget of its own is drawn as a box titled with its name, wider than
        // a coil's cell.
        assertTrue(view.getColumnWidth(width) > 2 * view.getColumnWidth(1));
        BufferedImage image = paint(view);
        // The box's border runs along the lower part of the row, inside it.
        Point cell = view.getCellOrigin(0, width);
        int wire = view.getDisplaySettings().getWireColor().getRGB();
        boolean bottomDrawn = false;
        for (int x = cell.x; x < cell.x + view.getColumnWidth(width); x++) {
            for (int y = cell.y + view.getRowHeight(0) * 3 / 4; y < cell.y + view.getRowHeight(0); y++) {
                bottomDrawn |= image.getRGB(x, y) == wire;
            }
        }
        assertTrue(bottomDrawn);
    }

    @Test
    void anInstructionBesideTheCursorBlocksDeletingAWire() {
        AdcRllLadderProgram program = AdcRllLadderProgram.createEmpty();
        AdcRllLadderRung rung = contactAndCoilRung(program);
        rung.setControl(RllElement.NEXT, 3);
        program.insertRung(rung, 0);
        // As Delete Left from element 1 (the contact at 0) and Delete Right from element 2 (a wire
        // at 3).
        assertTrue(ProgramSync.isBlocked(program, 0, 0, 0, -1));
        assertFalse(ProgramSync.isBlocked(program, 0, 3, 0, 4));
        // A branch joined to the output of a block without one rejoins in the connection column
        // before the last instruction column.
        assertEquals(program.getNumElementsPerRung() - 2,
                ProgramSync.getBlockWidth(java.util.List.of(rung, new AdcRllLadderRung(0, 1, 4))) / 2 * 2);
    }

    @Test
    void deleteDownOnAContactFindsNoWireToTakeOut() {
        AdcRllLadderProgram program = AdcRllLadderProgram.createEmpty();
        program.insertRung(contactAndCoilRung(program), 0);
        // As Delete Down (Ctrl+Shift+Down) with the cursor on the contact: -1 leaves the cell as
        // it is, where a sub-type of 0 would empty it and take the contact away.
        assertEquals(-1, RllControlBits.clearBit4(program, 0, 0));
    }

    @Test
    void aDeletedSubrungLeavesNoWireDownToIt() {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.insertRung(contactAndCoilRung(program), 0);
        program.addSubrung(new AdcRllLadderRung(0, 1, -1));
        // As Ctrl+Down on the wire after the contact: the rung's cell opens down, the subrung's up.
        ((AdcRllLadderRung) program.getRung(0)).setControl(RllControlBits.maskToSubType(8 | 2 | 4), 2);
        ((AdcRllLadderRung) program.getRung(1)).setControl(RllControlBits.maskToSubType(8 | 1), 2);
        assertTrue(program.getElement(0, 2).isBottomOpen());
        // As Delete > Subrung: the rung compiles again, with no wire left hanging down.
        RungEditSupport.deleteRungs(program, java.util.List.of(program.getRung(1)));
        assertEquals(2, program.sizeOfRungs());
        assertFalse(program.getElement(0, 2).isBottomOpen());
    }

    @Test
    void tasksWithoutAValidNumberAreNumberedBeforeATransfer() {
        AdcTask first = createTask("Main");
        AdcTask second = createTask("Second");
        AdcTask third = createTask("Third");
        second.setTaskNumber(first.getTaskNumber());
        third.clearTaskNumber();

        NamedCompoundEdit edit = TaskEdits.createTaskEdit(project.getTasks());
        assertTrue(edit.performEdit());
        java.util.Set<Integer> numbers = new java.util.HashSet<>();
        for (AdcTask task : project.getTasks()) {
            assertTrue(task.isTaskNumberValid(numbers));
            numbers.add(task.getTaskNumber());
        }
        edit.undo();
        assertEquals(first.getTaskNumber(), second.getTaskNumber());
        assertEquals(0, third.getTaskNumber());
    }

    @Test
    void databaseExchangeKeepsTheProceduresMappings() {
        com.bizwaredirect.BWDMapping level = new com.bizwaredirect.BWDMapping();
        level.myFieldAlias = "Level";
        level.mySystemID = "TK7";
        level.myASCIILength = 12;
        level.myTagName = "TankLevel";
        com.bizwaredirect.BWDWhereMapping id = new com.bizwaredirect.BWDWhereMapping();
        id.myFieldAlias = "Id";
        id.mySystemID = "TankId";
        id.myTagName = "TankId";
        id.myCompareOperator = 1;
        id.myLogicalOperator = 1;
        com.bizwaredirect.PLCProcedure update = new com.bizwaredirect.PLCProcedure();
        update.id = 7;
        update.myName = "SaveLevel";
        update.myTableName = "Tanks";
        update.commandType = 2;
        update.ConfirmationTag = "";
        update.myMappings = new com.bizwaredirect.BWDMapping[] {level};
        update.myWhereMappings = new com.bizwaredirect.BWDWhereMapping[] {id};

        com.renlalio.common.model.instruction.AdcInst_DWX dwx = new com.renlalio.common.model.instruction.AdcInst_DWX();
        dwx.setProcedure(new com.renlalio.common.model.instruction.AdcDWXProcedure(update));
        assertEquals("Update", dwx.getProcedureTypeName(7));
        assertEquals("7", dwx.getProcedureIDLabel());
        assertEquals("", dwx.getProcedureTypeName(8));
        // A string tag (by its system id) bound to a field of the procedure gets that field's
        // length; others none.
        assertEquals(12, dwx.getASCIILength(0, "TK7"));
        assertEquals(0, dwx.getASCIILength(0, "Other"));
        assertEquals("TankId", dwx.getProcedure().getAdcWhereMappings().get(0).getTagName());
        assertEquals(1, dwx.getProcedure().getAdcWhereMappings().get(0).getCompareOperator());
        // Its widget lists them: each field with its tag's operand, none for a tag the project lacks.
        TagRegistry.getInstance().addTag(new AdcTag("TankLevel", 14, null, 0, Boolean.FALSE, 0));
        assertEquals("Level", dwx.getMappingTable().get(0).get(0));
        assertEquals("TankLevel", ((AdcDataOperand) dwx.getMappingTable().get(0).get(1)).getTagName());
        assertEquals("Id", dwx.getWhereTable().get(0).get(0));
        assertNull(dwx.getWhereTable().get(0).get(1));
    }

    @Test
    void commentsTypedInTheRungListGoToTheirRungs() {
        AdcTask task = createTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        for (int number = 0; number < 3; number++) {
            program.insertRung(new AdcRllLadderRung(number, program.getNumElementsPerRung()), number);
        }
        // The task's frame is active, and the RCmt panel shows its rungs.
        new LadderTaskPanel(task, false).internalFrameActivated(
                new javax.swing.event.InternalFrameEvent(new javax.swing.JInternalFrame(), 0));
        RungListPanel list = new RungListPanel();
        list.update();
        javax.swing.JTable table = (javax.swing.JTable) ((javax.swing.JScrollPane) list.getComponent(0)).getViewport().getView();
        // A click on each row in turn, text typed in its text area; a click on the next row ends it.
        String[] typed = {"Fill the tank", "Heat, then stir", "Drain"};
        for (int row = 0; row < 3; row++) {
            table.editCellAt(row, 0);
            java.awt.Container editor = (java.awt.Container) table.getEditorComponent();
            javax.swing.JTextArea area = (javax.swing.JTextArea) ((javax.swing.JScrollPane) editor.getComponent(1)).getViewport().getView();
            area.setText(typed[row]);
        }
        // Save with the last row still open keeps its text, through the project's main view.
        ProjectViewHolder.getInstance().getMainView().saveState();
        for (int row = 0; row < 3; row++) {
            assertEquals(typed[row], program.getRung(row).getComment());
        }
        list.clearTask();
    }

    @Test
    void aRungWrittenBackInTheRepeatLayoutKeepsItsRepeatedControls() {
        // a wire, three cells with no connections, a wire
        AdcRllLadderRung rung = new AdcRllLadderRung(1, 8);
        rung.fillControl(RllElement.NEXT, 0, 5);
        rung.fillControl(RllElement.EMPTY_ME, 1, 3);
        RungConverter converter = new RungConverter(1);
        AdcRllLadderRung written = new AdcRllLadderRung(1, 8);
        converter.writeRung(written, converter.buildRung(rung));
        for (int position = 0; position < 5; position++) {
            assertEquals(rung.getElement(position).getSubType(), written.getElement(position).getSubType());
        }
    }
}
