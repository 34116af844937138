/*
 * Tests of the user-defined structures: a structure made as the Definition Manager makes it gives
 * its tags element tags, which the Tag Database shows as child rows, an array field opening in turn; the structure and its tags
 * survive the project file; a structure nested in another is refused deletion; the elements of a
 * structure array take its length and their field's retentive flag, which with a changed array size or string length
 * reaches the tags already made, an element is an operand under its dotted name, element ids are
 * their own; a definition counts its tags, and the Delete key removes one of its fields, whose
 * types are those a user's tags take; a deleted definition deletes its tags. An editor's status
 * fields under Use Structure name the members of the structure tag chosen, also one chosen
 * anew in a reopened editor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.swing.JideSwingUtilities;
import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.instruction.AdcDataOperand;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructureTest {

    private AdcProject project;

    @BeforeEach
    void openProject(@TempDir Path dir) {
        project = new AdcProject();
        project.setTempProjDirName(dir.toString());
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(null);
        UDSDefinitions.getInstance().addDefinition(new UDS("Motor", "drive", Arrays.asList(field("Speed", TagDataType.S32), field("Running", TagDataType.C)), false));
    }

    @AfterEach
    void closeProject() {
        ProjectManager.release(project);
    }

    private static UDS.UDSField field(String name, TagDataType type) {
        UDS.UDSField field = new UDS.UDSField();
        field.setName(name);
        field.setBasicDataType(type.getTypeNumber());
        return field;
    }

    @Test
    void aStructureTagShowsItsElementsAsChildRows() {
        TagRegistry.getInstance().addTag(new AdcTag("Pump1", TagDataType.USTRUC.getTypeNumber(), "Motor", false));
        TagDatabaseModel table = new TagDatabaseModel();
        assertTrue(table.hasChild(0));
        TableModel elements = (TableModel) table.getChildValueAt(0);
        assertEquals(2, elements.getRowCount());
        assertEquals("Speed", elements.getValueAt(0, 0));
        assertEquals("Running", elements.getValueAt(1, 0));

        UDS motor = UDSDefinitions.getInstance().getDefinitionByName("Motor");
        UDS edited = new UDS("Motor", "drive", Arrays.asList(field("Speed", TagDataType.S32), field("Torque", TagDataType.F32)), false);
        assertTrue(UDSDefinitions.getInstance().updateInstances(motor, edited));
        elements = (TableModel) table.getChildValueAt(0);
        assertEquals("Torque", elements.getValueAt(1, 0));
        table.destruct();
    }

    @Test
    void anArrayFieldOfAStructureTagOpensToItsElementsUnderTheTagsRow() {
        UDS.UDSField rate = field("Rate", TagDataType.S16);
        rate.setDimensions(new int[] {4});
        UDSDefinitions.getInstance().addDefinition(new UDS("Drive", "", Arrays.asList(field("Run", TagDataType.C), rate), false));
        TagRegistry.getInstance().addTag(new AdcTag("M1", TagDataType.USTRUC.getTypeNumber(), "Drive", false));
        TagDatabaseModel model = new TagDatabaseModel();
        TagDbTable table = new TagDbTable(model);
        assertTrue(table.expandRow(0));
        HierarchicalTable fields = (HierarchicalTable) JideSwingUtilities.getFirstChildOf(HierarchicalTable.class, (JComponent) table.getChildComponentAt(0));
        assertFalse(fields.expandRow(0));
        assertTrue(fields.expandRow(1));
        JTable elements = (JTable) JideSwingUtilities.getFirstChildOf(JTable.class, (JComponent) fields.getChildComponentAt(1));
        assertEquals(4, elements.getRowCount());
        assertEquals("M1.Rate(1)", elements.getValueAt(0, 0));
        model.destruct();
    }

    @Test
    void structuresAndTheirTagsSurviveTheProjectFile() {
        TagRegistry.getInstance().addTag(new AdcTag("Pump1", TagDataType.USTRUC.getTypeNumber(), "Motor", false));
        AdcTag levels = new AdcTag("Levels", TagDataType.AR1F32.getTypeNumber(), null, 0, Boolean.FALSE, 0, 3);
        TagRegistry.getInstance().addTag(levels);
        ProjectDataFacade checker = new ProjectDataFacade();
        assertEquals(0, checker.writeUdsDefinitions(project));
        assertEquals(0, checker.writeTags(project));

        AdcProject opened = new AdcProject();
        opened.setTempProjDirName(project.getTempProjDirName());
        opened.setVersionId(AppVersion.PROJECT_VERSION);
        UDS motor = checker.readUdsDefinitions(opened).getDefinitionByName("Motor");
        assertEquals(List.of("Speed", "Running"), motor.getMembers().stream().map(UDS.UDSField::getName).collect(Collectors.toList()));
        List<AdcAbstractTag> tags = checker.readTags(opened).getTags();
        assertEquals("Motor", tags.get(0).getStructureTypeName());
        assertEquals(List.of("Pump1.Speed", "Pump1.Running"), tags.get(0).getStructElementTags().stream().map(AdcAbstractTag::getTagName).collect(Collectors.toList()));
        assertEquals(levels.getSystemId(), tags.get(1).getSystemId());
        assertEquals(3, ((AdcTag) tags.get(1)).getNumCols());
    }

    @Test
    void theElementsOfAStructureArrayTakeItsLengthAfterTheirOwn() {
        UDS.UDSField setpoint = field("Setpoint", TagDataType.F32);
        setpoint.setDimensions(new int[] {4});
        setpoint.setRetentive(true);
        UDSDefinitions.getInstance().addDefinition(new UDS("Valve", "", Arrays.asList(field("Open", TagDataType.C), setpoint, field("Shut", TagDataType.C)), false));
        AdcTag valves = new AdcTag("Valves", TagDataType.USTRUC.getTypeByRank(1).getTypeNumber(), "Valve", false, 3);
        assertEquals(TagDataType.C.getTypeByRank(1).getTypeNumber(), valves.getElementByName("Open").getDataType());
        assertTrue(valves.getElementByName("Setpoint").isRetentiveMode());
        assertFalse(valves.getElementByName("Open").isRetentiveMode());
        assertArrayEquals(new int[] {3}, valves.getElementByName("Open").getDimensions());
        assertArrayEquals(new int[] {4, 3}, valves.getElementByName("Setpoint").getDimensions());
        assertNotEquals(valves.getElementByName("Open").getSystemId(), valves.getElementByName("Shut").getSystemId());
    }

    @Test
    void anElementsNewArraySizeStringLengthAndRetentiveFlagReachTheTagsOfItsStructure() {
        TagRegistry.getInstance().addTag(new AdcTag("Pump1", TagDataType.USTRUC.getTypeNumber(), "Motor", false));
        UDS.UDSField speed = field("Speed", TagDataType.S32);
        speed.setDimensions(new int[] {1});
        UDS.UDSField name = field("Name", TagDataType.STR);
        name.setStrLength(20);
        UDS.UDSField running = field("Running", TagDataType.C);
        UDSDefinitions.getInstance().updateInstances(null, new UDS("Motor", "drive", Arrays.asList(speed, name, running), false));
        speed.setDimensions(new int[] {5});
        name.setStrLength(40);
        running.setRetentive(true);
        UDSDefinitions.getInstance().updateInstances(null, new UDS("Motor", "drive", Arrays.asList(speed, name, running), false));
        AdcTag pump = TagRegistry.getInstance().getTagByName("Pump1");
        assertArrayEquals(new int[] {5}, pump.getElementByName("Speed").getDimensions());
        assertEquals(40, pump.getElementByName("Name").getStrLength());
        assertTrue(pump.getElementByName("Running").isRetentiveMode());
    }

    @Test
    void aStructureElementIsAnOperandUnderItsDottedNameAndHasAnIdOfItsOwn() {
        AdcTag pump = new AdcTag("Pump1", TagDataType.USTRUC.getTypeNumber(), "Motor", false);
        TagRegistry.getInstance().addTag(pump);
        TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
        AdcDataOperand operand = TagUtils.parseOperand("pump1.running", dictionary, new TagFilter(ItemKind.BOOLEAN_IN), false);
        assertSame(pump.getElementByName("Running"), operand.getTag());
        assertNull(dictionary.findTag("Pump1.Torque"));
        AdcTag start = new AdcTag("Start", TagDataType.C.getTypeNumber());
        assertNotEquals(pump.getElementByName("Running").getSystemId(), start.getSystemId());
    }

    @Test
    void theDeleteKeyRemovesTheSelectedFieldOfADefinitionWithItsInstancesCounted() {
        TagRegistry.getInstance().addTag(new AdcTag("Pump1", TagDataType.USTRUC.getTypeNumber(), "Motor", false));
        TagRegistry.getInstance().addTag(new AdcTag("Pumps", TagDataType.USTRUC.getTypeByRank(1).getTypeNumber(), "Motor", false, 2));
        assertEquals(2, TagUtils.countStructureElements("Motor", true));
        StructureFieldTable fields = new StructureFieldTable(false);
        fields.setDefinition(UDSDefinitions.getInstance().getDefinitionByName("Motor"), true);
        fields.setRowSelectionInterval(0, 0);
        fields.getActionMap().get(fields.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0))).actionPerformed(null);
        assertTrue(fields.hasDeletedFields());
        assertFalse(fields.isCellEditable(0, 0));
        assertEquals("Running", fields.getFields().get(1).getName());
        UDS motor = UDSDefinitions.getInstance().getDefinitionByName("Motor");
        assertTrue(UDSDefinitions.getInstance().updateInstances(motor, new UDS("Motor", "drive", fields.getFields(), false)));
        assertEquals(List.of("Pump1.Running"), TagRegistry.getInstance().getTagByName("Pump1").getStructElementTags().stream()
                .map(AdcAbstractTag::getTagName).collect(Collectors.toList()));
        JComboBox<?> types = (JComboBox<?>) fields.getCellEditor(2, 1).getTableCellEditorComponent(fields, null, true, 2, 1);
        List<Object> offered = IntStream.range(0, types.getItemCount()).mapToObj(types::getItemAt).collect(Collectors.toList());
        assertTrue(offered.containsAll(List.of(TagDataType.C, TagDataType.STR, TagDataType.DISCRETE_IN, "Motor")));
        assertFalse(offered.contains(TagDataType.SWR) || offered.contains(TagDataType.US32));
    }

    @Test
    void aDeletedDefinitionTakesItsTagsAlongAndTheProjectIsChanged() {
        TagRegistry.getInstance().addTag(new AdcTag("Pumps", TagDataType.USTRUC.getTypeByRank(1).getTypeNumber(), "Motor", false, 2));
        assertTrue(TagUtils.hasStructureType("Motor", false));
        UDSDefinitions.getInstance().deleteDefinition(List.of("Motor"));
        assertNull(TagRegistry.getInstance().getTagByName("Pumps"));
        assertTrue(project.getDirty());
    }

    @Test
    void aNestedStructureIsKnownAsSuchAndRenamedWhereItIsUsed() {
        UDS.UDSField drive = new UDS.UDSField();
        drive.setName("Drive");
        drive.setStructName("Motor");
        UDSDefinitions definitions = UDSDefinitions.getInstance();
        definitions.addDefinition(new UDS("Conveyor", "", Arrays.asList(drive), false));
        assertTrue(definitions.isNested("Motor"));
        assertEquals(2, definitions.getDefinitionByName("Conveyor").getDepth());
        definitions.updateUDSName("Motor", "Drive2");
        assertEquals("Drive2", definitions.getDefinitionByName("Conveyor").getMembers().get(0).getStructName());
    }

    @Test
    void useStructureNamesTheStatusFieldsAsMembersOfTheChosenStructureTag() {
        project.setStructuresEnabled(true);
        UDSDefinitions.getInstance().addDefinition(new UDS("MbStatus", "", Arrays.asList(field("InProgress", TagDataType.C), field("Complete", TagDataType.C)), false));
        TagRegistry.getInstance().addTag(new AdcTag("Read1", TagDataType.USTRUC.getTypeNumber(), "MbStatus", false));
        // Two status fields as the MRX editor's setupStatusTags names and labels them.
        TagSelectorField inProgress = new TagSelectorField();
        TagSelectorField complete = new TagSelectorField();
        inProgress.setName("In Progress");
        inProgress.setLabel("InProgress");
        complete.setName("Complete");
        complete.setLabel("Complete");
        for (TagSelectorField status : List.of(inProgress, complete)) {
            status.bind(project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_OUT, false, false));
        }
        StructureChooserPanel chooser = new StructureChooserPanel(new StructureNode() {
            public String getStructureTypeName() {
                return "MRX";
            }

            public Collection<? extends ConfigItem> getElements() {
                return List.of(inProgress, complete);
            }
        });
        chooser.setStructureName("Read1");
        chooser.getUseStructureBox().doClick();

        assertEquals("InProgress", inProgress.getText());
        assertTrue(new ModuleVerifier<Object>(chooser, "Read1", "MRX", List.of(inProgress, complete), null).verify(true, false));
        assertEquals(List.of("Read1.InProgress", "Read1.Complete"),
                List.of(((AdcDataOperand) inProgress.getValue()).getTagName(), ((AdcDataOperand) complete.getValue()).getTagName()));
    }

    @Test
    void anotherStructureChosenInAReopenedEditorIsHandedOnByItsStatusFields() {
        project.setStructuresEnabled(true);
        UDSDefinitions.getInstance().addDefinition(new UDS("MbStatus", "", Arrays.asList(field("Complete", TagDataType.C)), false));
        for (String name : List.of("Msg1", "Msg2")) {
            TagRegistry.getInstance().addTag(new AdcTag(name, TagDataType.USTRUC.getTypeNumber(), "MbStatus", false));
        }
        TagSelectorField complete = new TagSelectorField();
        complete.setLabel("Complete");
        complete.bind(project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_OUT, false, false));
        // As the editor opens on an instruction saved with structure Msg1.
        complete.setValue(complete.resolveOperand("Msg1.Complete"));
        StructureChooserPanel chooser = new StructureChooserPanel(new StructureNode() {
            public String getStructureTypeName() {
                return "EMSG";
            }

            public Collection<? extends ConfigItem> getElements() {
                return List.of(complete);
            }
        });
        chooser.setStructureName("Msg1");
        chooser.setUsingStructure(true);
        chooser.setCurrentValue("Msg2");

        // Only changed fields are written back on OK.
        assertTrue(complete.isModified());
        assertEquals("Msg2.Complete", ((AdcDataOperand) complete.getValue()).getTagName());
    }
}
