/*
 * A checkbox that compares a stored value with its current selection for EditableValue. setValue
 * applies a value and then stores it, and isModified reports any difference from the stored value.
 * Each selection change is passed to the change listener together with the state from before the
 * change.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class CheckBoxField extends JCheckBox implements EditableValue, ItemListener {

    private Object value;
    private ValueListener changeListener;

    public CheckBoxField() {
        getModel().addItemListener(this);
    }

    public CheckBoxField(int align) {
        setHorizontalAlignment(align);
        getModel().addItemListener(this);
    }

    public CheckBoxField(String text) {
        super(text);
        getModel().addItemListener(this);
    }

    public Object getValue() {
        return Boolean.valueOf(isSelected());
    }

    @Override
    public Object getDefaultValue() {
        return value;
    }

    @Override
    public void setValue(Object v) {
        setCurrentValue(v);
        value = v;
    }

    @Override
    public void setCurrentValue(Object v) {

        boolean selected = isSelected();
        // A null value unchecks the box; any other value must be a Boolean, or the cast throws.
        boolean newSelected = v != null && ((Boolean) v).booleanValue();

        if (newSelected != selected) {
            setSelected(newSelected);
        } else if (value == null && changeListener != null) {
            changeListener.valueChanged(this, !selected);
        }
    }

    @Override
    public boolean isModified() {
        // A field with no stored value always counts as modified.
        return value == null || isSelected() != ((Boolean) value).booleanValue();
    }

    @Override
    public void reset() {/* blank */ }

    public void itemStateChanged(ItemEvent event) {
        if (changeListener != null) {
            // The item event fires after the toggle, so !isSelected() is the previous state.
            changeListener.valueChanged(this, !isSelected());
        }
    }

    @Override
    public void addValueListener(ValueListener l) {
        changeListener = l;
    }
}
