/*
 * Close actions of tabbed panes: the action that closes the tab it is invoked on.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class CloseActions {

    private static Action defaultAction = null;

    private CloseActions() {
    }

    /**
     * The action that closes the tab it is invoked on: the tabbed pane hands it an event whose
     * source is the component of that tab, which is removed from its pane.
     */
    public static synchronized Action getDefaultAction() {
        if (defaultAction == null) {
            defaultAction = new AbstractAction("Close") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() instanceof Component) {
                        Component tab = (Component) e.getSource();
                        JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tab);
                        if (pane != null) {
                            pane.remove(tab);
                        }
                    }
                }
            };
        }
        return defaultAction;
    }
}
