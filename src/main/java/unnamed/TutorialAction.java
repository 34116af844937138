/*
 * Opens the LADDER help topic, whose key also supplies the tooltip; the one instance is built when
 * the class loads and uses the G mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

public class TutorialAction extends ActionBase {
  // Constructor
  private TutorialAction() {
    super(
        ResourceLoader.getString("apps/uilabels/AdcActions", "HELP_TUTORIAL_MI")
        );
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
    putValue(Action.SHORT_DESCRIPTION, HelpBrowser.getTopicTooltip("LADDER"));
  }

  private static final TutorialAction instance = new TutorialAction();

  public static final TutorialAction getInstance() {
    return instance;
  }

  @Override
  public void performAction(ActionEvent arg0) {
    HelpBrowser.showTopic("LADDER");
  }
}
