/*
 * An EtherNet/IP device the CPU talks to as a scanner: its id number, name, IP address, the
 * automatic verification option and its message counts. EIPDeviceMessageId is the pool of the
 * eight message ids of the device being edited or loaded.
 */
package com.renlalio.common.model.plc;

public abstract class AdcEthernetIPDevice extends AdcAddressedDevice {

	/** The message ids of one device, 1 to 8; FULL stands for "no id left". */
	public enum EIPDeviceMessageId {
		MESSAGE_1(1), MESSAGE_2(2), MESSAGE_3(3), MESSAGE_4(4),
		MESSAGE_5(5), MESSAGE_6(6), MESSAGE_7(7), MESSAGE_8(8),
		FULL(0);

		private final int intValue;
		private boolean inUse;

		EIPDeviceMessageId(int intValue) {
			this.intValue = intValue;
		}

		public int getIntValue() {
			return intValue;
		}

		/** True for a real message id, false for FULL. */
		public boolean isValid() {
			return this != FULL;
		}

		public boolean isInUse() {
			return inUse;
		}

		public void setInUse() {
			if (isValid()) {
				inUse = true;
			}
		}

		public void resetInUse() {
			inUse = false;
		}

		/** Frees every id. */
		public static void resetAll() {
			for (EIPDeviceMessageId id : values()) {
				id.inUse = false;
			}
		}

		/** The lowest free id, or FULL's value when all are taken; the id is not taken. */
		public static int getNextAvailableId() {
			for (EIPDeviceMessageId id : values()) {
				if (id.isValid() && !id.inUse) {
					return id.intValue;
				}
			}
			return FULL.intValue;
		}

		/** The id with the given value, FULL when there is none. */
		public static EIPDeviceMessageId getDeviceMessage(int value) {
			for (EIPDeviceMessageId id : values()) {
				if (id.isValid() && id.intValue == value) {
					return id;
				}
			}
			return FULL;
		}
	}

	/** Kind of device: 1 for a generic scanner client. */
	public abstract int deviceType();

	public abstract int getNumberOfDefinedIOMessages();

	public abstract int getNumberOfDefinedExpMessages();

	public abstract int getNumberOfIOMulticastConnections();
}
