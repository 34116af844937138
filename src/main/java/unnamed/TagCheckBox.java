/*
 * Check box with an indeterminate state.
 */
package unnamed;

import javax.swing.JCheckBox;

public class TagCheckBox extends JCheckBox {
    public static class Style {
    }

    private boolean indeterminate;

    public TagCheckBox(Object value, Object value2, ColorUtil colorUtil) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }
}
