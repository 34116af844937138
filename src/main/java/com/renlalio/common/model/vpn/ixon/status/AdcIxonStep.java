/*
 * One step of the VPN client's connect request, read with Gson: its description and result.
 */
package com.renlalio.common.model.vpn.ixon.status;

import com.google.gson.annotations.SerializedName;

public class AdcIxonStep {

	/** Result of a step; a step is complete once it has succeeded or failed. */
	public enum Result {
		@SerializedName("unknown")
		UNKNOWN,
		@SerializedName("pending")
		PENDING,
		@SerializedName("success")
		SUCCESS,
		@SerializedName("failure")
		FAILURE;

		public boolean isComplete() {
			return this == SUCCESS || this == FAILURE;
		}
	}

	private String description;
	private Result result;

	public String getDescription() {
		return description;
	}

	/** The step's result, UNKNOWN when the client gave none. */
	public Result getResult() {
		return result != null ? result : Result.UNKNOWN;
	}

	@Override
	public String toString() {
		return (description != null ? description : "") + ": " + getResult().name().toLowerCase();
	}
}
