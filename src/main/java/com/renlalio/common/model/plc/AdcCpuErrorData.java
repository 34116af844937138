/*
 * One record of the CPU error log as read from the CPU: the entry's date stamp, its time stamp
 * and the error text, each as the CPU sent it.
 */
package com.renlalio.common.model.plc;

public class AdcCpuErrorData {

	private final String text;
	private final String date;
	private final String time;

	public AdcCpuErrorData(String description, String entryId, String timeStamp) {
		this.text = description;
		this.date = entryId;
		this.time = timeStamp;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}
