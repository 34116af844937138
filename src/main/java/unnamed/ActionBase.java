/*
 * Base of the menu and toolbar actions. actionPerformed runs the performAction hook. An action can
 * follow the PLC's online and debug state (trackOnlineState, trackDebugState) and the project's
 * document events (initAction); on every change it recomputes its enabled state through
 * updateAvailability, which subclasses override. Context actions carry a target object.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public abstract class ActionBase extends AbstractAction implements ViewListener {

    /** PLC state value of a CPU in debug mode. */
    private static final int DEBUG_STATE = 2;

    /** Whether a PLC is connected; kept up to date after trackOnlineState. */
    protected boolean online;
    /** Whether the connected PLC is in debug mode; kept up to date after trackDebugState. */
    protected boolean debugMode;
    /** Whether the action needs the project in edit mode (requireEditMode). */
    protected boolean editModeRequired;

    /** The object a context action works on. */
    protected Object target;
    private ActionAdapter adapter;
    /** Listeners told each time the action has run. */
    private final EventListenerList executedListeners = new EventListenerList();
    /** Why the action is disabled, or null. */
    private String disabledReason;

    protected ActionBase() {
    }

    protected ActionBase(String name) {
        super(name);
    }

    protected ActionBase(String name, Icon icon) {
        super(name, icon);
    }

    /** An action that hands its events to a listener. */
    public static ActionBase create(String name, final ActionListener listener) {
        return new ActionBase(name) {
            @Override
            public void performAction(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
    }

    /**
     * An action built like create(name, listener); its one caller (the task library's Import
     * Group) passes a group and a flag that nothing in the program reads, so the action is the same.
     */
    public static ActionBase create(String name, ActionListener listener, String group, boolean flag) {
        return create(name, listener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        performAction(e);
        notifyListeners(executedListeners);
    }

    /** Runs the action as if it had been chosen from a menu; true once it has run. */
    public boolean execute() {
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) getValue(Action.NAME)));
        return true;
    }

    public void addActionExecutedListener(ActionExecutedListener listener) {
        executedListeners.add(ActionExecutedListener.class, listener);
    }

    /** Tells the ActionExecutedListeners of list that this action has run. */
    protected void notifyListeners(EventListenerList list) {
        ActionExecutedEvent event = new ActionExecutedEvent(this);
        for (ActionExecutedListener listener : list.getListeners(ActionExecutedListener.class)) {
            listener.actionExecuted(event);
        }
    }

    /** The work of the action. */
    public void performAction(ActionEvent e) {
    }

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    public void setToolTip(String text) {
        putValue(Action.SHORT_DESCRIPTION, text);
    }

    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    /** Marks the action as calling for attention; bound components see the "highlighted" value. */
    public void setHighlighted(boolean highlighted) {
        putValue("highlighted", highlighted);
    }

    public void setSelected(boolean selected) {
        putValue(Action.SELECTED_KEY, selected);
    }

    public boolean isSelected() {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    /** A selectable action is a toggle with a selected state; otherwise it has none. */
    public void setSelectable(boolean selectable) {
        if (!selectable) {
            putValue(Action.SELECTED_KEY, null);
        } else if (getValue(Action.SELECTED_KEY) == null) {
            putValue(Action.SELECTED_KEY, Boolean.FALSE);
        }
    }

    public Icon getIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    /** Records why the action is disabled; null when it is not. */
    public void setDisabledReason(String reason) {
        this.disabledReason = reason;
    }

    /** Whether the action is live; the base counts an enabled action as active. */
    public boolean isActive() {
        return isEnabled();
    }

    /** Lets go of the listeners the action registered elsewhere; the base registers none. */
    public void release() {
    }

    /** Whether the action may not run now (it is disabled). */
    public boolean isBlocked() {
        return !isEnabled();
    }

    /** Sets the object a context action works on (an instruction, a tag, a table...). */
    public void setTarget(Object target) {
        this.target = target;
        refreshState();
    }

    public Object getTarget() {
        return target;
    }

    /** Follows the PLC connection: keeps online up to date and recomputes the enabled state. */
    protected void trackOnlineState() {
        if (adapter == null) {
            adapter = new ActionAdapter();
            PlcManager.addListener(adapter);
            OnlineState.AddPropertyChangeListener(adapter);
        }
        online = PlcManager.getProjectLink() != null;
        refreshState();
    }

    /** Follows the PLC's debug mode: keeps debugMode up to date. */
    protected void trackDebugState() {
        trackOnlineState();
        debugMode = online && PlcManager.getState() == DEBUG_STATE;
        refreshState();
    }

    /** Follows the project's document events, so that the action is enabled only with a project. */
    protected void initAction() {
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
        refreshState();
    }

    /** Marks the action as needing edit mode and follows the project and PLC state. */
    protected void requireEditMode() {
        editModeRequired = true;
        initAction();
        trackOnlineState();
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        // A closed project leaves an action that follows the project nothing to work on.
        if (event.getState() == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
            setEnabled(false);
        } else {
            refreshState();
        }
    }

    /** Recomputes the enabled state; subclasses override this or refresh. */
    protected void refreshState() {
        refresh();
    }

    /** Recomputes the enabled state from updateAvailability. */
    protected void refresh() {
        setEnabled(updateAvailability());
    }

    /** Whether the action can run now; subclasses add their conditions and may set the tooltip. */
    public boolean updateAvailability() {
        return canPerform();
    }

    /** The base conditions of the action; subclasses add theirs to super.canPerform(). */
    public boolean canPerform() {
        return checkServiceMode();
    }

    /** Whether the action is allowed with the PLC's current access; the base allows it. */
    protected boolean checkServiceMode() {
        return true;
    }

    /** Registers the action in the component's key bindings under its accelerator. */
    public void bindTo(JComponent component) {
        Object key = getValue(Action.NAME);
        if (key == null) {
            key = this;
        }
        KeyStroke stroke = (KeyStroke) getValue(Action.ACCELERATOR_KEY);
        if (stroke != null) {
            component.getInputMap(JComponent.WHEN_FOCUSED).put(stroke, key);
        }
        component.getActionMap().put(key, this);
    }

    /**
     * The component an event is meant for: for a menu item of a popup menu, the component the
     * popup was shown on; otherwise the source itself.
     */
    protected Object resolveSource(Object source) {
        if (source instanceof Component) {
            JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, (Component) source);
            if (popup != null && popup.getInvoker() != null) {
                return popup.getInvoker();
            }
        }
        return source;
    }

    /**
     * Listener of the connection ("Online", from OnlineState) and of the PLC state (from
     * PlcManager) that refreshes the enclosing action.
     */
    public class ActionAdapter implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if ("Online".equals(event.getPropertyName())) {
                online = Boolean.TRUE.equals(event.getNewValue());
            }
            debugMode = online && PlcManager.getState() == DEBUG_STATE;
            refreshState();
        }
    }
}
