/*
 * Outcome of an operation on the PLC or the project: a status code (0 for success) and the data
 * the operation produced, such as a list of records, files or version numbers. A result made
 * without a code is a failure whose cause is not known (code -1).
 */
package com.renlalio.common.model.system;

public class SystemResult {

	private int code;
	private Object data;

	public static final int UNKNOWN_FAILURE = -1;

	public SystemResult() {
		this(UNKNOWN_FAILURE, null);
	}

	public SystemResult(int code) {
		this(code, null);
	}

	public SystemResult(int code, Object data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** The message of the result when its data is a text, else null. */
	public String getText() {
		return (data instanceof String) ? (String) data : null;
	}

	@Override
	public String toString() {
		return "SystemResult[code=" + code + ", data=" + data + "]";
	}
}
