/*
 * The network interfaces of the HMI device: the names of its wired and wireless interfaces, the
 * interface in use, and the values read from an interface's details and settings.
 */
package unnamed;

public final class NetworkInterfaces {

    /** One network interface of the device. */
    public static class NetworkInterface {
        private final String name;

        public NetworkInterface(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The interface's details as the system reports them (address, MAC, ...). */
        public String getDetails() {
            throw new UnsupportedOperationException("gap");
        }

        /** The interface's saved settings (IP, MASK, ...). */
        public String getSettings() {
            throw new UnsupportedOperationException("gap");
        }
    }

    private static NetworkInterface wired;
    private static NetworkInterface wireless;
    private static boolean managed;

    private NetworkInterfaces() {
    }

    /** Names the wired and the wireless interface of this system. */
    public static void setInterfaceNames(String wiredName, String wirelessName, boolean managedInterfaces) {
        wired = new NetworkInterface(wiredName);
        wireless = new NetworkInterface(wirelessName);
        managed = managedInterfaces;
    }

    /** The interface the device uses now. */
    public static NetworkInterface getActiveInterface() {
        throw new UnsupportedOperationException("gap");
    }

    /** The value of key in an interface's details. */
    public static String getValue(String key, String details) {
        throw new UnsupportedOperationException("gap");
    }

    /** The value of key in an interface's saved settings. */
    public static String getSetting(String key, String settings) {
        throw new UnsupportedOperationException("gap");
    }
}
