/*
 * Picks the view made for a class: from a list of (class, factory) pairs, the first pair whose
 * class the given type is assignable to makes the view.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class ViewFactories {

    private ViewFactories() {
    }

    /** The view made by the first factory whose class type belongs to; null when none fits. */
    public static <T> T createFor(List<Map.Entry<Class<?>, Supplier<T>>> factories, Class<?> type) {
        for (Map.Entry<Class<?>, Supplier<T>> entry : factories) {
            if (entry.getKey().isAssignableFrom(type)) {
                return entry.getValue().get();
            }
        }
        return null;
    }
}
