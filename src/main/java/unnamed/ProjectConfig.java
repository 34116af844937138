/*
 * Configuration of the project that the HMI runtime serves: display orientation and the device
 * timeout.
 */
package unnamed;

public final class ProjectConfig {

    private ProjectConfig() {
    }

    /** Loads the configuration when it is not loaded yet. */
    public static void ensureInstance() {
        throw new UnsupportedOperationException("gap");
    }

    /** The display orientation of the project. */
    public static int getOrientation() {
        throw new UnsupportedOperationException("gap");
    }

    /** Seconds without contact after which a device is dropped. */
    public static int getTimeout() {
        throw new UnsupportedOperationException("gap");
    }
}
