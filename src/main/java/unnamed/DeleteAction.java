/*
 * Defines the lazily created, shared Delete action with an icon from resources, bound to the
 * Delete key with no modifier.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for deleting the currently selected ladder logic elements.
 */
public class DeleteAction extends KeyBoundAction {

    private static DeleteAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized DeleteAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new DeleteAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected DeleteAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_MI"),
            new ImageIcon(ResourceLoader.getResource(
                "apps/images/common/delete.png")));

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        putValue(ACCELERATOR_KEY, stroke);
        // The tooltip is the fixed text "Delete", not a resource lookup like the label.
        putValue(SHORT_DESCRIPTION, "Delete");

        // The stroke is also handed to the superclass through setKeyStroke.
        setKeyStroke(stroke);
    }
}
