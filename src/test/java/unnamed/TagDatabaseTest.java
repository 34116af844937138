/*
 * Tests of the tag database: a tag added, renamed and deleted through the registry and the
 * undoable tag edits, as the tag dialogs do it, a bit tag made forceable, an I/O tag's type and
 * Modbus registers as the project's Modbus option resizes them (its row redrawn), the tag list
 * frame following the tags and module edits while it shows, the tags of a module added and undone, a module's
 * status tag renamed and deleted, and the rules on tag names; an operand field's tag names, and those a parameter filter offers, exact or not; the system tags a new
 * project starts with, read from the install's data; the initial values of a module's point tags
 * written for the CPU.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.swing.JideSwingUtilities;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModule_P3_04DA;
import com.renlalio.common.model.plc.AdcModule_P3_08TD2SF;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcInt32;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TagDatabaseTest {

    private TagNameDictionary dictionary;

    @BeforeEach
    void openProject() {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        dictionary = project.getTagnameDictionary();
        AdcSystem.setTagnameDictionary(dictionary);
    }

    /** A new P3-550 project, as File > New Project makes it, open and active; its PLC. */
    private AdcPlc openP3Project() {
        AdcProject project = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P3ModelDef.P3_550));
        ProjectManager.activate(project);
        dictionary = project.getTagnameDictionary();
        AdcSystem.setTagnameDictionary(dictionary);
        PlcManager.setPlc(project.getPlcConfig());
        return project.getPlcConfig();
    }

    @Test
    void addRenameDeleteAndUndoInTheTagDatabase() {
        TagDatabaseModel table = new TagDatabaseModel();
        int nameColumn = table.getNameColumns()[0];
        AdcTag tag = new AdcTag("Motor1", 43, "5", 0, Boolean.FALSE, 0);
        UndoHistory.beginGroup();
        TagRegistry.getInstance().addTag(tag);
        UndoHistory.endGroup();
        assertSame(tag, dictionary.findTag("MOTOR1"));
        assertEquals(1, table.getRowCount());

        table.setValueAt("Pump1", 0, nameColumn);
        assertSame(tag, dictionary.findTag("pump1"));
        assertNull(dictionary.findTag("Motor1"));
        table.setValueAt("bad name", 0, nameColumn);
        assertEquals("Pump1", table.getValueAt(0, nameColumn));

        table.deleteTag(0);
        assertNull(dictionary.findTag("Pump1"));
        assertEquals(0, table.getRowCount());

        UndoHistory.undoWithDialog();
        assertSame(tag, dictionary.findTag("Pump1"));
        assertEquals(1, table.getRowCount());
        table.destruct();
    }

    @Test
    void aBitTagIsMadeForceableInItsForceableColumn() {
        TagDatabaseModel table = new TagDatabaseModel();
        AdcTag tag = new AdcTag("Start", 14, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(tag);
        int forceable = table.getColumnList().indexOf(TableColumns.Column.Forceable);
        assertTrue(table.isCellEditable(0, forceable));
        table.setValueAt(Boolean.TRUE, 0, forceable);
        assertEquals(Boolean.TRUE, tag.isForceable());
        table.destruct();
    }

    @Test
    void oneClickOnARetentiveBoxOfTheTagDatabaseTableTogglesItAndUndoClearsIt() {
        TagDbTable table = new TagDbTable(new TagDatabaseModel());
        AdcTag tag = new AdcTag("Count", 43, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(tag);
        int retentive = table.convertColumnIndexToView(table.getTagDbModel().getColumnList().indexOf(TableColumns.Column.Retentive));
        assertTrue(table.editCellAt(0, retentive, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        ((JCheckBox) table.getEditorComponent()).doClick();
        assertEquals(Boolean.TRUE, tag.isRetentiveMode());
        UndoHistory.undoWithDialog();
        assertEquals(Boolean.FALSE, tag.isRetentiveMode());
        int name = table.convertColumnIndexToView(table.getTagDbModel().getColumnList().indexOf(TableColumns.Column.Tagname));
        assertFalse(table.editCellAt(0, name, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
    }

    @Test
    void anInitialValueTypedInTheTagDatabaseMustFitTheTagsTypeAndIsUndone() {
        TagDbTable table = new TagDbTable(new TagDatabaseModel());
        AdcTag speed = new AdcTag("Speed", AdcTagDefine.TagDataType.S16.getTypeNumber(), "12", 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(speed);
        // The cell shows the value in decimal, whatever the tag's display format.
        speed.setDefaultFormat(AdcDataType.DisplayFormat.Hex);
        int initValue = table.convertColumnIndexToView(table.getTagDbModel().getColumnList().indexOf(TableColumns.Column.InitValue));
        assertTrue(table.editCellAt(0, initValue));
        JTextField field = (JTextField) table.getEditorComponent();
        field.setText("40000");
        assertFalse(table.getCellEditor().stopCellEditing());
        field.setText("-250");
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(-250L, ((Number) speed.getInitValue().getValue()).longValue());
        UndoHistory.undoWithDialog();
        assertEquals(12L, ((Number) speed.getInitValue().getValue()).longValue());
    }

    @Test
    void aModbusStartTypedInTheTagDatabaseTakesTheTagsRegistersUnlessAnotherTagHoldsThem() {
        TagDbTable table = new TagDbTable(new TagDatabaseModel());
        AdcTag total = new AdcTag("Total", AdcTagDefine.TagDataType.S32.getTypeNumber(), null, 0, Boolean.FALSE, 0);
        AdcTag count = new AdcTag("Count", AdcTagDefine.TagDataType.S32.getTypeNumber(), null, 0, Boolean.FALSE, 400130);
        TagRegistry.getInstance().addTag(total);
        TagRegistry.getInstance().addTag(count);
        int start = table.convertColumnIndexToView(table.getTagDbModel().getColumnList().indexOf(TableColumns.Column.ModBusStart));
        assertTrue(table.editCellAt(0, start));
        JTextField offset = (JTextField) ((JPanel) table.getEditorComponent()).getComponent(2);
        offset.setText("120");
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(400121, total.getModbusLastAddr());
        assertTrue(table.editCellAt(0, start));
        offset.setText("129");
        table.getCellEditor().stopCellEditing();
        assertEquals(400120, total.getModbusStartAddr());
    }

    @Test
    void remoteAccessIsSetOnASingleValueButNotOnAnArray() {
        TagDatabaseModel table = new TagDatabaseModel();
        AdcTag speed = new AdcTag("Speed", AdcTagDefine.TagDataType.S16.getTypeNumber());
        TagRegistry.getInstance().addTag(speed);
        TagRegistry.getInstance().addTag(new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4));
        int remote = table.getColumnList().indexOf(TableColumns.Column.RemoteAccess);
        assertTrue(table.isCellEditable(0, remote));
        table.setValueAt(Boolean.TRUE, 0, remote);
        assertTrue(speed.isRemoteAccess());
        assertFalse(table.isCellEditable(1, remote));
        table.destruct();
    }

    @Test
    void theElementRowsOfAnArrayShowTheirFlagsAsCheckBoxes() {
        TagDbTable table = new TagDbTable(new TagDatabaseModel());
        AdcTag levels = new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4);
        TagRegistry.getInstance().addTag(levels);
        JTable child = (JTable) JideSwingUtilities.getFirstChildOf(JTable.class, (JComponent) new TableComponentFactory(table).createChildComponent(table, ((TagDatabaseModel) table.getTagDbModel()).getChildValueAt(0), 0));
        int retentive = StructureTableModel.StructureColumn.Retentive.ordinal();
        assertTrue(child.prepareRenderer(child.getCellRenderer(3, retentive), 3, retentive) instanceof JCheckBox);
    }

    @Test
    void anExpandedRowStaysWithItsTagWhenATagAboveItIsDeletedAndTheDeleteUndone() throws Exception {
        TagDbTable table = tableOf("Total", "Levels", "Grid");
        table.expandRow(1);
        SwingUtilities.invokeAndWait(() -> table.getTagDbModel().deleteTag(0));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(true, false), List.of(table.isExpanded(0), table.isExpanded(1)));
        SwingUtilities.invokeAndWait(UndoHistory::undoWithDialog);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(false, true, false), List.of(table.isExpanded(0), table.isExpanded(1), table.isExpanded(2)));
    }

    @Test
    void anExpandedRowStaysOpenUnderANameFilterWhenATagAboveItIsDeleted() throws Exception {
        TagDbTable table = new TagDbTable(new TagDatabaseModel());
        TagRegistry.getInstance().addTag(new AdcTag("Speed", AdcTagDefine.TagDataType.S16.getTypeNumber()));
        TagRegistry.getInstance().addTag(new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4));
        TagRegistry.getInstance().addTag(new AdcTag("Run", AdcTagDefine.TagDataType.C.getTypeNumber()));
        table.setNameFilter("e");
        table.expandRow(1);
        SwingUtilities.invokeAndWait(() -> table.getTagDbModel().deleteTag(0));
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(table.isExpanded(0));
    }

    @Test
    void anExpandedRowStaysWithItsTagUnderASortWhenATagAboveItInTheModelIsDeleted() throws Exception {
        TagDbTable table = tableOf("Aa", "Levels", "Zed");
        // Names descending, as a click on the name column's header sorts: Zed, Levels, Aa.
        ((SortableTableModel) table.getModel()).sortColumn(0, false);
        table.expandRow(1);
        SwingUtilities.invokeAndWait(() -> table.getTagDbModel().deleteTag(0));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(false, true), List.of(table.isExpanded(0), table.isExpanded(1)));
    }

    /** A Tag Database table over an S32 tag and two S16 arrays of 4 and 2 elements, of these names. */
    private static TagDbTable tableOf(String value, String array, String shortArray) {
        TagDbTable table = new TagDbTable(new TagDatabaseModel());
        TagRegistry.getInstance().addTag(new AdcTag(value, AdcTagDefine.TagDataType.S32.getTypeNumber()));
        TagRegistry.getInstance().addTag(new AdcTag(array, AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4));
        TagRegistry.getInstance().addTag(new AdcTag(shortArray, AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 2));
        return table;
    }

    @Test
    void anIoTagShowsItsTypeAndTakesTheModbusRegistersOfTheAnalogMapping() {
        openP3Project();
        TagDatabaseModel table = new TagDatabaseModel();
        // As Add Tags adds a tag of the I/O type ANALOG32_OUT at Modbus 400010.
        AdcTag valve = new AdcTag("Valve_Pos", AdcTagDefine.TagDataType.ANALOG32_OUT.getTypeNumber(), null, 0, Boolean.FALSE, 400010);
        TagRegistry.getInstance().addTag(valve);
        assertEquals("ANALOG32_OUT", table.getValueAt(rowOf(table, "Valve_Pos"), table.getColumnList().indexOf(TableColumns.Column.TypeName)));
        assertEquals(400011, valve.getModbusLastAddr());
        // The project's Modbus option, as File > Properties sets it, maps an analog output to one
        // register: the existing tag shrinks with it, and a new one takes one; Undo brings it back.
        UndoHistory.discardAll();
        List<Integer> redrawn = new ArrayList<>();
        table.addTableModelListener(event -> redrawn.add(event.getFirstRow()));
        ModbusOptionEdit single = new ModbusOptionEdit();
        single.setAnalogOutputMapSingle(true);
        assertTrue(single.performEdit());
        UndoHistory.postEdit(single);
        assertEquals(400010, valve.getModbusLastAddr());
        assertTrue(redrawn.contains(rowOf(table, "Valve_Pos")));
        assertEquals(400020, new AdcTag("Valve_Set", 42, null, 0, Boolean.FALSE, 400020).getModbusLastAddr());
        UndoHistory.undoWithDialog();
        assertEquals(400011, valve.getModbusLastAddr());
        table.destruct();
    }

    @Test
    void theTagListFrameFollowsTheTagsMadeAndRenamedAndThoseOfAModuleWhileItShows() throws Exception {
        AdcPlc plc = openP3Project();
        TagListFrame frame = TagListFrame.getInstance();
        frame.init();
        JList<?> list = (JList<?>) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
        AdcTag tag = new AdcTag("Valve", 43, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(tag);
        tag.setTagName("Gate");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Gate", list.getModel().getElementAt(list.getModel().getSize() - 1));
        int before = list.getModel().getSize();
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcModule_P3_04DA output = (AdcModule_P3_04DA) AdcModuleDefine.createModelObject(AdcModule_P3_04DA.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, group.getChassis(0), 2, output, null, null)));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(before + 4, list.getModel().getSize());
        UndoHistory.undoWithDialog();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(before, list.getModel().getSize());
    }

    @Test
    void theTagDatabaseShowsTheTagsOfAModuleAddedAndDropsThemOnUndo() throws Exception {
        AdcPlc plc = openP3Project();
        AdcBaseGroup group = plc.getLocalBaseGroup();
        TagDatabaseModel table = new TagDatabaseModel();
        List<Integer> shown = new ArrayList<>();
        table.addTableModelListener(event -> shown.add(table.getRowCount()));
        int before = table.getRowCount();
        AdcModule_P3_04DA output = (AdcModule_P3_04DA) AdcModuleDefine.createModelObject(AdcModule_P3_04DA.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, group.getChassis(0), 2, output, null, null)));
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(shown.contains(before + 4), shown.toString());
        UndoHistory.undoWithDialog();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(before, (int) shown.get(shown.size() - 1));
        table.destruct();
    }

    @Test
    void aModuleStatusTagRenamedThenDeletedLeavesItsBitsPlaceholderWithTheBitsLabel() {
        AdcPlc plc = openP3Project();
        AdcProject project = ProjectManager.getProject();
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcModule_P3_08TD2SF output = (AdcModule_P3_08TD2SF) AdcModuleDefine.createModelObject(AdcModule_P3_08TD2SF.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, group.getChassis(0), 2, output, null, null)));
        String statusId = output.getStatusItems().get(0).getRefName();
        TagDatabaseModel table = new TagDatabaseModel();
        int nameColumn = table.getNameColumns()[0];

        table.setValueAt("Fault_1", rowOf(table, statusId), nameColumn);
        table.deleteTag(rowOf(table, "Fault_1"));

        assertNull(dictionary.findTag("Fault_1"));
        AdcTag placeholder = (AdcTag) dictionary.findTagBySysId(statusId);
        assertTrue(placeholder.isIOPlaceholder());
        assertEquals(output.getStatusBitLabel(output.getStatusItems().get(0).getBitNumber()), placeholder.getComment());
        table.destruct();
    }

    private static int rowOf(TagDatabaseModel table, String name) {
        int row = 0;
        while (!name.equals(table.getValueAt(row, table.getNameColumns()[0]))) {
            row++;
        }
        return row;
    }

    @Test
    void anOperandFieldOffersTheTagsItsFilterAdmitsByName() {
        TagRegistry.getInstance().addTag(new AdcTag("Start", AdcTagDefine.TagDataType.C.getTypeNumber()));
        TagRegistry.getInstance().addTag(new AdcTag("Speed", AdcTagDefine.TagDataType.S16.getTypeNumber()));
        DataCell operand = new DataCell(10);
        operand.bind(dictionary, new TagFilter(ItemKind.BOOLEAN_IN));
        assertEquals(1, operand.getItemCount());
        assertEquals("Start", operand.getItemAt(0));
    }

    @Test
    void anExactParameterFilterOffersOnlyTagsOfTheParametersOwnType() {
        AdcTag discrete = new AdcTag("Limit", AdcTagDefine.TagDataType.DISCRETE_IN.getTypeNumber());
        ParamInfo booleanInput = new ParamInfo(ItemKind.BOOLEAN_IN, false);
        assertTrue(new ParameterTagFilter(booleanInput, null, false).accept(discrete));
        assertFalse(new ParameterTagFilter(booleanInput, null, true).accept(discrete));
        assertTrue(new ParameterTagFilter(booleanInput, null, true).accept(new AdcTag("Start", AdcTagDefine.TagDataType.C.getTypeNumber())));
    }

    @Test
    void aTagInUseMayBeDeletedAfterTheWarningButASystemTagMayNot() {
        AdcTag start = new AdcTag("Start", AdcTagDefine.TagDataType.C.getTypeNumber());
        start.setUseCount(1);
        assertTrue(TagRegistry.getInstance().isDeletable(start));
        assertFalse(TagRegistry.getInstance().isDeletable(new AdcTag("Scan", AdcTagDefine.TagDataType.SWR.getTypeNumber())));
    }

    @Test
    void aSecondTagOfTheSameNameIsRefused() {
        TagRegistry.getInstance().addTag(new AdcTag("Valve", 43, null, 0, Boolean.FALSE, 0));
        assertThrows(TagException.class, () -> TagRegistry.getInstance().addTag(new AdcTag("VALVE", 43, null, 0, Boolean.FALSE, 0)));
    }

    @Test
    void aModbusAddressBelongsToOneTag() {
        AdcTag first = new AdcTag("Speed", 43, null, 0, Boolean.FALSE, 400001);
        assertEquals(400002, first.getModbusLastAddr());
        assertThrows(IllegalArgumentException.class, () -> new AdcTag("Torque", 43, null, 0, Boolean.FALSE, 400002));
    }

    @Test
    void tagNamesAreIdentifiersOfAtMost32CharactersThatSpoofNoSystemId() {
        assertTrue(TagUtils.isValidTagName("Motor_1"));
        assertFalse(TagUtils.isValidTagName("1e3"));
        assertFalse(TagUtils.isValidTagName("A".repeat(33)));
        assertFalse(TagUtils.isValidTagName("bad name"));
        AdcTag tag = new AdcTag("Level", 43, null, 0, Boolean.FALSE, 0);
        assertTrue(TagUtils.matchesTypeName(tag.getSystemId(), tag.getSystemId()));
        assertFalse(TagUtils.matchesTypeName("S32-999999", tag.getSystemId()));
    }

    @Test
    void aNewProjectsSystemTagsAreReadFromTheDataFileWithTheirSystemIds() {
        Vector<AdcTag> tags = new ProjectFileManager().loadSystemTags();
        assertEquals(6, tags.size());
        AdcTag first = tags.get(0);
        assertEquals("Last_Scan_Interval", first.getTagName());
        assertEquals("SWR-001501", first.getSystemId());
        assertEquals(AdcTagDefine.TagDataType.SWR.getTypeNumber(), first.getDataType());
        assertTrue(first.isSysTag());
        // The id the CPU information report asks the PLC for is that of the tag.
        assertEquals(first.getLongSystemId(), AdcTagDefine.TagDataType.getEnum("SWR-001501").getSysId("SWR-001501"));
        // The longest type name that starts an id wins.
        assertEquals(AdcTagDefine.TagDataType.SBRW, AdcTagDefine.TagDataType.getEnum("SBRW-000001"));
        assertEquals(AdcTagDefine.TagDataType.SBR, AdcTagDefine.TagDataType.getEnum("SBR-001007"));
    }

    @Test
    void theInitialValueOfAModulesOutputPointIsWrittenForTheCpu(@TempDir Path dir) throws Exception {
        AdcPlc plc = openP3Project();
        AdcProject project = ProjectManager.getProject();
        AdcBaseGroup group = plc.getLocalBaseGroup();
        AdcModule_P3_04DA output = (AdcModule_P3_04DA) AdcModuleDefine.createModelObject(AdcModule_P3_04DA.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, group, group.getChassis(0), 2, output, null, null)));
        AdcTag point = (AdcTag) project.getTagnameDictionary().findTagBySysId(output.getPoints().get(0).getRefName());
        point.setInitValue(new AdcInt32(1234));

        // As the project's files for the CPU are built (File > Properties > Calculate, Transfer).
        new TagDataFileWriter("sys_id.dat", dir.toFile(), project.getTags(), plc).generate();

        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir.toFile(), "sys_id.dat")))) {
            assertEquals(1, in.readInt());
            assertEquals(point.getTagSystemId().getLongValue(), in.readLong());
            assertEquals(1234, in.readInt());
        }
    }

    /**
     * A project read with a name taken twice (the case aside) keeps both tags: a copy of its
     * dictionary, as a task's is made, holds both, and as a map the name gives the tag get finds.
     */
    @Test
    void aNameTakenTwiceKeepsBothTagsInACopyAndTheMapGivesTheTagGetFinds() {
        AdcTag first = new AdcTag("Pump", 14, null, 0, Boolean.FALSE, 0);
        AdcTag second = new AdcTag("PUMP", 14, null, 0, Boolean.FALSE, 0);
        ProjectManager.getProject().setTags(new Vector<>(List.of(first, second)));
        TagNameDictionary copy = new TagNameDictionary(true, false);
        copy.copyFrom(dictionary);
        assertEquals(List.of(first, second), new ArrayList<>(copy.values()));
        assertEquals(1, dictionary.size());
        assertSame(dictionary.get("Pump"), dictionary.entrySet().iterator().next().getValue());
    }
}
