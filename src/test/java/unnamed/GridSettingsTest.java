/*
 * Tests of GridSettings.Alignment: where a text of a given width is drawn in its box.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GridSettingsTest {

    @Test
    void alignmentPlacesTextInItsBox() {
        assertEquals(10, GridSettings.Alignment.left.getOffset(30, 100, 10));
        assertEquals(80, GridSettings.Alignment.right.getOffset(30, 100, 10));
        assertEquals(45, GridSettings.Alignment.centered.getOffset(30, 100, 10));
    }
}
