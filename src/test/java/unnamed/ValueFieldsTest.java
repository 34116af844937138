/*
 * Tests of value fields that no screen uses yet: a list of named tag selectors leaves out the
 * rows given as null; a styled text field given no value is not modified.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.renlalio.common.model.project.AdcProject;

class ValueFieldsTest {

    @Test
    void valueListSkipsANullRow() {
        ValueListPanel panel = new ValueListPanel(new AdcProject().getTagnameDictionary());
        Vector<Vector<Object>> rows = new Vector<>();
        rows.add(null);
        rows.add(new Vector<>(Arrays.asList("Run", "Start motor", null)));
        panel.setRows(new Vector<>(List.of("Name", "Tag")), rows);
        assertEquals(List.of("Run"), panel.getEditors().stream().map(e -> ((TagSelectorField) e).getName()).toList());
    }

    @Test
    void styledTextFieldGivenNoValueIsNotModified() {
        assertFalse(new AttributedTextField().isModified());
    }
}
