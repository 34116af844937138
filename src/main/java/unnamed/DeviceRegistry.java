/*
 * Keeps a fixed table of up to ten connected device handlers in static state. A handler gets the
 * first free slot and that slot's index, which its watchdog later passes back to removeDevice on
 * timeout. Lookups by address or MAC, timeout updates and packet dispatch all scan the same array,
 * and the count and hasDevices flag are kept in step with the slots.
 */
package unnamed;

import java.net.InetAddress;
import java.util.Arrays;

/** Static class to hold information about all Currently Connected Clients
 */
public class DeviceRegistry {

	private static DeviceHandler[] devices = new DeviceHandler[10];
	/**
	 * slotUsed[i] is true exactly when devices[i] holds a handler, and deviceCount is the number
	 * of true entries.
	 */
	private static boolean[] slotUsed = new boolean[10];

	private static boolean hasDevices = false;
	private static int deviceCount = 0;

	public static boolean hasDevices() {
		return hasDevices;
	}

	public static int getDeviceCount() {
		return deviceCount;
	}

	/**
	 * Takes the lowest free slot; returns false and stores nothing when all ten are taken.
	 */
	public static synchronized boolean addDevice(DeviceHandler device) {
		// find a slot to add to
		for(int i = 0; i < 10; i++) {
			if (slotUsed[i] == false) {
				// The index is given to the handler before it is stored, so its watchdog removes
				// this slot when it fires.
				device.setIndex(i);
				devices[i] = device;
				hasDevices = true;
				slotUsed[i] = true;
				deviceCount++;
				return true;
			}
		}
		return false;
	}

	public static synchronized void removeDevice(int index) {


		ErrorLogger.log("Removing Device: " + index);
		// take this device out

		if (index >= 0 && index < 10) {
			if (slotUsed[index] == true) {
				ErrorLogger.log("Device removed at index " + index);
				devices[index].stopWatchdog();
				devices[index] = null;
				slotUsed[index] = false;
				deviceCount--;

				if (deviceCount == 0) {
					ErrorLogger.log("No active connections remaining");
					hasDevices = false;
				}
			}
		}
	}

	public static synchronized void removeDeviceByMac(byte[] mac) {

		ErrorLogger.log("Removing device");

		// take this device out
		for(int i = 0; i < 10; i++) {
			if (devices[i] != null) {
				if (Arrays.equals(mac, devices[i].getMac())) {
					devices[i].stopWatchdog();
					devices[i] = null;
					slotUsed[i] = false;
					deviceCount--;
					if (deviceCount == 0) {
						ErrorLogger.log("No active connections remaining");
						hasDevices = false;
					}
				}
			}
		}
	}

	public static void setTimeoutAll(int seconds) {
		for(DeviceHandler client : devices) {
			if (client != null)
				client.setTimeout(seconds);
		}
	}

	/**
	 * Returns the lowest-index match; a null address or no match gives null.
	 */
	public static DeviceHandler findByAddress(InetAddress search) {
		if (search != null) {
			for(int i = 0; i < 10; i++) {
				if (devices[i] != null) {
					if (search.equals(devices[i].getAddress())) {
						return devices[i];
					}
				}
			}
		}
		return null;
	}

	public static DeviceHandler findByMac(byte[] mac) {
		if (mac != null) {
			for(int i = 0; i < 10; i++) {		
				if (devices[i] != null) {
					if (Arrays.equals(mac, devices[i].getMac())) {
						return devices[i];
					}
				}
			}
		}
		return null;
	}

	/** Queues a packet to every device that supports the given type
	 * 
	 * @param type device type the packet is meant for
	 * @param data packet to send
	 * @return number of devices the packet was queued to
	 */
	public static int dispatch(int type, OutgoingPacket data) {
		int dispatched = 0;
		// Each matching device gets the same OutgoingPacket instance queued to its own handler thread.
		for(int i = 0; i < 10; i++) {
			// the device exists and supports the searched type
			if (devices[i] != null && devices[i].supportsType(type)) {
				devices[i].sendPacket(data);
				dispatched++;
			}
		}
		return dispatched;
	}
}
