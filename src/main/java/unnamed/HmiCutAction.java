/*
 * Action labelled "Cut" with an icon and a Ctrl+X accelerator, used in the widget popup menu, that
 * hands the event to Swing's standard TransferHandler cut action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class HmiCutAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public HmiCutAction() {
    super("Cut", new ImageIcon(ResourceLoader.getResource("apps/images/cut.png")));
    // The accelerator is shown beside the menu item and fires the action from Ctrl+X.
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Rebuilt so the cut acts on the component chosen by resolveSource rather than on the raw
    // event source, since TransferHandler uses the source component.
    ActionEvent proxy = new ActionEvent(resolveSource(e.getSource()), e.getID(), e.getActionCommand());
    TransferHandler.getCutAction().actionPerformed(proxy);
  }
}
