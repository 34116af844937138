/*
 * Shows the About dialog when its menu item is chosen. A single instance is created lazily by the
 * synchronized getInstance, and the constructor takes the label from the action resource bundle
 * and sets the A mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

public class AboutAction extends ActionBase {

  /*-----------------------------------------------------------------------------
   ----------------------------- Public Methods --------------------------------
   -----------------------------------------------------------------------------*/

  /**
   * This is a singleton class. Only one instance of it ever exists.
   *
   * @return the singleton instance of the AboutAction
   */
  public static synchronized AboutAction getInstance() {
    // Synchronized, so two threads asking at the same moment still share one instance.
    if (AboutAction.instance == null) {
      AboutAction.instance = new AboutAction();
    }
    return AboutAction.instance;
  }

  /**
   * This method is called whenever the associated menu/toolbar item is clicked.
   *
   * @param evt Holds information about the action that's occurring.
   */
  @Override
  public void performAction(ActionEvent evt) {
    // A new dialog is built on every click, with the main frame as its parent.
    AboutDialog dlg = new AboutDialog(SwingUiHelper.getMainFrame());
    dlg.setVisible(true);
  }

  /*-----------------------------------------------------------------------------
   ------------------------ Protected/Private Methods --------------------------
   -----------------------------------------------------------------------------*/

  /**
   * Class Constructor
   */
  protected AboutAction() {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "HELP_ABOUT_MI"));

    // Configure the action
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
  }

  /*-----------------------------------------------------------------------------
   --------------------------  Private Variables -------------------------------
   -----------------------------------------------------------------------------*/

  /**
   * Reference to the singleton instance of the the AboutAction
   */
  private static AboutAction instance = null;
}
