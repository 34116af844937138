/*
 * Status provider built from per-channel status bits: each added bit becomes a status item, and
 * channel bits get an indexed label such as "Fuse (2)". Base of the Mst* providers of I/O modules.
 */
package com.renlalio.common.model.plc;

import java.util.Vector;

abstract class ChannelStatusProvider extends AdcModule.MstProvider {

	private final Vector<AdcIoStatusItem> statusItems = new Vector<AdcIoStatusItem>();

	/**
	 * One bit per channel from firstBit on, labelled label (channel).
	 */
	protected void addChannelBits(final int firstBit, final int channels, final String label) {
		for (int channel = 1; channel <= channels; channel++) {
			final int bit = mapBitNumber(firstBit, channel - 1);
			statusItems.add(new AdcIoStatusItem(bit));
			setIndexedStatusLabel(bit, channel, label);
		}
	}

	/**
	 * A module-wide bit, labelled by the provider's fixed labels.
	 */
	protected void addBit(final int bit) {
		statusItems.add(new AdcIoStatusItem(bit));
	}

	@Override
	public Vector<AdcIoStatusItem> getStatusItems() {
		return statusItems;
	}
}
