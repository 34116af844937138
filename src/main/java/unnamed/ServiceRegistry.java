/*
 * Registry of the program's shared services and actions, looked up by their class.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    /**
     * The registered services that are instances of type: a shared service is the one instance
     * its class hands out through getInstance; a class without one has none registered.
     */
    public static <T> List<T> getServices(Class<T> type) {
        try {
            return Collections.singletonList(type.cast(type.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            return Collections.emptyList();
        }
    }
}
