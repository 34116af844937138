/*
 * Describes one user account with a name, password, access-mode bit set, role and login flag, plus
 * a static slot for the current user. Permission checks read bits of accessMode. equals and
 * hashCode compare the name ignoring case, together with password, mode and role, and leave out
 * the login flag.
 */
package com.renlalio.common.model.security;

import com.renlalio.common.model.ModelObject;

import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;

public class AdcUserAccount implements ModelObject {
	private String userName = "User 1";
	private String password = null;
	/**
	 * Bit 1 grants upload and monitor, and bit 2 grants download, so the default 3 grants both.
	 */
	private int accessMode = 3;
	private int role = 0;
	
	private boolean isLoggedIn = false;

	private static AdcUserAccount currentUser = null;

	/**
	 * @return Returns the userName.
	 */
	@XmlElement(name="N")
	public String getUserName() {
		return userName;
	}

	/**
	 * @return Returns the password.
	 */
	@XmlElement(name="P")
	public String getPassword() {
		return password;
	}

	@XmlElement(name="M")
	public int getAccessMode() {
		return accessMode;
	}

	@XmlElement(name="R")
	public int getRole() {
		return role;
	}
	public boolean getIsLoggedIn()
	{
		return isLoggedIn;		
	}

	/**
	 * @param userName
	 *            The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param password
	 *            The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccessMode(int accessMode) {
		this.accessMode = accessMode;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setIsLoggedIn(boolean b)
	{
		this.isLoggedIn=b;		
	}

	/**
	 * @return Returns the currentUser.
	 */
	public static AdcUserAccount CurrentUser() {
		return currentUser;
	}

	/**
	 * @param user
	 *            The currentUser to set.
	 */
	public static synchronized void SetCurrentUser(AdcUserAccount user) {
		currentUser = user;		
	}

	public int getPriviledge() {
		return (getAccessMode());
	}

	public void setPriviledge(int priviledge) {
		// Only adds bits: with accessMode 1 and priviledge 2 the result is 3; clearing a bit takes
		// setAccessMode.
		setAccessMode(getAccessMode() | priviledge);
	}

	public boolean canUpload() {
		return ((getAccessMode() & 1) > 0);
	}

	public boolean canMonitor() {
		return (canUpload());
	}

	public boolean canDownload() {
		return ((getAccessMode() & 2) > 0);
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("userName=");
		result.append(userName);

		return result.toString();
	}

	public AdcUserAccount clone()
	{
		AdcUserAccount newHdr = null;
		try
		{
			newHdr = (AdcUserAccount) super.clone();
			// The copy always starts logged out, whatever the source's state.
			newHdr.isLoggedIn = false;
		}
		catch (CloneNotSupportedException e) {
		}
		return (newHdr);
	}

	public int hashCode()
	{
		// Folds each code point through upper then lower case before the 31-based hash, so names
		// that are equal under equalsIgnoreCase, such as "Ann" and "ANN", hash alike; userName
		// must be non-null here and in equals.
		int value = userName.codePoints()
				.map(c -> Character.toLowerCase(Character.toUpperCase(c)))
				.reduce(0, (h, c) -> 31 * h + c);
		value ^= Objects.hashCode(password);
		value ^= accessMode;
		value ^= role;
		return(value);
	}

	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof AdcUserAccount)
		{
			AdcUserAccount userObj = (AdcUserAccount) obj;
			result = this.userName.equalsIgnoreCase(userObj.userName)
					&& Objects.equals(this.password, userObj.password)
					&& this.accessMode == userObj.accessMode
					&& this.role == userObj.role;
		}
		return(result);
	}
}
