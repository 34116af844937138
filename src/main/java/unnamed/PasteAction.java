package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for pasting at the current ladder logic selection.
 */
public class PasteAction extends KeyBoundAction {

    private static PasteAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized PasteAction getInstance() {
        return (instance == null) ? (instance = new PasteAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected PasteAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "PASTE_MI"),
            new ImageIcon(ResourceLoader.getResource("apps/images/paste.png")));

        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_V,
            InputEvent.CTRL_MASK);
        putValue(ACCELERATOR_KEY, stroke);
        setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions",
            "PASTE_TT"));

        setKeyStroke(stroke);
    }
}
