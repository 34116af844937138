/*
 * Defines the lazily created, shared Copy action for the ladder editor. Its label and icon come
 * from resources, and Ctrl+C is bound as both the mnemonic key and the accelerator.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for copying the ladder logic selection.
 */
public class CopyAction extends KeyBoundAction {

    private static CopyAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized CopyAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new CopyAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected CopyAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "COPY_MI"),
            new ImageIcon(ResourceLoader.getResource("apps/images/copy.png")));

        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_C,
            InputEvent.CTRL_MASK);
        putValue(ACCELERATOR_KEY, stroke);
        setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions",
            "COPY_TT"));

        // The same Ctrl+C stroke is also handed to the superclass through setKeyStroke, in
        // addition to the accelerator value.
        setKeyStroke(stroke);
    }
}
