/*
 * Property listeners registered for a whole class rather than one object: a listener added for
 * a class (for all properties or one property) hears the property changes fired by any object
 * of that class or of a subclass.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public class PropertyChangeRegistry {

    private static final Map<Class<?>, PropertyChangeSupport> supports = new HashMap<>();

    private PropertyChangeRegistry() {
    }

    public static synchronized void addListener(Class<?> type, PropertyChangeListener listener) {
        supportFor(type).addPropertyChangeListener(listener);
    }

    public static synchronized void addListener(Class<?> type, String propertyName, PropertyChangeListener listener) {
        supportFor(type).addPropertyChangeListener(propertyName, listener);
    }

    public static synchronized void removeListener(Class<?> type, PropertyChangeListener listener) {
        supportFor(type).removePropertyChangeListener(listener);
    }

    public static synchronized void removeListener(Class<?> type, String propertyName, PropertyChangeListener listener) {
        supportFor(type).removePropertyChangeListener(propertyName, listener);
    }

    /** Tells the listeners of source's class and its superclasses of the change. */
    public static void firePropertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
        for (Class<?> type = source.getClass(); type != null; type = type.getSuperclass()) {
            PropertyChangeSupport support;
            synchronized (PropertyChangeRegistry.class) {
                support = supports.get(type);
            }
            if (support != null) {
                support.firePropertyChange(event);
            }
        }
    }

    private static PropertyChangeSupport supportFor(Class<?> type) {
        return supports.computeIfAbsent(type, PropertyChangeSupport::new);
    }
}
