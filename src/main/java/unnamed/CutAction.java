/*
 * Defines the lazily created, shared Cut action for the ladder editor. Its label and icon come
 * from resources, and Ctrl+X is bound as both the mnemonic key and the accelerator.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for cutting the ladder logic selection.
 */
public class CutAction extends KeyBoundAction {

    private static CutAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized CutAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new CutAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected CutAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "CUT_MI"),
            new ImageIcon(ResourceLoader.getResource("apps/images/cut.png")));

        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_X,
            InputEvent.CTRL_MASK);
        putValue(ACCELERATOR_KEY, stroke);
        setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions",
            "CUT_TT"));

        // The same Ctrl+X stroke is also handed to the superclass through setKeyStroke, in
        // addition to the accelerator value.
        setKeyStroke(stroke);
    }
}
