/*
 * Spinner of a whole number between a minimum and a maximum (0 to Integer.MAX_VALUE unless set).
 * It remembers an initial value, so it can tell whether the user changed it, and tells one value
 * listener of every change.
 */
package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class CountSpinner extends JSpinner implements EditableValue {

    private Object initialValue;
    private Object lastValue;
    private ValueListener valueListener;

    public CountSpinner() {
        this(0, Integer.MAX_VALUE);
    }

    public CountSpinner(int min, int max) {
        super(new SpinnerNumberModel(min, min, max, 1));
        initialValue = getValue();
        lastValue = initialValue;
        addChangeListener(event -> {
            Object old = lastValue;
            lastValue = getValue();
            if (valueListener != null && !lastValue.equals(old)) {
                valueListener.valueChanged(this, old);
            }
        });
    }

    private SpinnerNumberModel numberModel() {
        return (SpinnerNumberModel) getModel();
    }

    /** The smallest value; null for none. */
    public void setMin(Integer min) {
        numberModel().setMinimum(min);
        if (min != null && ((Number) getValue()).intValue() < min) {
            setValue(min);
        }
    }

    /** The largest value; null for none. */
    public void setMax(Integer max) {
        numberModel().setMaximum(max);
        if (max != null && ((Number) getValue()).intValue() > max) {
            setValue(max);
        }
    }

    /** Sets the value and takes it as the unchanged state. */
    public void setInitialValue(Object value) {
        setValue(value);
        initialValue = getValue();
    }

    @Override
    public boolean isModified() {
        return !getValue().equals(initialValue);
    }

    /** Tells the listener of every change (one listener; a new one replaces it). */
    @Override
    public void addValueListener(ValueListener listener) {
        this.valueListener = listener;
    }
}
