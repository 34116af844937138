/*
 * Lists the machine's network interfaces, keeping only those that NetworkAdapter reports as
 * usable. It also formats a stored IP address, subnet mask and gateway as one line of text for
 * toString.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IpConfigInfo {
	private InetAddress ipAddress;
	private InetAddress subnetMask;
	private InetAddress gateway;

	// lists the network interfaces that are usable as adapters
	public static List<NetworkAdapter> getNetworkAdapters() {
		// Adapters are added in the order the enumeration returns them.
		List<NetworkAdapter> adapterList = new ArrayList<NetworkAdapter>();
		NetworkAdapter adapter;
        try {
	        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
            	for (NetworkInterface intf : Collections.list(interfaces)) {
		        	adapter = new NetworkAdapter(intf);
		        	if (adapter.isUsable()) {
		        		adapterList.add(adapter);
		        	}
		        		
            	}
            }
        } catch (Exception e) {
        	// Any failure while enumerating is logged and the adapters collected so far are still
        	// returned, so callers get a list, possibly partial, and never an exception.
        	LegacyLogger.log(e);
        }

		return adapterList;
	}
	
	private String getIpAddress() {
		return ipAddress == null ? "" : ipAddress.getHostAddress();
	}
	private String getSubnetMask() {
		return subnetMask == null ? "" : subnetMask.getHostAddress();
	}


	private String getDefaultGateway() {
		// A null gateway prints as an empty string.
		return gateway == null ? "" : gateway.getHostAddress();
	}
	
    @Override
    public String toString() {
        return "IP Address: " + getIpAddress() + ", " + "Subnet Mask: " + getSubnetMask() + ", " + "Default Gateway: " + getDefaultGateway();
    }
}
