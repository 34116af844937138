/*
 * SHELL Tag registry lock handle returned by TagRegistry.lock(bool)
 */
package unnamed;

public interface Lock extends AutoCloseable {
}
