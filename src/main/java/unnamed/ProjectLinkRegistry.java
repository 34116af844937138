/*
 * Process-wide table of links keyed by their PLC ID; every method synchronizes on the class, so
 * put's check, remove and insert run as one step.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.util.Hashtable;

/**
 * ProjectLinkRegistry holds project links keyed by their PLC ID.
 **/
public class ProjectLinkRegistry {
	
	public static synchronized void clear() { 
		links = new Hashtable();
	}
	
	public static synchronized void put(AdcProjectLink link) {
		String macAddress = link.getPlcId();
		// A null PLC ID skips the remove, and Hashtable.put then throws NullPointerException; an
		// empty ID is stored, but get and remove ignore empty keys.
		if (get(macAddress) != null)
			remove(macAddress);
		links.put(macAddress, link);
	}
	
	public static synchronized void remove(String macAddress) {
		if (macAddress != null && macAddress.length() > 0)
			links.remove(macAddress);
	}
	
	public static synchronized AdcProjectLink get(String macAddress) {
		if (macAddress != null && macAddress.length() > 0)
			return(AdcProjectLink)links.get(macAddress);
		else
			return null;
	}
	
	public static synchronized int getUsbId(String macAddress) {
		if (macAddress != null && macAddress.length() > 0) {
			AdcProjectLink link = get(macAddress);
			if (link != null)
				return link.getUsbId();
		}
		// -1 covers both a null or empty key and a key with no registered link.
		return -1;
	}


	private static Hashtable links = new Hashtable();
}
