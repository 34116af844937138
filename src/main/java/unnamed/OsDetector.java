/*
 * Tells which kind of system the program runs on.
 */
package unnamed;

public final class OsDetector {

    private OsDetector() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /** Whether the program runs on a desktop computer rather than on the HMI device. */
    public static boolean isDesktop() {
        // This program is the desktop software; the HMI runtime it embeds runs on the computer.
        return true;
    }
}
