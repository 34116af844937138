/*
 * I/O module: its points (numbered from 1, one per channel), the data type of the tags they map
 * to, the data ranges of analog points, and the per-channel status bits its status provider
 * reports (fault, burnout, under and over range), picked out by their labels.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AdcIoModule extends AdcModule {

	/** Data ranges of the points, keyed by the range (or resolution) code a point uses. */
	protected final Map<Integer, AnalogPointDataRange> pointDataRanges = new HashMap<Integer, AnalogPointDataRange>();

	private int channelDataType;
	private Vector<AdcIoPoint> points;

	public AdcIoModule() {
		super();
	}

	protected AdcIoModule(final boolean abbrUse) {
		super(abbrUse);
	}

	public abstract int getNumPoints();

	@Override
	public void init() {
		super.init();
		points = createPoints();
	}

	private Vector<AdcIoPoint> createPoints() {
		final Vector<AdcIoPoint> created = new Vector<AdcIoPoint>();
		for (int point = 1; point <= getNumPoints(); point++) {
			created.add(new AdcIoPoint(point, channelDataType, null));
		}
		return created;
	}

	public Vector<AdcIoPoint> getPoints() {
		if (points == null) {
			points = createPoints();
		}
		return points;
	}

	public void setPoints(final Vector<AdcIoPoint> points) {
		this.points = points;
	}

	/** Discrete for a discrete input module, integral for another input module, else none. */
	@Override
	public IODataType getInDataTypeOption() {
		return this instanceof CommonDiscreteInputModule ? IODataType.discrete
				: this instanceof CommonInputModule ? IODataType.integral : IODataType.none;
	}

	/** Discrete for a discrete output module, integral for another output module, else none. */
	@Override
	public IODataType getOutDataTypeOption() {
		return this instanceof CommonDiscreteOutputModule ? IODataType.discrete
				: this instanceof CommonOutputModule ? IODataType.integral : IODataType.none;
	}

	/**
	 * The data type of the tags the points map to.
	 */
	public int getChannelDataType() {
		return channelDataType;
	}

	public void setChannelDataType(final int channelDataType) {
		this.channelDataType = channelDataType;
	}

	/**
	 * The data range of a point; null when the module has none for it.
	 */
	public AnalogPointDataRange getPointDataRange(final int point) {
		return null;
	}

	/**
	 * One option byte per point, all set to value.
	 */
	protected byte[] createByteData(final int count, final byte value) {
		final byte[] data = new byte[count];
		Arrays.fill(data, value);
		return data;
	}

	public List<AdcIoStatusItem> getChannelFaultStatus() {
		return getStatusItemsLabelled(MstLabels.CHANNEL_FAULT);
	}

	public List<AdcIoStatusItem> getChannelBurnoutStatus() {
		return getStatusItemsLabelled(MstLabels.BURNOUT);
	}

	public List<AdcIoStatusItem> getChannelUnderRangeStatus() {
		return getStatusItemsLabelled(MstLabels.UNDER_RANGE);
	}

	public List<AdcIoStatusItem> getChannelOverRangeStatus() {
		return getStatusItemsLabelled(MstLabels.OUT_OF_RANGE);
	}

	/**
	 * The status items whose label starts with the given text, in bit order; null when the module
	 * has none.
	 */
	protected List<AdcIoStatusItem> getStatusItemsLabelled(final String label) {
		final List<AdcIoStatusItem> statusItems = getStatusItems();
		if (statusItems == null) {
			return null;
		}
		final List<AdcIoStatusItem> selected = new ArrayList<AdcIoStatusItem>();
		for (final AdcIoStatusItem item : statusItems) {
			final String itemLabel = getStatusBitLabel(item);
			if (itemLabel != null && itemLabel.startsWith(label)) {
				selected.add(item);
			}
		}
		return selected.isEmpty() ? null : selected;
	}

	/**
	 * Configuration block of a voltage and current module: the range code of each point, then the
	 * channel option of each input point (0 for an output module or a point with no option).
	 */
	public class VoltAmpConfigData extends ConfigData {

		@Override
		public int getSize() {
			return 2 * getNumPoints();
		}

		@Override
		public byte[] getBytes() {
			final byte[] bytes = allocateBytes();
			final int numPoints = getNumPoints();
			final AdcIoModule module = AdcIoModule.this;
			for (int point = 0; point < numPoints; point++) {
				if (module instanceof AdcAnalogInputModule) {
					final AdcAnalogInputModule input = (AdcAnalogInputModule) module;
					bytes[point] = (byte) input.getInputRange(point);
					final byte[] options = input.getChannelOption();
					bytes[numPoints + point] = (options != null && point < options.length) ? options[point] : 0;
				} else if (module instanceof AdcAnalogOutputModule) {
					bytes[point] = (byte) ((AdcAnalogOutputModule) module).getOutputRange(point);
				}
			}
			return bytes;
		}
	}

	/**
	 * Labels of the per-channel status bits; an index in parentheses follows each.
	 */
	static final class MstLabels {
		static final String FUSE = "Fuse";
		static final String CHANNEL_FAULT = "Channel Fault";
		static final String OUT_OF_RANGE = "Out of Range";
		static final String UNDER_RANGE = "Under Range";
		static final String BURNOUT = "Burnout";
		static final String EXT_24V = "Ext 24V";

		private MstLabels() {
		}
	}
}
