/*
 * The rules the instruction editors rest on: an operand table loaded with a new instruction's
 * empty list keeps its columns, so the rows the tag count adds take operands. A block with two
 * inputs is drawn down into the row of its second input, also once its first row is scrolled
 * away. The tags of a Modbus read's table, as its editor hands them over, are its tag list, saved and read back; a network read's table offers
 * its fifteen rows, whose tags are its two lists; a tag defined for a row is the one the row hands on. A block draws its fields
 * inside its box, an operand's field showing the tag's name. A Modbus read's array name takes
 * whole arrays only. An AMC axis left unnamed keeps an empty name; a named
 * one is in use for the other modules. Leaving a structure changes
 * only the fields that are its members. A block's value rows follow their tags on a monitor update,
 * each value drawn whole; a double-click below the rungs opens nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renlalio.apps.pac.editor.instruction.BaseInstructionEditor;
import com.renlalio.apps.pac.instwidget.InstructionWidget;
import com.renlalio.apps.pac.instwidget.InstructionWidgetFactory;
import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_EMSG;
import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_MINMAX;
import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInst_RX;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcTag;

class InstructionEditorTest {

    @Test
    void operandTableLoadedEmptyKeepsItsColumns() {
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { null, null } }, new String[] { "", "Tag" }));
        table.setValue(List.of());
        assertEquals(0, table.getModel().getRowCount());
        assertEquals(2, table.getModel().getColumnCount());

        ((DefaultTableModel) table.getModel()).setRowCount(2);
        table.setValueAt("Motor1", 1, 1);
        assertEquals("Motor1", table.getModel().getValueAt(1, 1));
    }

    @Test
    void operandTableLoadsRowsShorterThanTheWidest() {
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "", "Tag" }));
        table.setValue(List.of(List.of("Start", "Motor1"), List.of("Stop")));
        assertEquals(List.of(List.of("Start", "Motor1"), Arrays.asList("Stop", null)), table.getValue());
    }

    @Test
    void rowsPastTheEditorsOfAPerRowTableTakeTheDefaultEditorAndRenderer() {
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { "a", "b" }, { "c", "d" }, { "e", "f" } }, new String[] { "", "Tag" }));
        table.setColumnEditorsAndRenderers(new TableCellEditor[] { textEditor("first"), textEditor("second") }, null, new Integer[] { 1 });
        assertEquals(table.getDefaultEditor(Object.class), table.getCellEditor(2, 1));
        assertEquals(table.getDefaultRenderer(Object.class), table.getCellRenderer(2, 1));
    }

    @Test
    void operandEditorsSetOnADisplayedTableAreWatchedForFocusLoss() {
        // A field that loses focus outside the table stops the cell's edit, so the typed tag is kept.
        TagSelectorField tagField = new TagSelectorField(new AdcProject().getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_OUT));
        EditableTable table = new EditableTable();
        table.addNotify();
        int listeners = tagField.getTextField().getFocusListeners().length;
        table.setEditors(new EditableValue[] { tagField });
        assertEquals(listeners + 1, tagField.getTextField().getFocusListeners().length);
    }

    @Test
    void aCellOfTheDefaultTextEditorStartsEditingWhenAskedTo() {
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { "Start" } }, new String[] { "Name" }));
        assertTrue(table.editCellAt(0, 0));
    }

    @Test
    void aRowInsertedIntoAPerRowTableStartsWithTheValueOfItsPlacesEditor() {
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { "a", "b" }, { "c", "d" } }, new String[] { "", "Tag" }));
        table.setColumnEditorsAndRenderers(new TableCellEditor[] { textEditor("first"), textEditor("second") }, null, new Integer[] { 1 });
        table.insertRows(1, 1);
        assertEquals("second", table.getValueAt(1, 1));
    }

    private static TableCellEditor textEditor(String startValue) {
        return new DefaultCellEditor(new JTextField()) {
            @Override
            public Object getCellEditorValue() {
                return startValue;
            }
        };
    }

    @Test
    void blockWithTwoInputsIsDrawnIntoTheRowOfItsSecondInput() throws Exception {
        AdcProject project = LadderEditTest.openEmptyProject();
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcInst_MINMAX block = new AdcInst_MINMAX();
        block.init();
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(block, width - 1);
        program.insertRung(rung, 0);
        AdcRllLadderRung reset = new AdcRllLadderRung(0, 1, -1);
        AdcInst_NULL filler = new AdcInst_NULL();
        filler.setPosition(1);
        reset.setInstruction(filler, width - 1);
        program.addSubrung(reset);

        RowListView view = LadderEditTest.laidOutView(task);
        view.setSize(view.getPreferredSize());
        Point cell = view.getCellOrigin(1, width);
        // Painted whole, and scrolled so that the block's first row is out of sight.
        for (int clipTop : new int[] { 0, cell.y + 1 }) {
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setClip(0, clipTop, view.getWidth(), view.getHeight() - clipTop);
            view.paintComponent(g);
            // The Reset row's cell holds only the filler: what is drawn there is the block's.
            int background = image.getRGB(cell.x + 1, cell.y + 1);
            boolean drawn = false;
            for (int x = cell.x; x < cell.x + view.getColumnWidth(width); x++) {
                for (int y = cell.y + 1; y < cell.y + view.getRowHeight(1); y++) {
                    drawn |= image.getRGB(x, y) != background;
                }
            }
            assertTrue(drawn, "clip from " + clipTop);
        }
    }

    @Test
    void modbusReadTableTagsAreItsTagListSavedAndReadBack(@TempDir Path dir) throws Exception {
        ProjectManager.resetState();
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        Vector<AdcTag> tags = new Vector<>();
        tags.add(new AdcTag("Flow_Rate", 43, null, 0, Boolean.FALSE, 0));
        tags.add(new AdcTag("Tank_Level", 43, null, 0, Boolean.FALSE, 0));
        project.setTags(tags);
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int column = program.getNumElementsPerRung() - 1;
        AdcRllLadderRung rung = new AdcRllLadderRung(0, column + 1);
        AdcInst_MRX read = new AdcInst_MRX();
        rung.setInstruction(read, column);
        program.insertRung(rung, 0);

        // OK in the editor hands its tag table over as rows of a blank cell and a tag.
        Vector<Vector<Object>> rows = new Vector<>();
        for (AdcTag tag : tags) {
            rows.add(new Vector<>(Arrays.asList(null, new AdcDataOperand(43, tag))));
        }
        // The instruction edit sets it through the setter of the value's name.
        AdcInst_MRX.class.getMethod("setInputTable", Vector.class).invoke(read, rows);
        assertEquals(2, read.getModbusTagnames().size());

        ProgramFileIo io = new ProgramFileIo();
        assertEquals(0, io.writeRllFile(new ProgramFileIo.RllFile(task, dir.toFile(), null)));
        AdcRllLadderProgram opened = io.readRllFile(dir.resolve("Main.rll").toFile()).getProgram();
        AdcInst_MRX openedRead = (AdcInst_MRX) opened.getInstructionAt(0, column);
        assertEquals("Tank_Level", openedRead.getModbusTagnames().get(1).getTagName());
        // The editor opened again shows them in its table.
        assertEquals("Flow_Rate", ((AdcDataOperand) openedRead.getInputTable().get(0).get(1)).getTagName());
    }

    @Test
    void aTagFieldKeepsItsTagWhenTheEditorBindsItAgain() {
        // The network read editor sets its Array fields from the instruction, then binds them to the
        // mode's filter: the tag names shown stay.
        AdcProject project = LadderEditTest.openEmptyProject();
        project.setTags(new Vector<>(List.of(new AdcTag("Buf", 43, null, 0, Boolean.FALSE, 0))));
        TagSelectorField field = new TagSelectorField();
        field.bind(project.getTagnameDictionary(), null);
        field.setValue(new AdcDataOperand(43, project.getTags().get(0)));
        field.bind(project.getTagnameDictionary(), new TagFilter(ItemKind.NUMBER_OUT));
        assertEquals("Buf", ((AdcDataOperand) field.getValue()).getTagName());
    }

    @Test
    void modbusReadArrayNameTakesWholeArraysOnly() {
        // The MRX editor's array name for a register read (its number kind) and a coil read: a
        // single S32 or C tag is refused, and Define Tags offers an array of the kind first.
        TagFilter registers = BaseInstructionEditor.arrayFilter(ItemKind.NUMBER_OUT);
        TagFilter coils = BaseInstructionEditor.arrayFilter(ItemKind.BOOLEAN_OUT);
        assertEquals(List.of(true, false, true, false), List.of(registers.acceptsType(45), registers.acceptsType(43),
                coils.acceptsType(15), coils.acceptsType(14)));
        assertEquals(List.of(45, 15), List.of(registers.getDefaultType(), coils.getDefaultType()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void networkReadTableOffersItsRowsAndTakesTheTagsTypedInThem() {
        AdcSystem.setTagnameDictionary(new AdcProject().getTagnameDictionary());
        // The editor's table loaded with a new network read, a pair typed in its second row.
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { null, null } },
                new String[] { "Tags of This Project", "Tags of Remote Project" }));
        AdcInst_RX read = new AdcInst_RX();
        table.setValue(read.getInputTable());
        assertEquals(15, table.getModel().getRowCount());
        AdcTag local = new AdcTag("Stamp_Go", 14, null, 0, Boolean.FALSE, 0);
        AdcTag remote = new AdcTag("Pump_Run", 14, null, 0, Boolean.FALSE, 0);
        table.setValueAt(new AdcDataOperand(14, local), 1, 0);
        table.setValueAt(new AdcDataOperand(14, remote), 1, 1);

        // The rows left empty are no pairs of the block.
        read.setInputTable((Vector<Vector<Object>>) table.getValue());
        assertSame(local, read.getLocalTagnames().get(0).getTag());
        assertSame(remote, read.getRemoteTagnames().get(0).getTag());
    }

    @Test
    void aTagDefinedForATableRowIsTheTagTheRowHandsOn() {
        // A Modbus read's tag table holding Flow1; a new name typed in its place is defined, as
        // Define Tags adds it, before OK reads which rows changed.
        AdcProject project = LadderEditTest.openEmptyProject();
        AdcTag flow = new AdcTag("Flow1", 14, null, 0, Boolean.FALSE, 0);
        project.setTags(new Vector<>(List.of(flow)));
        TagSelectorField tagField = new TagSelectorField();
        tagField.bind(project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_OUT, false, false));
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { null, null } }, new String[] { "", "Tag" }));
        table.setEditors(new EditableValue[] { null, tagField });
        table.setValue(List.of(Arrays.asList(null, new AdcDataOperand(14, flow))));
        table.setValueAt(TagUtils.parseOperand("Coil7", project.getTagnameDictionary(), tagField.getFilter(), false), 0, 1);
        AdcTag coil = new AdcTag("Coil7", 14, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(coil);
        assertTrue(new ModuleVerifier<Object>(null, table.getOperands(1), null).verify(true, false));
        assertTrue(table.isModified());
        assertSame(coil, ((AdcDataOperand) ((List<?>) ((List<?>) table.getRawValue()).get(0)).get(1)).getTag());
    }

    @Test
    void networkReadKeepsTheTagsOfItsRemoteProjectOnSaveAndOpen(@TempDir Path dir) throws Exception {
        AdcProject project = LadderEditTest.openEmptyProject();
        AdcTag local = new AdcTag("Stamp_Go", 14, null, 0, Boolean.FALSE, 0);
        project.setTags(new Vector<>(List.of(local)));
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int column = program.getNumElementsPerRung() - 1;
        AdcRllLadderRung rung = new AdcRllLadderRung(0, column + 1);
        AdcInst_RX read = new AdcInst_RX();
        rung.setInstruction(read, column);
        program.insertRung(rung, 0);
        // The editor's rows: a pair, then a blank row; Pump_Run is a tag of the remote project only.
        AdcTag remote = new AdcTag("Pump_Run", 14, null, 0, Boolean.FALSE, 0);
        read.setInputTable(new Vector<>(List.of(
                new Vector<Object>(Arrays.asList(new AdcDataOperand(14, local), new AdcDataOperand(14, remote))),
                new Vector<Object>(Arrays.asList(null, null)))));

        // The Array and String modes' remote tags, of the remote project only as well.
        AdcDataOperand start = new AdcDataOperand(43, new AdcTag("Levels", 43, null, 0, Boolean.FALSE, 0));
        read.setStartTagRemoteProject(start);
        read.setStringTagRemoteProject(new AdcDataOperand(113, new AdcTag("Batch_Name", 113, null, 0, Boolean.FALSE, 0)));

        ProgramFileIo io = new ProgramFileIo();
        assertEquals(0, io.writeRllFile(new ProgramFileIo.RllFile(task, dir.toFile(), null)));
        assertEquals(AdcTag.class, start.getData().getClass());
        AdcInst_RX opened = (AdcInst_RX) io.readRllFile(dir.resolve("Main.rll").toFile()).getProgram()
                .getInstructionAt(0, column);
        Vector<Object> pair = opened.getInputTable().get(0);
        assertEquals("Stamp_Go", ((AdcDataOperand) pair.get(0)).getTagName());
        assertEquals("Pump_Run", ((AdcDataOperand) pair.get(1)).getTagName());
        assertEquals("Levels", opened.getStartTagRemoteProject().getTagName());
        assertEquals("Batch_Name", opened.getStringTagRemoteProject().getTagName());
    }

    @Test
    void blockDrawsItsFieldsInsideItsBox() throws Exception {
        ProjectManager.resetState();
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcInst_MRX read = new AdcInst_MRX();
        read.setSlaveIpAddress("192.168.1.50");
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(read, width - 1);
        program.insertRung(rung, 0);

        RowListView view = LadderEditTest.laidOutView(task);
        BufferedImage image = LadderEditTest.paint(view);
        // Below the title and away from the box's sides only its fields are drawn.
        Point cell = view.getCellOrigin(0, width);
        int cellWidth = view.getColumnWidth(width);
        int background = image.getRGB(cell.x + cellWidth / 2, cell.y + view.getRowHeight(0) - 1);
        int drawn = 0;
        for (int x = cell.x + cellWidth / 4; x < cell.x + cellWidth * 3 / 4; x++) {
            for (int y = cell.y + view.getRowHeight(0) / 3; y < cell.y + view.getRowHeight(0) * 5 / 6; y++) {
                drawn += image.getRGB(x, y) != background ? 1 : 0;
            }
        }
        assertTrue(drawn > 100, "pixels drawn in the block's body: " + drawn);
    }

    @Test
    void aBlocksValueRowsFollowTheirTagsOnAMonitorUpdate() throws Exception {
        LadderEditTest.openEmptyProject();
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcTag done = new AdcTag("MrxDone", 14, null, 0, Boolean.FALSE, 0);
        AdcInst_MRX read = new AdcInst_MRX();
        read.setCompleteBit(new AdcDataOperand(14, done));
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(read, width - 1);
        program.insertRung(rung, 0);

        // On the event thread, as the program does it; the view is displayable, as in its window,
        // so a layout it asks for is queued there.
        BufferedImage[] images = new BufferedImage[3];
        RowListView[] views = new RowListView[1];
        SwingUtilities.invokeAndWait(() -> {
            views[0] = LadderEditTest.laidOutView(task);
            views[0].addNotify();
            images[0] = LadderEditTest.paint(views[0]);
            // The monitor brings a value longer than the empty one the block was laid out with.
            done.setCurnValue(new AdcBoolean(false));
            views[0].refreshBlockValues();
        });
        SwingUtilities.invokeAndWait(() -> {
            images[1] = LadderEditTest.paint(views[0]);
            images[2] = LadderEditTest.paint(LadderEditTest.laidOutView(task));
        });
        assertTrue(differ(images[0], images[1]), "the block's Complete row drew its old value");
        assertTrue(!differ(images[1], images[2]), "the value is drawn as a view laid out with it draws it");
    }

    private static boolean differ(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return true;
        }
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void aDoubleClickBelowTheRungsOpensNothing() {
        ProjectManager.resetState();
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcTask task = ProjectManager.newTask("Main");
        ((AdcRllLadderProgram) task.getProgram()).insertRung(new AdcRllLadderRung(0, 10), 0);
        RowListView view = LadderEditTest.laidOutView(task);
        ((UserDisplaySettings) view.getDisplaySettings()).setShowRungComment(true);
        int below = view.getPreferredSize().height + 20;
        // The row there is -1, whose row data is the task's comment: it was cast to a rung.
        view.dispatchEvent(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_CLICKED, 0,
                java.awt.event.InputEvent.BUTTON1_MASK, 30, below, 2, false, java.awt.event.MouseEvent.BUTTON1));
        assertEquals(-1, view.rowAt(below));
    }

    @Test
    void blockFieldOfAnOperandShowsItsTagName() {
        ProjectManager.resetState();
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        AdcTask task = ProjectManager.newTask("Main");
        AdcInst_EMSG message = new AdcInst_EMSG();
        message.setInputEnable(true);
        message.setInputDataArray(new AdcDataOperand(45, new AdcTag("Robot_In", 45, null, 0, Boolean.FALSE, 0)));

        InstructionWidget widget = InstructionWidgetFactory.createFunctionBlockWidget(message);
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        widget.computeSize(image.createGraphics(), LadderEditTest.laidOutView(task).getDisplaySettings());
        assertTrue(fieldTexts(widget).contains("Robot_In"), fieldTexts(widget).toString());
    }

    @Test
    void anAxisLeftUnnamedInTheAmcDialogKeepsAnEmptyNameForTheMotionEditors() {
        AdcPlc plc = new AdcPlc();
        LadderEditTest.openEmptyProject().setPlcConfig(plc);
        PlcManager.setPlc(plc);
        AdcAmcModule amc = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        AmcConfigPanel panel = new AmcConfigPanel(amc, null, null);
        List<JTextField> names = new ArrayList<>();
        for (Component component : panel.getComponents()) {
            if (component instanceof JTextField) {
                names.add((JTextField) component);
            }
        }
        names.get(1).setText("Spin");

        assertTrue(panel.save());
        assertEquals("Spin", amc.getAxisSetup(1).getAxisName());
        // The MAP editor lists each axis by its name; an unnamed one read "null".
        assertEquals("", amc.getAxisSetup(2).getAxisName());
    }

    @Test
    void anAxisNameOfOneAmcModuleIsInUseForTheNextOne() {
        AdcPlc plc = new AdcPlc();
        LadderEditTest.openEmptyProject().setPlcConfig(plc);
        PlcManager.setPlc(plc);
        AdcAmcModule lathe = (AdcAmcModule) AdcModuleDefine.createModelObject(AdcAmcModule.class);
        lathe.setNodeNumber(1);
        lathe.setModuleName("Lathe");
        lathe.getAxisSetup(1).setAxisName("Spin");
        assertTrue(UndoHistory.performAndPost(new AmcModuleAddEdit(plc, lathe)));

        // A WAMO finds its module by the axis name, so a second module may not take it.
        assertTrue(ProjectManager.getInstance().isNameInUse("Spin"));
        assertEquals("Lathe", ProjectManager.getModuleRefresher().getModuleNameForChannel("Spin"));
        assertTrue(!ProjectManager.getInstance().isNameInUse("Feed"));
    }

    @Test
    void aMappedProfilesNonLinearFactorTypedInItsFieldIsTakenOnOk() {
        LadderEditTest.openEmptyProject();
        AdcTask task = ProjectManager.newTask("Main");
        ProjectManager.setCurrentTask(task);
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        AdcInst_MAP profile = new AdcInst_MAP();
        profile.init();
        AdcRllLadderRung rung = new AdcRllLadderRung(0, program.getNumElementsPerRung());
        rung.setInstruction(profile, program.getNumElementsPerRung() - 1);
        program.insertRung(rung, 0);
        // The MAP editor's Non-Linear Factor field, as OK hands its value on.
        NumericTextField factor = new NumericTextField(true, -1.0, 1.0);
        factor.setText("0.5");
        HashMap<String, Object> values = new HashMap<>(Map.of("NonLinearFactor", factor.getValue(), "UsingStructure", true));

        // Headless no ladder window is laid out again once the values are set.
        assertThrows(NullPointerException.class, new InstructionEdit(profile, values, rung, 0)::redo);
        assertEquals(0.5f, profile.getNonLinearFactor());
        assertTrue(profile.isUsingStructure());
    }

    @Test
    void aFieldThatIsNoStructureMemberKeepsItsTextWhenTheStructureIsLeft() {
        LadderEditTest.openEmptyProject().setStructuresEnabled(true);
        TagSelectorField complete = new TagSelectorField();
        complete.setLabel("Complete");
        TagSelectorField arrayName = new TagSelectorField();
        // The MRX editor's status fields and its array name, as its structure selector takes them.
        StructureChooserPanel chooser = new StructureChooserPanel(new StructureNode() {
            public String getStructureTypeName() {
                return "MRX";
            }

            public Collection<? extends ConfigItem> getElements() {
                return List.of(complete, arrayName);
            }
        });
        chooser.setStructureName("Read1");
        chooser.getUseStructureBox().doClick();
        assertTrue(arrayName.isEnabled());
        chooser.getUseStructureBox().doClick();

        assertEquals("Read1.Complete", complete.getText());
        assertEquals("", arrayName.getText());
    }

    private static List<String> fieldTexts(Container container) {
        List<String> texts = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField) {
                texts.add(((JTextField) component).getText());
            } else if (component instanceof Container) {
                texts.addAll(fieldTexts((Container) component));
            }
        }
        return texts;
    }
}
