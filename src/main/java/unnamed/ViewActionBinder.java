/*
 * Switches Swing actions on and off from the state carried by posted events. bind takes the event
 * class from the class enclosing the state enum, keeps one binder per event class in a static
 * registry, and subscribes that binder to EventBus once. register files the action under its
 * enabling state and its disabling state. viewChanged reads the state of each event of exactly
 * that class and switches the matching actions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;

/**
 * Enables and disables actions when events of a given class are published.
 *
 */
public class ViewActionBinder implements ViewListener {

    private Class<? extends ProjectEvents.StateEvent<?>> viewClass;
    private HashMap<Enum<?>, List<Action>> enabledActions;
    private HashMap<Enum<?>, List<Action>> disabledActions;

    /**
     * One binder per event class; the first bind for a class creates the binder and registers it
     * with EventBus, and later binds reuse it.
     */
    private static HashMap<Class<? extends ProjectEvents.StateEvent<?>>, ViewActionBinder> registry = new HashMap<>();

    /**
     * When the view sends the event 'enable', the action will be enabled. When
     * 'disable' is sent, the action will be disabled.
     * @param enable the state that enables the action
     * @param disable the state that disables the action
     * @param action the action
     */
    public static void bind(Enum<?> enable, Enum<?> disable, Action action) {
        // The state enum must be declared inside its event class, as ProjectLifecycleState is
        // inside ProjectLifecycle. Only enable selects the binder, so disable must be a state of
        // the same event class or it will never match.
        Class<? extends ProjectEvents.StateEvent<?>> viewClass = (Class<? extends ProjectEvents.StateEvent<?>>)enable.getDeclaringClass().getDeclaringClass();
        ViewActionBinder binder = registry.get(viewClass);
        if (binder == null) {
            binder = new ViewActionBinder(viewClass);
            registry.put(viewClass, binder);
            EventBus.addListener(viewClass, binder);
        }
        binder.register(enable, disable, action);
    }

    ViewActionBinder(Class<? extends ProjectEvents.StateEvent<?>> viewClass) {
        this.viewClass = viewClass;
        enabledActions = new HashMap<>();
        disabledActions = new HashMap<>();
    }

    void register(Enum<?> enable, Enum<?> disable, Action action) {
        synchronized (enabledActions) {
            List<Action> actionList = enabledActions.get(enable);
            if (actionList == null) {
                actionList = new ArrayList<>();
                enabledActions.put(enable, actionList);
            }
            // Binding the same action with the same states again leaves a single entry in each
            // list.
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            actionList = disabledActions.get(disable);
            if (actionList == null) {
                actionList = new ArrayList<Action>();
                disabledActions.put(disable, actionList);
            }
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
        }
    }

    // ViewListener
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        if (event.getClass() == viewClass) {
            Enum<?> value = (Enum<?>) event.getState();
            synchronized (enabledActions) {
                // Disabling runs before enabling, so an action listed under both for this state
                // ends up enabled.
                List<Action> actions = disabledActions.get(value);
                if (actions != null) {
                    for (Action action : actions) {
                        action.setEnabled(false);
                    }
                }
                actions = enabledActions.get(value);
                if (actions != null) {
                    for (Action action : actions) {
                        action.setEnabled(true);
                    }
                }
            }
        }
    }
}
