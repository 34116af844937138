/*
 * Check box with an indeterminate state; the checked and the indeterminate state are each drawn
 * in a style (a check mark or a block) and in a color.
 */
package unnamed;

import java.awt.Color;
import javax.swing.JCheckBox;

public class TagCheckBox extends JCheckBox {
    /**
     * How a state is drawn: as a check mark or as a filled block.
     */
    public enum Style {
        checkStyle, blockStyle
    }

    private final Style checkedStyle;
    private final Style indeterminateStyle;
    private final Color markColor;
    private boolean indeterminate;

    public TagCheckBox(Style checkedStyle, Style indeterminateStyle, Color markColor) {
        this.checkedStyle = checkedStyle;
        this.indeterminateStyle = indeterminateStyle;
        this.markColor = markColor;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }
}
