/*
 * Action labelled "Copy" with an icon and a Ctrl+C accelerator, used in the widget popup menu,
 * that hands the event to Swing's standard TransferHandler copy action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class HmiCopyAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public HmiCopyAction() {
    super("Copy", new ImageIcon(ResourceLoader.getResource("apps/images/copy.png")));
    // The accelerator is shown beside the menu item and fires the action from Ctrl+C.
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Rebuilt so the copy acts on the component chosen by resolveSource rather than on the raw
    // event source, since TransferHandler uses the source component.
    ActionEvent proxy = new ActionEvent(resolveSource(e.getSource()), e.getID(), e.getActionCommand());
    TransferHandler.getCopyAction().actionPerformed(proxy);
  }

}
