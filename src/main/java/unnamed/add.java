/*
 * Implements every HardwareInterface method with an empty body or a constant result.
 * HardwareInterfaceFactory loads this class by name when OsDetector.isDesktop() is true, so
 * desktop runs get a device that applies nothing and reports fixed values.
 */
package unnamed;

import java.util.function.Consumer;

public class add implements HardwareInterface {

    @Override
    public void setSwitchListener(Consumer<Integer> listener) { }
    /**
     * One switch, always in position 1; the listener passed to setSwitchListener is never called.
     */
    @Override
    public int getSwitchCount() { return 1; }
    @Override
    public int getSwitchPosition() { return 1; }

    @Override
    public boolean isReady() { return false; }
    @Override
    public int getErrorCount() { return 0; }
    @Override
    public void setLevel(int level) { }
    @Override
    public boolean isEnabled() { return false; }
    @Override
    public void setEnabled(boolean enabled) { }
    @Override
    public int readCounter(boolean reset, int level) { return 0; }
    @Override
    public int writeCounter(boolean reset, int level) { return 0; }

    @Override
    public void setRemoteName(String name) { }
    @Override
    public String getLastError() { return null; }

    @Override
    public int removeEntry(String entry, boolean recursive) { return 0; }
    @Override
    public void applyConfig(boolean keepOnly, String entry, String value) { }
    /**
     * Returns 0 without applying anything, and ImpRequestHandler sends that 0 back as the write
     * result.
     */
    @Override
    public int sendCommand(String compName, String groupName, String attrName, String attrValue) { return 0; }

    @Override
    public int writeValue(String key, String value, String lang) { return 0; }
    @Override
    public String readString(String command) { return null; }

    @Override
    public void configure(int secondByte, String secondStr, boolean removeSensor) {
    }
    /**
     * Returning null makes ImpRequestHandler take the IP and mask from stored interface settings.
     */
    @Override
    public String[] listEntries(String groupName, boolean idleTimeOut) { return null; }
    /**
     * This null reaches InetAddress.getByName, which resolves a null host to the loopback address.
     */
    @Override
    public String getAddress(String name) { return null; }

    @Override
    public void setPath(String path) { }
    @Override
    public void resetDevice() { }
    @Override
    public void setTimeout(int timeout) { }
    @Override
    public int getStatus() { return 0; }
    @Override
    public int getFlags() { return 0; }
    @Override
    public void notifyFirmware(String firmwareName) { }
    @Override
    public void updateDisplay(int display, int orientation, boolean force) { }

}
