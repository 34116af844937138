/*
 * The network interfaces of the HMI device: the names of its wired and wireless interfaces, the
 * interface in use, and the values read from an interface's details and settings.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.SocketException;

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

        /**
         * The interface's details as the system reports them, one KEY=value a line: NAME, MAC
         * (all zeros when the system reports no hardware address), IP and MASK when it has an
         * IPv4 address.
         */
        public String getDetails() {
            StringBuilder details = new StringBuilder("NAME=").append(name).append('\n');
            String mac = "00:00:00:00:00:00";
            try {
                java.net.NetworkInterface system = java.net.NetworkInterface.getByName(name);
                byte[] hardware = system != null ? system.getHardwareAddress() : null;
                if (hardware != null && hardware.length == 6) {
                    StringBuilder text = new StringBuilder();
                    for (byte octet : hardware) {
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", octet & 0xFF));
                    }
                    mac = text.toString();
                }
                details.append("MAC=").append(mac).append('\n');
                if (system != null) {
                    for (InterfaceAddress address : system.getInterfaceAddresses()) {
                        if (address.getAddress() instanceof Inet4Address) {
                            int prefix = address.getNetworkPrefixLength();
                            long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
                            details.append("IP=").append(address.getAddress().getHostAddress()).append('\n');
                            details.append("MASK=").append(mask >> 24).append('.').append((mask >> 16) & 0xFF)
                                    .append('.').append((mask >> 8) & 0xFF).append('.').append(mask & 0xFF).append('\n');
                            break;
                        }
                    }
                }
            } catch (SocketException e) {
                details.append("MAC=").append(mac).append('\n');
            }
            return details.toString();
        }

        /** The interface's saved settings (IP, MASK, ...); on a computer, those the system uses now. */
        public String getSettings() {
            return getDetails();
        }

        /** Whether the system has this interface and it is up. */
        private boolean isUp() {
            try {
                java.net.NetworkInterface system = java.net.NetworkInterface.getByName(name);
                return system != null && system.isUp();
            } catch (SocketException e) {
                return false;
            }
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
        // The wired interface unless only the wireless one is up.
        if (wired != null && !wired.isUp() && wireless != null && wireless.isUp()) {
            return wireless;
        }
        return wired;
    }

    /** The value of key in an interface's details (KEY=value lines), or null when absent. */
    public static String getValue(String key, String details) {
        if (details == null) {
            return null;
        }
        for (String line : details.split("\\R")) {
            int equals = line.indexOf('=');
            if (equals > 0 && line.substring(0, equals).trim().equalsIgnoreCase(key)) {
                return line.substring(equals + 1).trim();
            }
        }
        return null;
    }

    /** The value of key in an interface's saved settings, or null when absent. */
    public static String getSetting(String key, String settings) {
        return getValue(key, settings);
    }
}
