/*
 * Small checks on collections.
 */
package unnamed;

import java.util.Collection;

public final class CollectionChecks {

    private CollectionChecks() {
    }

    /** Whether the collection exists and holds at least one element. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
