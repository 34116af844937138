/*
 * Reuses UpAction's dispatch under the name "Current" but skips it while a selection is active.
 * The action starts disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action for referencing the current rung in the ladder logic view.
 */
public class CurrentAction extends UpAction {

    /**
     * Kept apart from UpAction's private instance field so that the two singletons are separate
     * objects.
     */
    private static CurrentAction currentInstance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized CurrentAction getCurrentInstance() {
        return (currentInstance == null) ? (currentInstance = new CurrentAction()) : currentInstance;
    }

    /*
     * Constructs a new action instance.
     */
    protected CurrentAction() {
        // The name-only UpAction constructor sets no accelerator, so this action has none.
        super("Current");
        setEnabled(false);
    }

    /*
     * Performs the action unless a selection is active.
     */
    @Override
    public void performAction(ActionEvent event) {
        if (!getActiveContainer().getModel().isExtending()) {
            super.performAction(event);
        }
    }
}
