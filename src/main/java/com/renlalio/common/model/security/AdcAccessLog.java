/*
 * Holds an ordered, index-addressable list of access log records in a Vector and forwards size,
 * add, get and remove calls to it; the constructor installs an empty Vector so those calls work as
 * soon as the object exists.
 */
package com.renlalio.common.model.security;

import com.renlalio.common.model.ModelObject;

import java.util.Vector;

import unnamed.LegacyLogger;

public class AdcAccessLog implements ModelObject {
	private Vector accessLogRecs = null;

	public AdcAccessLog() {
		super();
		setAccessLogRecs(new Vector());
	}

	/**
	 * @return Returns the accessLogRecs.
	 */
	public Vector getAccessLogRecs() {
		return accessLogRecs;
	}

	/**
	 * @param accessLogRecs
	 *            The accessLogRecs to set.
	 */
	public void setAccessLogRecs(Vector accessLogRecs) {
		this.accessLogRecs = accessLogRecs;
	}

	public int sizeOfAccessLogRecs() {
		return getAccessLogRecs().size();
	}

	public boolean addAccessLogRec(AdcAccessLogRec rec) {
		return getAccessLogRecs().add(rec);
	}

	/**
	 * Exceptions from the insert, such as an index outside 0..size, are logged and swallowed, so
	 * the caller gets no signal that nothing was added.
	 */
	public void addAccessLogRec(int index, AdcAccessLogRec rec) {
		try {
			getAccessLogRecs().add(index, rec);
		} catch (Exception e) {
			LegacyLogger.log(e);
		}
	}

	public AdcAccessLogRec getAccessLogRec(int recNum) {
		if ((recNum >= 0) && (recNum < sizeOfAccessLogRecs()))
			return (AdcAccessLogRec) getAccessLogRecs().get(recNum);
		else
			return null;
	}

	public void removeAccessLogRec(int recNum) {
		getAccessLogRecs().remove(recNum);
	}

	public void removeAccessLogRec(AdcAccessLogRec rec) {
		getAccessLogRecs().remove(rec);
	}
}
