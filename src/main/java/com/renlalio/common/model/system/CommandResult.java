/*
 * Copy of a PLC reply (result code and data) handed from a reply handler to the runner or link
 * operation waiting for it.
 */
package com.renlalio.common.model.system;

public class CommandResult {

	private final int resultCode;
	private final Object resultData;

	public CommandResult(int resultCode, Object resultData) {
		this.resultCode = resultCode;
		this.resultData = resultData;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Object getResultData() {
		return resultData;
	}
}
