/*
 * Settings of a CPU's removable-media port: whether a password guards project transfer through
 * the media, and that password (up to four characters).
 */
package com.renlalio.common.model.plc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class PortableMediaPort {

	/** Length of the password field written to the CPU. */
	public static final int PASSWORD_LENGTH = 4;

	private boolean passwordOption;
	private String password = "";

	public boolean getPasswordOption() {
		return passwordOption;
	}

	public void setPasswordOption(boolean passwordOption) {
		this.passwordOption = passwordOption;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password != null ? password : "";
	}

	/** The password as the CPU takes it: four bytes, unused bytes 0xFF. */
	public byte[] getRawPassword() {
		byte[] raw = new byte[PASSWORD_LENGTH];
		Arrays.fill(raw, (byte) 0xFF);
		byte[] chars = password.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(chars, 0, raw, 0, Math.min(chars.length, PASSWORD_LENGTH));
		return raw;
	}
}
