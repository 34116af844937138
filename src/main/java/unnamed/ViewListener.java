/*
 * Callback that EventBus runs on the Swing event thread for each posted event of a class it was
 * added for.
 */
package unnamed;

public interface ViewListener {
    public void viewChanged(ProjectEvents.StateEvent<?> event);
}
