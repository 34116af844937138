/*
 * Base of model objects that tell listeners about changes of their properties (bean property
 * change events).
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractModel implements java.io.Serializable {

    private transient PropertyChangeSupport changeSupport;

    private synchronized PropertyChangeSupport changeSupport() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport().addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport().removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport().addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport().removePropertyChangeListener(property, listener);
    }

    /** Tells the listeners that a property changed; nothing is sent when old and new are equal. */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        changeSupport().firePropertyChange(property, oldValue, newValue);
    }
}
