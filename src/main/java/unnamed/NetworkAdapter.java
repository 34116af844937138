/*
 * A network interface of this computer as the PLC discovery uses it: its name, display name and
 * index, and whether it can reach PLCs (up, not loopback, with an IPv4 address).
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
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

    public String getDisplayName() {
        return networkInterface.getDisplayName();
    }

    public int getIndex() {
        return networkInterface.getIndex();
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
