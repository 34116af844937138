/*
 * Shared state of the HMI runtime: the address switch position, the device id, name and MAC
 * address, a pending firmware reload and the web server that serves the device.
 */
package unnamed;

public class HmiSettings {

    private static final HmiSettings instance = new HmiSettings();

    /** Alias group of the device certificate: the issuer HmiService names for its HTTPS server. */
    private static final String DEVICE_ALIAS = "ProHMI";

    private int switchPosition;
    private int deviceId;
    private String deviceName = "";
    private byte[] macAddress;
    private boolean reloadPending;
    private WebServer host;

    private HmiSettings() {
    }

    public static HmiSettings getInstance() {
        return instance;
    }

    public synchronized void setSwitchPosition(int switchPosition) {
        this.switchPosition = switchPosition;
    }

    public synchronized int getDeviceId() {
        return deviceId;
    }

    public synchronized void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized String getDeviceName() {
        return deviceName;
    }

    public synchronized void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public synchronized byte[] getMacAddress() {
        return macAddress;
    }

    public synchronized void setMac(byte[] macAddress) {
        this.macAddress = macAddress;
    }

    /** Whether the firmware asked for a reload that the service has not handled yet. */
    public synchronized boolean isReloadPending() {
        return reloadPending;
    }

    public synchronized void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    /** The web server that serves the device. */
    public synchronized void setHost(WebServer host) {
        this.host = host;
    }

    /** The device type bytes sent in the device information. */
    public byte[] getDeviceType() {
        return DEVICE_ALIAS.getBytes();
    }

    /** The address the device takes when the address switch is at zero. */
    public String getDefaultAddress() {
        return getSwitchAddress(0);
    }

    /**
     * The address HmiService gives the device for a switch position: "10" and the position as the
     * last octet of the device network, 192.168.1. unless the system property hmi.network names
     * another (127.0.0. keeps the simulator's device on this machine).
     */
    public String getSwitchAddress(int switchPos) {
        return System.getProperty("hmi.network", "192.168.1.") + "10" + switchPos;
    }

    /** The device status text, used as the server domain of its certificate. */
    public synchronized String getStatus() {
        return deviceName.isEmpty() ? "localhost" : deviceName;
    }

    /** Makes sure the certificate store holds the device's certificate. */
    public void ensureCertificate() {
        KeyStoreManager store = KeyStoreManager.getInstance();
        if (!store.hasCertificate(DEVICE_ALIAS)) {
            // Self-signed (no issuer); it issues the certificate of the HTTPS web server.
            store.createKeyEntry(DEVICE_ALIAS, null, DEVICE_ALIAS, "RSA", 2048,
                    store.getKeyStorePassword().toCharArray(), "localhost", 3650);
            store.saveKeyStore();
        }
    }
}
