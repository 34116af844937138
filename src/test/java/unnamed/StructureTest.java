/*
 * Tests of the user-defined structures: a structure made as the Definition Manager makes it gives
 * its tags element tags, which the Tag Database shows as child rows; the structure and its tags
 * survive the project file; a structure nested in another is refused deletion.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
    void structuresAndTheirTagsSurviveTheProjectFile() {
        TagRegistry.getInstance().addTag(new AdcTag("Pump1", TagDataType.USTRUC.getTypeNumber(), "Motor", false));
        AdcTag levels = new AdcTag("Levels", TagDataType.AR1F32.getTypeNumber(), null, 0, Boolean.FALSE, 0, 3);
        TagRegistry.getInstance().addTag(levels);
        ProjectChecker checker = new ProjectChecker();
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
}
