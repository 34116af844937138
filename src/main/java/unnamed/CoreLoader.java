/*
 * Loaded by name at startup so that the core classes the main window needs first are initialised
 * on the main thread while the splash window is up.
 */
package unnamed;

public final class CoreLoader {

    static {
        try {
            Class.forName(EventBus.class.getName());
            Class.forName(ProjectArchiveManager.class.getName());
        } catch (ClassNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    private CoreLoader() {
    }
}
