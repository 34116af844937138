/*
 * Document of a number field: holds the field's limits (minimum, maximum, whether it may be
 * blank), which the field reads back when it clamps its value.
 */
package unnamed;

import javax.swing.text.PlainDocument;

public class NumberDocument extends PlainDocument {

    private Number min;
    private Number max;
    private boolean allowBlank;

    public Number getMin() {
        return min;
    }

    public void setMin(Number min) {
        this.min = min;
    }

    public Number getMax() {
        return max;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public boolean isAllowBlank() {
        return allowBlank;
    }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    /** Takes the limits of other, the document this one replaces. */
    public void copyStateFrom(NumberDocument other) {
        this.min = other.min;
        this.max = other.max;
        this.allowBlank = other.allowBlank;
    }
}
