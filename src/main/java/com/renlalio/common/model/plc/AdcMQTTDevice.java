/*
 * An MQTT device the CPU connects to: its id number, name, IP address, automatic verification
 * option and structure. MQTTDeviceMessageId hands out the message ids of one kind of session
 * (subscriber or publisher) of a device, starting at a first id.
 */
package com.renlalio.common.model.plc;

import java.util.List;
import java.util.TreeSet;


public abstract class AdcMQTTDevice extends AdcAddressedDevice {

	/** Message ids of the sessions of one class on one device. */
	public static class MQTTDeviceMessageId {

		private final int firstId;
		private final TreeSet<Integer> inUse = new TreeSet<>();

		/** Takes the ids of the given sessions that are of the class. */
		public MQTTDeviceMessageId(List<? extends AdcMQTTSession> sessions, Class<? extends AdcMQTTSession> type, int firstId) {
			this.firstId = firstId;
			if (sessions != null) {
				sessions.stream().filter(type::isInstance).forEach(s -> inUse.add(s.getMessageId()));
			}
		}

		/** Takes and returns the lowest free id. */
		public int getNextAvailableId() {
			int id = firstId;
			while (inUse.contains(id)) {
				id++;
			}
			inUse.add(id);
			return id;
		}

		public void free(int id) {
			inUse.remove(id);
		}
	}

	/** Kind of device: 1 for an MQTT client. */
	public abstract int deviceType();
}
