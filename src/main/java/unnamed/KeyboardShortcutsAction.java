/*
 * Help action that shows the keyboard-shortcuts topic in the help browser. Its tooltip comes from
 * the same topic key, and F9 is registered as its accelerator. One instance is shared through
 * getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** Display the keyboard shortcuts help page. */
public class KeyboardShortcutsAction extends ActionBase {
    private static KeyboardShortcutsAction instance = null;
    
    
    public static synchronized KeyboardShortcutsAction getInstance() {
        if (instance == null)
            instance = new KeyboardShortcutsAction();

        return instance;
    }

    protected KeyboardShortcutsAction() {
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "KB_SHORTCUTS"));
        // A modifier value of 0 means plain F9, with no Shift, Ctrl or Alt.
        putValue(
                ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(
                        KeyEvent.VK_F9,
                        0));
        putValue(
        		SHORT_DESCRIPTION, 
        		HelpBrowser.getTopicTooltip("KB_SHORTCUTS"));
    }


    @Override
    public void performAction(ActionEvent e) {
        // Uses the same topic key as the tooltip, so both refer to one help topic.
        HelpBrowser.showTopic("KB_SHORTCUTS");
    }
}
