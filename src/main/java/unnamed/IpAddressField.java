/*
 * Text field for IP addresses that installs IpAddressDocument, sets IPv4 mode and optional default
 * text, and returns its text only when ProjectManager.isValidAddress accepts it.
 */
package unnamed;

import java.awt.Component;

public class IpAddressField extends TextFieldBase {

	public IpAddressField() {
		// The no-argument and one-argument constructors both end in the three-argument one, with
		// IPv4 mode on and no default text.
		this(true);
	}

	public IpAddressField(boolean addListener) {
		this(addListener, true, null);
	}

	/**
	 * @param addListener whether the field registers itself as focus listener
	 * @param ipv4 mode passed to the base field
	 * @param def text applied when not in IPv4 mode
	 */
	public IpAddressField(boolean addListener, boolean ipv4, String def) {
		super();
		setDocument(new IpAddressDocument());
		setColumns(12);
		setIpv4(ipv4);
		
		// Default text is applied only outside IPv4 mode and only when one is given.
		if (!ipv4 && def != null) {
			setDefaultText(def);
		}
		
		if (addListener)
			addFocusListener(this);
	}
	
	/**
	 * Get the IP address.
	 * 
	 * @return the text from field or <code>null</code> if not valid
	 */
	public String getIpAddress() {
		try {
			String retval = getText();
			// Checked with no parent, and any exception from the check also yields null.
			if (!ProjectManager.isValidAddress(null, retval, null)) {
				retval = null;
			}
			
			return retval;
		} catch (Exception ex) {
			// ignore
		}
		
		return null;
	}
	
	public String getDefaultGateway() {
		String retval = getText();
		if (retval == null || retval.isBlank()) {
			retval = "0.0.0.0";
		}
		
		return retval;
	}

	/**
	 * Get IP address and show a popup message if invalid.
	 * 
	 * @param parent the parent of the popup
	 * @return the text or <code>null</code> if invalid
	 */
	public String getValidatedText(Component parent) {
		String retval = getText();
		// Unlike getIpAddress, exceptions from the check reach the caller.
		if (!ProjectManager.isValidAddress(parent, retval, null)) {
			retval = null;
		}
		
		return retval;
	}
	
}
