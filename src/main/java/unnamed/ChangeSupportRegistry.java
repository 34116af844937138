/*
 * Lazily creates and caches one property-change helper per class key. It can also gather every
 * helper whose key is the given class or one of its supertypes or interfaces.
 */
package unnamed;

import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Keeps one {@link java.beans.PropertyChangeSupport} per class.
 */
public class ChangeSupportRegistry {
	private Hashtable<Class<?>, PropertyChangeSupport> propertySupports = new Hashtable<>();
	private Hashtable<Class<?>, VetoableChangeSupport> vetoableSupports = new Hashtable<>();

	/**
	 * Returns the {@link java.beans.PropertyChangeSupport} for the specified class (creates it if it
	 * is missing).
	 */

	public PropertyChangeSupport propertyChangeSupport(final Class<?> aClass) {
		PropertyChangeSupport support = propertySupports.get(aClass);
		if (support == null) {
			// The Class object itself serves as the event source of the new helper.
			support = new PropertyChangeSupport(aClass);
			propertySupports.put(aClass, support);
		}
		return support;
	}

	/**
	 * Returns the supports registered for the specified class or any of its supertypes.
	 */
	public PropertyChangeSupport[] matchingPropertyChangeSupports(final Class<?> aClass) {
		List list = new ArrayList();
		// For example, keys Object and Number both match Integer. The result follows the
		// Hashtable's iteration order, and an empty array is returned when nothing matches.
		for (final Class cl : propertySupports.keySet()) {
			if (cl.isAssignableFrom(aClass)) {
				list.add(propertySupports.get(cl));
			}
		}
		return ((PropertyChangeSupport[]) list.toArray(new PropertyChangeSupport[0]));
	}

}
