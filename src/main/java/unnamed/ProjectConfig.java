/*
 * Configuration of the project that the HMI runtime serves: display orientation and the device
 * timeout.
 */
package unnamed;

public final class ProjectConfig {

    /** Orientation of a display in landscape position. */
    private static final int LANDSCAPE = 0;
    /** Seconds without contact after which a device is dropped, unless the configuration says otherwise. */
    private static final int DEFAULT_TIMEOUT = 30;

    private static boolean loaded;
    private static int orientation;
    private static int timeout;

    private ProjectConfig() {
    }

    /** Loads the configuration when it is not loaded yet. */
    public static synchronized void ensureInstance() {
        if (!loaded) {
            // The program keeps no stored runtime configuration, so the defaults apply.
            orientation = LANDSCAPE;
            timeout = DEFAULT_TIMEOUT;
            loaded = true;
        }
    }

    /** The display orientation of the project. */
    public static synchronized int getOrientation() {
        ensureInstance();
        return orientation;
    }

    /** Seconds without contact after which a device is dropped. */
    public static synchronized int getTimeout() {
        ensureInstance();
        return timeout;
    }
}
