/*
 * A value edited in a form: the form of it shown for editing (display sets it, getValue reads it
 * back) and the value last committed. Subclasses convert between the two forms.
 */
package unnamed;

public class AttributedValue {

    private Object shownValue;
    private Object committedValue;

    /** The value in the form shown for editing. */
    public Object getValue() {
        return shownValue;
    }

    /** The value last committed. */
    public Object getCommittedValue() {
        return committedValue;
    }

    /** Commits a value and shows it. */
    public void commit(Object value) {
        committedValue = value;
        display(value);
    }

    /** Shows a value for editing without committing it. */
    public void display(Object value) {
        shownValue = value;
    }
}
