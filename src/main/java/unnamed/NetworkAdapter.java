/*
 * SHELL NIC wrapper: getNetworkInterface, getName/getDisplayName, getIndex, isUsable
 */
package unnamed;

public class NetworkAdapter {
}
