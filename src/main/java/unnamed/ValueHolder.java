package unnamed;

import java.awt.event.ActionListener;
import java.util.Comparator;

/**
 * Holds a current value beside a saved baseline so callers can tell whether it was edited,
 * comparing with equals or with an optional comparator.
 */
public class ValueHolder implements EditableValue {
	private Object savedValue;
	private Object value;
	private Comparator<Object> comparator;

	public ValueHolder() {
	}

	public ValueHolder(Comparator<Object> comparator) {
		this.comparator = comparator;
	}

	public ValueHolder(Object value) {
		setValue(value);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Object getDefaultValue() {
		return savedValue;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
		// setValue moves both values and so clears modification, while setCurrentValue moves only
		// the current value.
		this.savedValue = (this.value);
	}

	@Override
	public void setCurrentValue(Object value) {
		this.value = value;
	}

	@Override
	public boolean isModified() {
		// A null current value counts as modified only if the baseline is not null; for example,
		// saved "a" and current "b" reports true.
		if (value == null) {
			return savedValue != null;
		}
		if (comparator == null) {
			return !value.equals(savedValue);
		}
		return comparator.compare(value, savedValue) != 0;
	}

	@Override
	public void reset() {
	}

	@Override
	public void addValueListener(ValueListener listener) {
	}

	@Override
	public void addActionListener(ActionListener listener) {
	}
}
