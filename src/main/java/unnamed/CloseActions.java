/*
 * Close actions of tabbed panes: the action that closes the tab it is invoked on.
 */
package unnamed;

import javax.swing.Action;

public final class CloseActions {

    private CloseActions() {
    }

    /** The action that closes the tab it is invoked on. */
    public static Action getDefaultAction() {
        throw new UnsupportedOperationException("gap");
    }
}
