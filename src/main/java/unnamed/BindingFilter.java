/*
 * Filter of the items a combo box offers: which items match, and the names under which a matching
 * item is listed (by default its text).
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class BindingFilter {

    /** Whether the item is offered. */
    public abstract boolean matches(Object item);

    /** The names a matching item is listed under. */
    public List<String> getNames(Object item) {
        return Collections.singletonList(String.valueOf(item));
    }
}
