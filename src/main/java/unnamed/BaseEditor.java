/*
 * Base of the small value editors used in forms and table cells (text, password, check box, list,
 * progress, labelled value). It holds the current and initial value, the title, message and suffix
 * labels and the one listener that is told when the user changes the value. Subclasses build the
 * component and show a value in updateDisplay.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class BaseEditor {

    protected JLabel titleLabel;
    protected JLabel messageLabel;
    /** Text shown after the value, such as a unit. */
    protected JLabel suffixLabel;
    protected Object currentValue;
    /** The value last set from outside, before any user edit. */
    protected Object initialValue;
    protected SearchListener editListener;

    protected BaseEditor() {
    }

    /** Sets the listener told of the user's changes (one listener; a new one replaces it). */
    public void addListener(SearchListener listener) {
        this.editListener = listener;
    }

    /** The panel to place in a form; null for an editor without a component. */
    public JComponent getPanel() {
        return null;
    }

    /** The component that takes the input. */
    public JComponent getComponent() {
        return getPanel();
    }

    /** An editor component for a table cell. */
    public JComponent createEditor() {
        return getPanel();
    }

    /** A renderer component for a table cell. */
    public JComponent createRenderer() {
        return getPanel();
    }

    public Object getValue() {
        return currentValue;
    }

    /** Sets the value from outside; it becomes the initial value as well. */
    public void setValue(Object value) {
        storeValue(value);
        initialValue = value;
    }

    /** Sets the current value without changing the initial value. */
    public void storeValue(Object value) {
        currentValue = value;
        updateDisplay(value);
    }

    /** Whether the editor holds a value. */
    public boolean isSpecified() {
        return getValue() != null;
    }

    public Object getInitialValue() {
        return initialValue;
    }

    /** Shows a value in the component; called by setValue. */
    public void updateDisplay(Object value) {
    }

    public void setLabel(String text) {
        if (titleLabel != null) {
            titleLabel.setText(text);
        }
    }

    public void setMessage(String message) {
        if (messageLabel != null) {
            messageLabel.setText(message);
        }
    }

    /** Whether pressing Enter reports the value to the listener. */
    public boolean commitsOnEnter() {
        return true;
    }

    /** Drops the listener; subclasses also unhook their components. */
    public void dispose() {
        editListener = null;
    }
}
