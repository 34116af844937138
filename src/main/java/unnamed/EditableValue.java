/*
 * The value contract of the editing fields, tables and holders: a current value beside the
 * value it started from, so that an editor can tell whether it was changed, take a new starting
 * value, commit what was typed and tell listeners of changes.
 */
package unnamed;

import java.awt.event.ActionListener;

public interface EditableValue {

    /** The current value. */
    Object getValue();

    /** The value the editor started from; by default the current value. */
    default Object getDefaultValue() {
        return getValue();
    }

    /** Sets the value the editor started from, keeping the current value. */
    default void setDefaultValue(Object value) {
    }

    /** The value as shown to the user; by default the current value. */
    default Object getDisplayValue() {
        return getValue();
    }

    /** The value as typed, before conversion; by default the current value. */
    default Object getRawValue() {
        return getValue();
    }

    /** Sets the value and takes it as the starting value, so that the editor is not modified. */
    default void setValue(Object value) {
        throw new UnsupportedOperationException(getClass().getName() + " takes no value");
    }

    /** Sets the current value only, keeping the starting value. */
    default void setCurrentValue(Object value) {
        setValue(value);
    }

    /** Whether the current value differs from the starting value. */
    default boolean isModified() {
        return false;
    }

    /** Takes what was typed as the current value; editors that convert on each key do nothing. */
    default void commitValue() {
    }

    /** Lets the editor make its internal adjustments when editing stops. */
    default void reset() {
    }

    /** Adds a listener for the action that ends an edit (e.g. Enter). */
    default void addActionListener(ActionListener listener) {
    }

    /** Adds a listener told of each change of value. */
    default void addValueListener(ValueListener listener) {
    }

    /** Reads the value again from the model it edits. */
    default void refresh() {
    }

    /** Empties the editor. */
    default void clear() {
    }

    /** Removes the value listeners. */
    default void clearListeners() {
    }
}
