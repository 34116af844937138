/*
 * Spinner of a whole number between a minimum and a maximum (0 to Integer.MAX_VALUE unless set).
 * It remembers an initial value, so it can tell whether the user changed it, and tells one value
 * listener of every change.
 */
package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class CountSpinner extends JSpinner implements Validatable2 {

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

    public void setMin(int min) {
        numberModel().setMinimum(min);
        if (((Number) getValue()).intValue() < min) {
            setValue(min);
        }
    }

    public void setMax(int max) {
        numberModel().setMaximum(max);
        if (((Number) getValue()).intValue() > max) {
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

    @Override
    public void setValueListener(ValueListener listener) {
        this.valueListener = listener;
    }
}
