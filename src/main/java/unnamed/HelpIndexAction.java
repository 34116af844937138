package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class HelpIndexAction extends ActionBase {
  // Constructor
  private HelpIndexAction() {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "HELP_INDEX_MI"),
        new ImageIcon(ResourceLoader.getResource("apps/images/common/help.png")));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
  }

  // Singleton design pattern
  private static final HelpIndexAction instance = new HelpIndexAction();

  public static final HelpIndexAction getInstance() {
    return instance;
  }

  @Override
  public void performAction(ActionEvent arg0) {
    HelpBrowser.openHome();
  }
}
