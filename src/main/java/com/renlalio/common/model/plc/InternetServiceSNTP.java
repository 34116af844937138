/*
 * The CPU's network time (SNTP) service: whether it runs, the time server and an alternate (by
 * IP address, or by a tag holding the server's URL), the tag that says whether daylight saving
 * applies, and the time zone offset, taken from a tag or a constant (a standard zone, or Other
 * with a custom hour and minute offset). The project search lists it with the CPU's internal
 * servers.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import com.renlalio.common.model.instruction.AdcDataOperand;

import unnamed.InternalServer;

import javax.xml.bind.annotation.XmlElement;

public class InternetServiceSNTP extends InternetService implements InternalServer {

	public static final List<String> MINUTE_OFFSET_LABELS = Collections.unmodifiableList(Arrays.asList("0", "15", "30", "45"));
	public static final List<Integer> MINUTE_OFFSET_VALUES = Collections.unmodifiableList(Arrays.asList(0, 15, 30, 45));

	/** A standard time zone by its UTC offset in minutes, or Other for a custom offset. */
	public static final class TimeZone {

		/** Offset value that stands for a custom offset. */
		private static final int OTHER_OFFSET = 9999;

		public static final TimeZone Other = new TimeZone(OTHER_OFFSET, "Other");

		private static final List<TimeZone> ZONES = new ArrayList<>();

		static {
			for (int hours = -12; hours <= 14; hours++) {
				ZONES.add(new TimeZone(hours * 60, String.format("UTC%+03d:00", hours)));
			}
			ZONES.add(Other);
		}

		private final Integer offset;
		private final String label;

		private TimeZone(int offset, String label) {
			this.offset = offset;
			this.label = label;
		}

		public Integer getOffset() {
			return offset;
		}

		public boolean isOther() {
			return this == Other;
		}

		@Override
		public String toString() {
			return label;
		}

		/** The zone with the offset; Other when no standard zone has it. */
		public static TimeZone GetTimeZone(int offset) {
			return ZONES.stream().filter(z -> z.offset == offset).findFirst().orElse(Other);
		}

		/** Two lists: the zones' offsets (index 0) and their labels (index 1). */
		public static Vector<List<?>> GetTimeZoneLists() {
			Vector<List<?>> lists = new Vector<>();
			List<Integer> offsets = new ArrayList<>();
			List<String> labels = new ArrayList<>();
			ZONES.forEach(z -> {
				offsets.add(z.offset);
				labels.add(z.label);
			});
			lists.add(offsets);
			lists.add(labels);
			return lists;
		}
	}

	private boolean enabled;
	private String altIpAddress;
	private AdcDataOperand urlTag;
	private AdcDataOperand applyDSTTag;
	private int offsetSelection;
	private Integer standardTimeZoneOffset = 0;
	private Integer otherTzHourOffset = 0;
	private Integer otherTzMinOffset = 0;
	private AdcDataOperand timeOffsetTag;

	/** The CPU's time service is named after its part, as the other services are by the user. */
	public InternetServiceSNTP() {
		setDeviceName("SNTP");
	}

	@Override
	public String getServiceTitle() {
		return "Network Time Service";
	}

	@XmlElement
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@XmlElement
	public String getAltIpAddress() {
		return altIpAddress;
	}

	public void setAltIpAddress(String altIpAddress) {
		this.altIpAddress = altIpAddress;
	}

	@XmlElement
	public AdcDataOperand getURLTag() {
		return urlTag;
	}

	public void setURLTag(AdcDataOperand urlTag) {
		this.urlTag = urlTag;
	}

	@XmlElement
	public AdcDataOperand getApplyDSTTag() {
		return applyDSTTag;
	}

	public void setApplyDSTTag(AdcDataOperand applyDSTTag) {
		this.applyDSTTag = applyDSTTag;
	}

	/** Where the offset comes from: 0 from the time offset tag, 1 from the constant. */
	@XmlElement
	public int getOffsetSelection() {
		return offsetSelection;
	}

	public void setOffsetSelection(int offsetSelection) {
		this.offsetSelection = offsetSelection;
	}

	@XmlElement
	public Integer getStandardTimeZoneOffset() {
		return standardTimeZoneOffset;
	}

	public void setStandardTimeZoneOffset(Integer standardTimeZoneOffset) {
		this.standardTimeZoneOffset = standardTimeZoneOffset;
	}

	@XmlElement
	public Integer getOtherTzHourOffset() {
		return otherTzHourOffset;
	}

	public void setOtherTzHourOffset(Integer otherTzHourOffset) {
		this.otherTzHourOffset = otherTzHourOffset;
	}

	@XmlElement
	public Integer getOtherTzMinOffset() {
		return otherTzMinOffset;
	}

	public void setOtherTzMinOffset(Integer otherTzMinOffset) {
		this.otherTzMinOffset = otherTzMinOffset;
	}

	@XmlElement
	public AdcDataOperand getTimeOffsetTag() {
		return timeOffsetTag;
	}

	public void setTimeOffsetTag(AdcDataOperand timeOffsetTag) {
		this.timeOffsetTag = timeOffsetTag;
	}

	@Override
	public List<AdcDataOperand> getTags() {
		final List<AdcDataOperand> tags = new ArrayList<>();
		tags.add(urlTag);
		tags.add(applyDSTTag);
		tags.add(timeOffsetTag);
		return tags;
	}
}
