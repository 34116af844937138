/*
 * A static map from event class to listeners drives all delivery. post defers work to the Swing
 * event thread; there the event saves its state, and each listener registered for the event's
 * exact runtime class is called in the order it was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Keeps listeners per event class and notifies them on the Swing event thread when an event
 * of that class is posted.
 */
public class EventBus {
    private static HashMap<Class<? extends ProjectEvents.StateEvent<?>>, ArrayList<ViewListener>> listeners =
            new HashMap<Class<? extends ProjectEvents.StateEvent<?>>, ArrayList<ViewListener>>();

    public EventBus() {
    }

    /**
     * Adds a listener to the bus
     * @param viewClass the event class
     * @param listener the listener
     */
    public static synchronized void addListener(Class<? extends ProjectEvents.StateEvent<?>> viewClass, ViewListener listener) {
        ArrayList<ViewListener> viewListeners = listeners.get(viewClass);
        if (viewListeners == null) {
            viewListeners = new ArrayList<ViewListener>();
            listeners.put(viewClass, viewListeners);
        }
        // Duplicates are not checked, so a listener added twice is called twice per event and
        // needs two removals.
        viewListeners.add(listener);
    }

    public static synchronized void removeFromAll(ViewListener l) {
        for (ArrayList<ViewListener> viewListeners : listeners.values()) {
            viewListeners.remove(l);
        }
    }

    /**
     * Removes a listener from the event bus
     * @param viewClass the event class
     * @param listener the listener
     */
    public static synchronized void removeListener(Class<? extends ProjectEvents.StateEvent<?>> viewClass, ViewListener listener) {
        ArrayList<ViewListener> viewListeners = listeners.get(viewClass);
        if (viewListeners != null) {
            viewListeners.remove(listener);
        }
    }

    /**
     * Posts an event; listeners registered for its class will receive it
     *
     * @param event the event
     */
    public static void post(final ProjectEvents.StateEvent<?> event) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // saveState runs once per post, before any listener sees the event.
                event.saveState();
                for (ViewListener viewListener : listenersFor(event.getClass())) {
                    try {
                        viewListener.viewChanged(event);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        });

    }

    private static synchronized ArrayList<ViewListener> listenersFor(Class<?> viewClass) {
        ArrayList<ViewListener> viewListeners = listeners.get(viewClass);
        // Returns a copy made under the lock, so listeners added or removed during dispatch take
        // effect from the next post and iteration never sees the list change.
        return (viewListeners == null ? new ArrayList<ViewListener>() : new ArrayList<ViewListener>(viewListeners));
    }
}
