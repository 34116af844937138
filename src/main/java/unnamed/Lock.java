/*
 * Handle of a lock taken on a model (the tag registry, a ladder program): closing it releases
 * the lock, so it suits try-with-resources.
 */
package unnamed;

public interface Lock extends AutoCloseable {

    /** Releases the lock. */
    @Override
    void close();
}
