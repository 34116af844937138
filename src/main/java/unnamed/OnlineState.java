/*
 * Holds whether the program is online with a PLC, the editing mode (1, 2 or 3) it is in and the
 * state of the link. Changes reach the registered listeners on the Swing event thread as
 * "Online" (Boolean), "Mode" (Integer) and "State" (Integer) property changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class OnlineState {

    private static final OnlineState instance = new OnlineState();

    private boolean online;
    /** The program starts offline, where the project may be edited (mode 1). */
    private int mode = 1;
    private int state;
    private final List<PropertyChangeListener> listeners = new ArrayList<>();

    private OnlineState() {
    }

    /** Whether the program is connected to a PLC. */
    public static synchronized boolean isOnline() {
        return instance.online;
    }

    /** Records whether the program is connected to a PLC; fires "Online" when it changes. */
    public static void setOnline(boolean online) {
        boolean old;
        synchronized (OnlineState.class) {
            old = instance.online;
            instance.online = online;
        }
        if (old != online) {
            instance.firePropertyChange("Online", old, online);
        }
    }

    public static synchronized int getMode() {
        return instance.mode;
    }

    /** Sets the editing mode; fires "Mode" when it changes. */
    public static void setMode(int mode) {
        int old;
        synchronized (OnlineState.class) {
            old = instance.mode;
            instance.mode = mode;
        }
        if (old != mode) {
            instance.firePropertyChange("Mode", old, mode);
        }
    }

    /** Sets the state of the link to the PLC; fires "State" when it changes. */
    public static void setState(int state) {
        int old;
        synchronized (OnlineState.class) {
            old = instance.state;
            instance.state = state;
        }
        if (old != state) {
            instance.firePropertyChange("State", old, state);
        }
    }

    /** Whether a connection to a PLC is being made. */
    public static boolean isConnecting() {
        return PlcConnector.isConnecting();
    }

    public static void AddPropertyChangeListener(PropertyChangeListener listener) {
        synchronized (instance.listeners) {
            if (!instance.listeners.contains(listener)) {
                instance.listeners.add(listener);
            }
        }
    }

    public static void RemovePropertyChangeListener(PropertyChangeListener listener) {
        synchronized (instance.listeners) {
            instance.listeners.remove(listener);
        }
    }

    private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        SwingUtilities.invokeLater(() -> {
            PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
            List<PropertyChangeListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (PropertyChangeListener listener : copy) {
                listener.propertyChange(event);
            }
        });
    }
}
