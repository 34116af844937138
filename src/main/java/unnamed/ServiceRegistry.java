/*
 * Registry of the program's shared services and actions, looked up by their class.
 */
package unnamed;

import java.util.List;

public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    /** The registered services that are instances of type. */
    public static <T> List<T> getServices(Class<T> type) {
        throw new UnsupportedOperationException("gap");
    }
}
