/*
 * Task manager toggle that shows each task's number before its name in the task tree. Its checked
 * state is the action's "selected" value; listeners hear of each change.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public class DisplayOptions extends AbstractAction {

    private static DisplayOptions instance = null;

    private final EventListenerList listeners = new EventListenerList();

    public static synchronized DisplayOptions getInstance() {
        if (instance == null) {
            instance = new DisplayOptions();
        }
        return instance;
    }

    private DisplayOptions() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "TASK_SHOW_NUMBERS_MI"));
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
