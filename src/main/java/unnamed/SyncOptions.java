/*
 * Task manager toggle that makes the task tree follow the task being edited, selecting it as the
 * editor moves. Its checked state is the action's "selected" value; listeners hear of each
 * change.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public class SyncOptions extends AbstractAction {

    private static SyncOptions instance = null;

    private final EventListenerList listeners = new EventListenerList();

    public static synchronized SyncOptions getInstance() {
        if (instance == null) {
            instance = new SyncOptions();
        }
        return instance;
    }

    private SyncOptions() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "TASK_FOLLOW_SELECTION_MI"));
        putValue("selected", Boolean.FALSE);
    }

    /** Whether the option is on. */
    public Boolean isSelected() {
        return Boolean.TRUE.equals(getValue("selected"));
    }

    /** Turns the option over and tells the listeners. */
    @Override
    public void actionPerformed(ActionEvent e) {
        putValue("selected", Boolean.valueOf(!isSelected()));
        ActionExecutedEvent event = new ActionExecutedEvent(this);
        for (ActionExecutedListener listener : listeners.getListeners(ActionExecutedListener.class)) {
            listener.actionExecuted(event);
        }
    }

    public void addListener(ActionExecutedListener listener) {
        listeners.add(ActionExecutedListener.class, listener);
    }

    public void removeListener(ActionExecutedListener listener) {
        listeners.remove(ActionExecutedListener.class, listener);
    }
}
