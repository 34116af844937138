/*
 * Records firmware details for one module: its name, hardware key and id, the current and
 * available versions, and an update status. Identity rests on the module key and id, with the name
 * ignored. Sort order uses only the first three entries of the key's route. toString renders the
 * name, group-base-slot and the id in hexadecimal.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ftp.AdcVersionId;

/**
 * Representing firmware information for a module, e.g. current version and available for update
 * status.
 *
 */
public class AdcModuleFwInfo implements Comparable<AdcModuleFwInfo> {

	/**
	 * Name of the module
	 */
	private String moduleName;

	/**
	 * ModuleKey instance
	 */
	private AdcModuleKey moduleKey;

	/**
	 * Module Id
	 */
	private int moduleId;

	/**
	 * Current version Id
	 */
	private AdcVersionId currentVersion;

	/**
	 * Available version
	 */
	private AdcVersionId availableVersion;

	/**
	 * Update status
	 */
	private Status status = Status.INITIAL;

	/**
	 * Status enum.
	 *
	 */
	public enum Status {
		/**
		 * Each constant carries a display symbol that toString returns in place of the constant
		 * name.
		 */
		INITIAL(""), SUCCEEDED("\u2713"), FAILED("\u2717");

		private String symbol;

		Status(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String toString() {
			return this.symbol;
		}
	}

	/**
	 * Constructor
	 *
	 * @param moduleName
	 *            Name of the module
	 * @param moduleKey
	 *            module key
	 * @param moduleId
	 *            Module Id
	 */
	public AdcModuleFwInfo(String moduleName, AdcModuleKey moduleKey, int moduleId) {
		// The key is used by equals, hashCode, compareTo and toString, so a null key makes those
		// calls throw NullPointerException.
		this.moduleName = moduleName;
		this.moduleKey = moduleKey;
		this.moduleId = moduleId;
	}

	/**
	 * Retrieves the module name
	 *
	 * @return module name
	 */
	public String getModuleName() {
		return this.moduleName;
	}

	/**
	 * Retrieves the module key
	 *
	 * @return module key
	 */
	public AdcModuleKey getModuleKey() {
		return this.moduleKey;
	}

	/**
	 * Module Id
	 *
	 * @return module Id
	 */
	public int getModuleId() {
		return this.moduleId;
	}

	/**
	 * Retrieves current version.
	 *
	 * @return current version
	 */
	public AdcVersionId getCurrentVersion() {
		return this.currentVersion;
	}

	/**
	 * Retrieves available version.
	 *
	 * @return available version Id
	 */
	public AdcVersionId getAvailableVersion() {
		return this.availableVersion;
	}

	/**
	 * Retrieves the update status.
	 *
	 * @return status
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * Sets current version.
	 *
	 * @param currentVersion
	 *            Current version Id
	 */
	public void setCurrentVersion(AdcVersionId currentVersion) {
		this.currentVersion = currentVersion;
	}

	/**
	 * Sets available version
	 *
	 * @param availableVersion
	 *            Available version
	 */
	public void setAvailableVersion(AdcVersionId availableVersion) {
		this.availableVersion = availableVersion;
	}

	/**
	 * Sets update status.
	 *
	 * @param status
	 *            Update status
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 *
	 * Matches on hardware address (key,id), regardless of name.
	 *
	 * @param obj
	 *            the reference object with which to compare.
	 * @return {@code true} if this object is the same as the obj
	 *         argument; {@code false} otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AdcModuleFwInfo) {
			AdcModuleFwInfo rhsFwInfo = (AdcModuleFwInfo) obj;
			// Entries with the same key and id are equal even when their names, versions or status
			// differ.
			return this.moduleKey.equals(rhsFwInfo.moduleKey) && this.moduleId == rhsFwInfo.moduleId;
		}
		return false;
	}

	/**
	 * Returns a hash code value for the object.
	 *
	 * @return a hash code value for this object.
	 */
	@Override
	public int hashCode() {
		// Sums the id and the key hash, so equal entries, which share both, hash alike.
		return this.moduleId + this.moduleKey.hashCode();
	}

	/**
	 * Compares this object with the specified object for order, by the first three route entries
	 * of the module key.
	 *
	 * @param moduleInfo
	 *            the object to compare with
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to,
	 *         or greater than the specified object.
	 */
	@Override
	public int compareTo(AdcModuleFwInfo moduleInfo) {

		// Both routes need at least three entries, or indexing throws. The first differing entry
		// decides by subtraction: routes [0, 1, 4] and [0, 1, 2] give 2. Id and name play no part,
		// so two entries with the same first three route values compare as 0 even when equals is
		// false.
		int[] lhsRoute = this.moduleKey.getRoute();
		int[] rhsRoute = moduleInfo.moduleKey.getRoute();
		for (int i = 0; i < 3; i++) {
			int x = lhsRoute[i] - rhsRoute[i];
			if (x != 0) {
				return x;
			}
		}
		return 0;
	}

	/**
	 * Returns a string representation of the object.
	 *
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		// The format %1$#08x pads to eight characters including the 0x prefix, so id 255 prints as
		// 0x0000ff.
		return this.moduleName + "/" + this.moduleKey.getGroup() + "-" + this.moduleKey.getBase() + "-"
				+ this.moduleKey.getSlot() + "/" + String.format("%1$#08x", this.moduleId);
	}
}
