/*
 * Sets up the check-box columns of a module tag table.
 */
package unnamed;

import java.awt.Color;
import javax.swing.JTable;

public class TagTableInitializer {
    public TagTableInitializer(JTable table, int column, Object value3, TagCheckBox.Style checkedStyle, TagCheckBox.Style indeterminateStyle, Color markColor) {
        throw new UnsupportedOperationException("gap");
    }

    public Object init() {
        throw new UnsupportedOperationException("gap");
    }
}
