/*
 * A network interface of this computer as the PLC discovery uses it: its name, its IPv4 address
 * and subnet mask (sent in the discovery request), and whether it can reach PLCs (up, not
 * loopback, with an IPv4 address).
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkAdapter {

    private final NetworkInterface networkInterface;

    public NetworkAdapter(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public String getName() {
        return networkInterface.getName();
    }

    /** The interface's IPv4 address, which discovery sends for the PLCs to answer on; null without one. */
    public String getDisplayName() {
        InterfaceAddress address = ipv4Address();
        return address == null ? null : address.getAddress().getHostAddress();
    }

    /** The subnet mask of that address, most significant byte first; -1 without one. */
    public int getIndex() {
        InterfaceAddress address = ipv4Address();
        return address == null ? -1 : (int) (0xFFFFFFFFL << (32 - address.getNetworkPrefixLength()));
    }

    private InterfaceAddress ipv4Address() {
        for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                return address;
            }
        }
        return null;
    }

    /** Whether the interface is up, is no loopback and has an IPv4 address. */
    public boolean isUsable() {
        try {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                return false;
            }
        } catch (SocketException e) {
            return false;
        }
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                return true;
            }
        }
        return false;
    }
}
