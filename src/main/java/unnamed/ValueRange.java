/*
 * The values a module parameter may take: either a range from a minimum to a maximum, or a list
 * of allowed values (which the user may or may not edit beyond).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ValueRange {

    private final Integer min;
    private final Integer max;
    private final List<Integer> values;
    private final boolean editable;

    public ValueRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        this.values = null;
        this.editable = true;
    }

    public ValueRange(List<Integer> values) {
        this(values, false);
    }

    /** @param editable whether a value outside the list may be typed */
    public ValueRange(List<Integer> values, boolean editable) {
        this.min = null;
        this.max = null;
        this.values = new ArrayList<>(values);
        this.editable = editable;
    }

    /** The minimum of a range, or null for a list. */
    public Integer getMin() {
        return min;
    }

    /** The maximum of a range, or null for a list. */
    public Integer getMax() {
        return max;
    }

    /** The allowed values of a list, or null for a range. */
    public List<Integer> getValues() {
        return values;
    }

    public boolean isEditable() {
        return editable;
    }
}
