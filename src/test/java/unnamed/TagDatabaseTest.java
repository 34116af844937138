/*
 * Tests of the tag database: a tag added, renamed and deleted through the registry and the
 * undoable tag edits, as the tag dialogs do it, and the rules on tag names.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TagDatabaseTest {

    private TagNameDictionary dictionary;

    @BeforeEach
    void openProject() {
        AdcProject project = new AdcProject();
        ProjectManager.activate(project);
        dictionary = project.getTagnameDictionary();
        AdcSystem.setTagnameDictionary(dictionary);
    }

    @Test
    void addRenameDeleteAndUndo() {
        AdcTag tag = new AdcTag("Motor1", 43, "5", 0, Boolean.FALSE, 0);
        UndoHistory.beginGroup();
        TagRegistry.getInstance().addTag(tag);
        UndoHistory.endGroup();
        assertSame(tag, dictionary.findTag("MOTOR1"));

        tag.setTagName("Pump1");
        assertSame(tag, dictionary.findTag("pump1"));
        assertNull(dictionary.findTag("Motor1"));

        UndoHistory.performAndPost(new TagDeleteEdit(tag, null));
        assertNull(dictionary.findTag("Pump1"));
        assertFalse(ProjectManager.getProject().getTags().contains(tag));

        UndoHistory.undoWithDialog();
        assertSame(tag, dictionary.findTag("Pump1"));
    }

    @Test
    void aSecondTagOfTheSameNameIsRefused() {
        TagRegistry.getInstance().addTag(new AdcTag("Valve", 43, null, 0, Boolean.FALSE, 0));
        assertThrows(TagException.class, () -> TagRegistry.getInstance().addTag(new AdcTag("VALVE", 43, null, 0, Boolean.FALSE, 0)));
    }

    @Test
    void tagNamesAreIdentifiersOfAtMost32Characters() {
        assertTrue(TagUtils.isValidTagName("Motor_1"));
        assertFalse(TagUtils.isValidTagName("1e3"));
        assertFalse(TagUtils.isValidTagName("A".repeat(33)));
        assertFalse(TagUtils.isValidTagName("bad name"));
    }
}
