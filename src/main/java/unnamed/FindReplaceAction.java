/*
 * Single eagerly created action labelled Find / Replace and bound to Ctrl+F, which shows the Find
 * / Replace tool frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class FindReplaceAction extends ActionBase {
    private static FindReplaceAction instance = new FindReplaceAction();

    public static synchronized FindReplaceAction getInstance() {
        return instance;
    }

    protected FindReplaceAction() {
        super("Find / Replace", new ImageIcon(ResourceLoader.getResource("apps/images/search.png")));
        // 'F' widens to key code 70, which is VK_F, and 128 is InputEvent.CTRL_DOWN_MASK, so the
        // accelerator is Ctrl+F.
        this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('F', InputEvent.CTRL_DOWN_MASK));
        this.putValue("SHORTNAME", "Find / Replace");
        this.putValue("ShortDescription", "Find / Replace");
    }

    @Override
    public void performAction(ActionEvent e) {
        FindReplaceFrame.getInstance().showFrame();
    }
}
