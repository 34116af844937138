/*
 * A network interface of this computer as the PLC discovery uses it: its name, the IPv4 address and
 * subnet mask that discovery tells the PLCs (as its display name and index), and whether it can
 * reach PLCs (up, not loopback, with an IPv4 address).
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

    /** The interface's IPv4 address, which discovery sends as the address of this computer. */
    public String getDisplayName() {
        InterfaceAddress address = ipv4Address();
        return address != null ? address.getAddress().getHostAddress() : null;
    }

    /** The subnet mask of the interface's IPv4 address, which discovery sends with it. */
    public int getIndex() {
        InterfaceAddress address = ipv4Address();
        return address != null ? (int) (0xFFFFFFFF00000000L >>> address.getNetworkPrefixLength()) : 0;
    }

    private InterfaceAddress ipv4Address() {
        return networkInterface.getInterfaceAddresses().stream().filter(address -> address.getAddress() instanceof Inet4Address)
                .findFirst().orElse(null);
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
