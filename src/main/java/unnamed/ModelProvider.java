/*
 * Gives access to the project model for work that must not run alongside edits: lock(true)
 * takes the model for exclusive use (e.g. merging a configuration), lock(false) for reading;
 * unlock releases it. Also gives the project's tag model.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ModelProvider {

    private static final ModelProvider instance = new ModelProvider();

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private ModelProvider() {
    }

    public static ModelProvider getInstance() {
        return instance;
    }

    /** The tag dictionary of the current project, or null when none is open. */
    public static TagNameDictionary getTagModel() {
        return ProjectManager.getTagnameDictionary();
    }

    /** Takes the model: exclusively when exclusive is set, else shared with other readers. */
    public void lock(boolean exclusive) {
        if (exclusive) {
            lock.writeLock().lock();
        } else {
            lock.readLock().lock();
        }
    }

    /** Releases the model taken by the last lock of this thread. */
    public void unlock() {
        if (lock.isWriteLockedByCurrentThread()) {
            lock.writeLock().unlock();
        } else if (lock.getReadHoldCount() > 0) {
            lock.readLock().unlock();
        }
    }
}
