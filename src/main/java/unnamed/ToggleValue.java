/*
 * Holds an on value and an off value and passes one of them to a consumer on request, but only
 * when the two differ; the return value tells whether it did. Two nulls count as equal, a null and
 * a non-null differ, and two non-null values are compared with equals.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * @noinspection unused*/
public class ToggleValue<T> {

    private final T onValue, offValue;
    private Consumer<T> consumer;

    public ToggleValue(T onValue, T offValue, Consumer<T> consumer) {
        this.onValue = onValue;
        this.offValue = offValue;
        this.consumer = consumer;
    }

    public boolean applyOn() {
        if ( valuesDiffer() ) {
            consumer.accept(onValue);
            return true;
        } else
            return false;
    }

    public boolean applyOff() {
        if ( valuesDiffer() ) {
            consumer.accept(offValue);
            return true;
        } else
            return false;
    }

    public boolean valuesEqual() {
        return (onValue == null && offValue == null) || (onValue != null && offValue != null && onValue.equals(offValue));
    }

    public boolean valuesDiffer() {
        return !valuesEqual();
    }

}
