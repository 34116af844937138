/*
 * Base of the small value editors used in forms and table cells (text, password, check box, list,
 * progress, labelled value). It holds the current and initial value, the title, message and suffix
 * labels and the one listener that is told when the user changes the value. Subclasses build the
 * component and show a value in updateDisplay.
 */
package unnamed;

import java.awt.Font;
import java.util.Objects;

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

    /** The value last set from outside or committed, as against what the component shows now. */
    public Object getSavedValue() {
        return currentValue;
    }

    /** Whether the component shows a value other than the saved one. */
    public boolean isModified() {
        return !Objects.equals(getValue(), currentValue);
    }

    /** The title label, to place in a form beside the panel; null when the editor has none. */
    public JLabel getLabelComponent() {
        return titleLabel;
    }

    /** Sets the font of the input component; null lets it take its parent's font. */
    public void setFont(Font font) {
        JComponent component = getComponent();
        if (component != null) {
            component.setFont(font);
        }
    }

    public void setLabel(String text) {
        if (titleLabel != null) {
            titleLabel.setText(text);
        }
    }

    /** Sets the unit shown after the value, in the suffix label when the editor has one. */
    public void setUnit(String unit) {
        if (suffixLabel != null) {
            suffixLabel.setText(unit);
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
