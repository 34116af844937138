/*
 * Base of the task manager toggles: the checked state is the action's "selected" value, and
 * listeners hear of each change.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public abstract class ToggleOption extends AbstractAction {

    private final EventListenerList listeners = new EventListenerList();

    /** An unchecked toggle named by the label of the key in the action labels. */
    protected ToggleOption(String labelKey) {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", labelKey));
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
