package com.renlalio.common.model.security;

import com.renlalio.common.model.ModelObject;

public class AdcAccessLogRec implements ModelObject {
	private String userName = null;
	private long logonDate = 0;
	private long logonTime = 0;
	private long logoffDate = 0;
	private long logoffTime = 0;

	public AdcAccessLogRec() {
		super();
	}

	/**
	 * @param userName
	 * @param logondate
	 * @param logonTime
	 * @param logoffdate
	 * @param logoffTime
	 */
	public AdcAccessLogRec(String userName, long logondate, long logonTime,
			long logoffdate, long logoffTime) {
		super();
		setUserName(userName);
		setLogondate(logondate);
		setLogonTime(logonTime);
		setLogoffdate(logoffdate);
		setLogoffTime(logoffTime);
	}

	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return Returns the logonDate.
	 */
	public long getLogonDate() {
		return logonDate;
	}

	/**
	 * @return Returns the logonTime.
	 */
	public long getLogonTime() {
		return logonTime;
	}

	/**
	 * @return Returns the logoffDate.
	 */
	public long getLogoffDate() {
		return logoffDate;
	}

	/**
	 * @return Returns the logoffTime.
	 */
	public long getLogoffTime() {
		return logoffTime;
	}

	/**
	 * @param userName
	 *            The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param logondate
	 *            The logondate to set.
	 */
	public void setLogondate(long logondate) {
		this.logonDate = logondate;
	}

	/**
	 * @param logonTime
	 *            The logonTime to set.
	 */
	public void setLogonTime(long logonTime) {
		this.logonTime = logonTime;
	}

	/**
	 * @param logoffdate
	 *            The logoffdate to set.
	 */
	public void setLogoffdate(long logoffdate) {
		this.logoffDate = logoffdate;
	}

	/**
	 * @param logoffTime
	 *            The logoffTime to set.
	 */
	public void setLogoffTime(long logoffTime) {
		this.logoffTime = logoffTime;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("userName=");
		result.append(userName);

		return result.toString();
	}
}
