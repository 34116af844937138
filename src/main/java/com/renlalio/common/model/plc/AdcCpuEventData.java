/*
 * One record of the CPU event log as read from the CPU: the entry's date stamp, its time stamp and
 * the event text, each as the CPU sent it.
 */
package com.renlalio.common.model.plc;

public class AdcCpuEventData {

	private final String date;
	private final String time;
	private final String text;

	public AdcCpuEventData(String entryId, String timeStamp, String description) {
		this.date = entryId;
		this.time = timeStamp;
		this.text = description;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getText() {
		return text;
	}
}
