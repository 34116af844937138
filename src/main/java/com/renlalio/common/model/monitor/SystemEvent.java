/*
 * Records a system mode, an event code and a mask of event modes, with a readable toString. Only
 * systemMode and eventModes have getters, so eventCode is visible only through toString.
 */
package com.renlalio.common.model.monitor;

public class SystemEvent
{
	private int systemMode = 0;
	private int eventCode = 0;
	private int eventModes = 0;
	private String eventText = null;

	public SystemEvent ()
	{
	}

	/**
	 * The second and third arguments fill eventCode and eventModes.
	 */
	public SystemEvent (int systemMode, int eventModeCode, int eventModeCodeMask)
	{
		this.systemMode = systemMode;
		this.eventCode = eventModeCode;
		this.eventModes = eventModeCodeMask;
	}

	public int getSystemMode() {
		return systemMode;
	}

	public int getEventModes() {
		return eventModes;
	}

	@Override
	public String toString() {
		StringBuffer thisBuffer = new StringBuffer();
		thisBuffer.append("systemMode=");
		thisBuffer.append(this.systemMode);
		thisBuffer.append(", ");
		thisBuffer.append("eventCode=");
		thisBuffer.append(this.eventCode);
		thisBuffer.append(", ");
		thisBuffer.append("eventModes=");
		// Prints the mask in hex, so 255 appears as 0xff.
		thisBuffer.append("0x").append(Integer.toHexString(eventModes));
		thisBuffer.append(", ");
		thisBuffer.append("eventText=");
		thisBuffer.append(this.eventText);
		return thisBuffer.toString();
	}
	
}
